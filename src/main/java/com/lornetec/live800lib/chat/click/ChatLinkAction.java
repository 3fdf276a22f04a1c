package com.lornetec.live800lib.chat.click;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.live800sdk.ui.activity.ChattingPresenter;
import com.lornetec.live800lib.live800sdk.ui.activity.WebActivity;
import com.lornetec.live800lib.util.UrlParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 链接地址
 */
public class ChatLinkAction implements ClickAction {
    /**
     * Receives menu messages and transfer requests; it is null after the no-argument constructor,
     * which turns both in-chat branches into no-ops.
     */
    ChattingPresenter presenter;


    public ChatLinkAction() {

    }

    public ChatLinkAction(ChattingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handle(View view, String url) {
        if (view == null) return;
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("sdk://")) {
            // 菜单消息：解码 msgmenucontent 后作为文本消息发送
            Map<String, String> queryData = UrlParams.parseQueryParams(url);
            if (queryData == null) {
                return;
            }
            String msgMenuContent = queryData.get("msgmenucontent");
            if (!TextUtils.isEmpty(msgMenuContent)) {
                if (presenter != null) {
                    try {
                        // URLDecoder also turns '+' into a space, so 'a%20b+c' becomes 'a b c'.
                        msgMenuContent = URLDecoder.decode(msgMenuContent, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalArgumentException e) {
                        // Malformed percent sequence: the value is used as it was received.
                    }
                    // Html.fromHtml drops markup so only the visible text is sent, e.g.
                    // '<b>Hi</b>' is sent as 'Hi'.
                    String content = Html.fromHtml(msgMenuContent).toString();
                    presenter.sendTextMessageOrConnect(content);
                }
            }
            return;
        } else if (url.startsWith("customer://")) {
            // 转人工客服，使用当前用户的路由信息
            Map<String, String> queryData = UrlParams.parseQueryParams(url);
            // The parsed parameters are not read in this branch, but a null result still stops the
            // transfer.
            if (queryData == null) {
                return;
            }
            if (presenter != null) {
                LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
                RoutingInfo routingInfo = null;
                if (userInfo != null) {
                    routingInfo = userInfo.getRoutingInfo();
                }
                presenter.transferOfArtificialService(routingInfo);
            }
            return;
        } else if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Context context = view.getContext();
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("path", url);
        context.startActivity(intent);
    }
}
