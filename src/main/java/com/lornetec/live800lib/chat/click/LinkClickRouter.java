/*
 * Dispatches rich-text clicks to one handler per kind: phone numbers go to a dial dialog, bare
 * URLs to the web page opener, and anchor tags to ChatLinkAction, which needs the chat presenter.
 * The phone and URL handlers are built in the constructor, while the anchor handler is built on
 * first use and then reused.
 */
package com.lornetec.live800lib.chat.click;

import android.view.View;

import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextClickListener;
import com.lornetec.live800lib.live800sdk.ui.activity.ChattingPresenter;

/**
 * 路由处理类
 */
public class LinkClickRouter implements RichTextClickListener {
    private ClickAction phoneAction;
    private ClickAction urlAction;
    private ClickAction chatLinkAction;
    private ChattingPresenter presenter;
    public LinkClickRouter(ChattingPresenter presenter) {
        phoneAction = new PhoneClickAction();
        urlAction = new UrlClickAction();
        this.presenter=presenter;
    }

    @Override
    public void onPhoneNumberClick(View view, String phoneNum) {
        phoneAction.handle(view, phoneNum);
    }

    @Override
    public void onURLClick(View view, String url) {
        urlAction.handle(view, url);
    }

    @Override
    public void onALabelClick(View view, String content, String href, String linkText) {
        if (chatLinkAction == null) {
            chatLinkAction = new ChatLinkAction(presenter);
        }
        // Only the href is routed; the anchor's content and link text are not used.
        chatLinkAction.handle(view, href);
    }
}
