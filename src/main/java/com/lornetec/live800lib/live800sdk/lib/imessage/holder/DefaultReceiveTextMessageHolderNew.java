/*
 * Binds a received text message. The text is rendered through a RichTextProcessor, and its width
 * is capped at 60% of the screen. That same width is reused for related questions, product cards
 * and the transfer-to-agent view. It also sets the evaluation view, timestamp, avatar and
 * long-press copy. Theme colours are applied last through initThemeColor, which reads the TextView
 * that bind stores in the field tv. That field is instance state that each bind overwrites.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.LinkSynchronizationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.ClipboardUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextProcessor;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.EvaluationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.LinkSynchronizationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RelatedIssuesView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.TurnToManView;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 ---> 文本消息holder 逻辑视图的处理
 */
public class DefaultReceiveTextMessageHolderNew implements IHolder<DefaultTextMessage1> {
    /**
     * Built once per holder instance with the URL colour read from SdkManager at construction, so
     * SdkManager's config must be available when the holder is created.
     */
    private RichTextProcessor richTextProcessor = new RichTextProcessor(SdkManager.getConfig().getThemeConfig().getLIVReceivedTextMsgURLColor());

    /**
     * Set at the start of every bind and read by initThemeColor; holds the content view of the row
     * bound most recently.
     */
    private TextView tv;

    //初始化消息颜色的
    private void initThemeColor(BaseViewHolder helper) {
        tv.setTextColor(SdkManager.getConfig().getThemeConfig().getLIVReceivedTextMsgTextColor());
        ImageView rounder = helper.getView(R.id.rounded_corners);
        rounder.setBackground(DrawableProvider.getReceivedCornerDrawable());
        View bubbleView = helper.getView(R.id.bubble_view);
        // The bubble's current background is tinted with the theme colour and mutated before being
        // set back, giving this view its own drawable state.
        Drawable d = DrawableCompatUtil.tintColor( bubbleView.getBackground(), SdkManager.getConfig().getThemeConfig().getLIVReceivedBubbleBackgroundColor() ).mutate();
        bubbleView.setBackground(d);
    }

    @Override
    public void bind(final BaseViewHolder helper, final DefaultTextMessage1 defaultTextMessage1, final IConfig iConfig, List<IMessage> list) {
        final Context context = helper.convertView.getContext();
        tv = helper.getView(R.id.content_tv);
        //气泡最大宽度为屏幕宽度的60%
        int max = (int) (iConfig.getScreenWidth() / 100.0 * 60);
        // For a 1080 px screen, max is 648 px. The same value bounds the related questions, the
        // agent-transfer view and, plus 22dp, the product cards.
        tv.setMaxWidth(max);
        richTextProcessor.setTextView(tv, defaultTextMessage1.getMessageContent(), iConfig.getRichTextClickListener());
        // For text messages, the progress bar and resend icon are hidden regardless of message
        // status.
        helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
        boolean isEvaluation = defaultTextMessage1.isEvaluation();
        EvaluationView evaluationView = helper.getView(R.id.evaluation_view);
        if (isEvaluation) {
            evaluationView.setVisibility(View.VISIBLE);
        } else {
            evaluationView.setVisibility(View.GONE);
        }
        //处理评价布局
        evaluationView.setIMessage(defaultTextMessage1);
        evaluationView.setViewStatus(defaultTextMessage1.getEvaluationCode());
        evaluationView.setMessageId(defaultTextMessage1.getId());

        // The listener is only replaced when IConfig has one; otherwise the recycled view keeps
        // its earlier listener.
        if (iConfig.getEvaluationListener() != null) {
            evaluationView.setEvaluationListener(iConfig.getEvaluationListener());
        }

        ArrayList<String> mIssuesData = defaultTextMessage1.getRelatedIssuesData();
        RelatedIssuesView rv_relatedIssues = helper.getView(R.id.related_issues_view);

        // Only a null list hides the related questions; an empty one is still shown.
        if (mIssuesData == null) {
            rv_relatedIssues.setVisibility(View.GONE);
        } else {
            rv_relatedIssues.setVisibility(View.VISIBLE);

            rv_relatedIssues.initRelatedIssuesAdapter(mIssuesData, new RelatedIssuesListener() {
                @Override
                public void onClickItem(String content) {
                    iConfig.onRelatedIssuesListenerClickItem(content);
                }
            }, defaultTextMessage1.getRelatedQuestionTips(), max);
        }
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultTextMessage1.getCreateTime()));
        } else {
            IMessage lastMessage = list.get(position - 1);
            // The timestamp shows on the first row, when this message is more than 60,000 ms newer
            // than the previous entry, or when forced. For example, previous 1,000,000 ms and this
            // 1,059,000 ms gives 59,000, so it is hidden.
            if ((defaultTextMessage1.getCreateTime() - lastMessage.getCreateTime()) > 1 * 60 * 1000 || defaultTextMessage1.isForceDisplayTimestamp()) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultTextMessage1.getCreateTime()));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        //展示商品
        ArrayList<DefaultTextMessage1.LinkSynchronizationBean> linkSynchronizationList = defaultTextMessage1.getLinkSynchronizationList();
        LinkSynchronizationView linkSynchronizationView = helper.getView(R.id.link_synchronization_view);
        // Null or empty product lists hide the view. Otherwise each message bean is copied field
        // by field into the view's own bean type, in constructor order: name, price, picUrl,
        // material, pic.
        if (linkSynchronizationList == null || linkSynchronizationList.size() == 0) {
            linkSynchronizationView.setVisibility(View.GONE);
        } else {//展示
            linkSynchronizationView.setVisibility(View.VISIBLE);
            linkSynchronizationView.setBackgroundRes(R.drawable.liv_drawable_link_synchronization_white);
            ArrayList<LinkSynchronizationView.LinkSynchronizationBean> data = new ArrayList<>();
            for (int i = 0; i < linkSynchronizationList.size(); i++) {
                DefaultTextMessage1.LinkSynchronizationBean linkSynchronizationBean = linkSynchronizationList.get(i);
                LinkSynchronizationView.LinkSynchronizationBean linkSynchronizationBean1
                        = new LinkSynchronizationView.LinkSynchronizationBean(linkSynchronizationBean.getName(),
                        linkSynchronizationBean.getPrice(), linkSynchronizationBean.getPicUrl(),
                        linkSynchronizationBean.getMaterial(), linkSynchronizationBean.getPic());
                data.add(linkSynchronizationBean1);
            }
            linkSynchronizationView.initLinkSynchronizationAdapter(data,
                    new LinkSynchronizationListener() {
                        @Override
                        public void onClickItem(String content) {
                            iConfig.onLinkSynchronizationClickItem(content);
                        }
                    }, SizeUtils.dp2px(linkSynchronizationView.getContext(), 22) + max, iConfig);
        }

        // Long press copies the displayed text, after IConfig converts it with
        // onContent2EmoticonContentListen, and shows a toast. It returns false, so the long click
        // is not consumed.
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The view is looked up again from the helper, because the field tv may by then
                // point at another row.
                TextView tv = helper.getView(R.id.content_tv);
                Context context = tv.getContext();
                String content = tv.getText().toString();
                ClipboardUtil.copy(iConfig.onContent2EmoticonContentListen(content), context);
                Toast.makeText(context, context.getResources().getString(R.string.lib_recycler_copy_content_to_paste_board), Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        String toOperatorTips = defaultTextMessage1.getToOperatorTips();
        TurnToManView turnToManView = helper.getView(R.id.turn_to_man_view);
        // The agent-transfer view is limited to the same width as the text bubble.
        turnToManView.setMax(max);
        if (!TextUtils.isEmpty(toOperatorTips)) {
            turnToManView.setVisibility(View.VISIBLE);
            turnToManView.setText(toOperatorTips);
        } else {
            turnToManView.setVisibility(View.GONE);
        }

        turnToManView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onTurnToManListener(defaultTextMessage1.getRoutingInfo());
            }
        });

        //头像
        ImageView photoIV = helper.getView(R.id.photo_iv);
        // Chat messages fall back to the service avatar, and all others fall back to the robot
        // avatar.
        if (defaultTextMessage1.isChat()) {
            iConfig.loadDisplayFile(photoIV, defaultTextMessage1.getAvatarResources(), R.drawable.liv_chat_head_service);
        } else {
            iConfig.loadDisplayFile(photoIV, defaultTextMessage1.getAvatarResources(), R.drawable.liv_chat_head_robot);
        }
        //点击空白区域
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
        // Runs last because it depends on tv being assigned at the top of bind.
        initThemeColor(helper);

    }
}
