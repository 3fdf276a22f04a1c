/*
 * Binds a received rich message: an image with a caption, plus an optional evaluation bar, a list
 * of related questions and a transfer-to-agent tip. The image is 60% of the width from
 * SizeUtils.getWidth, with a 16:9 height, and the caption and outer containers are matched to the
 * padded width. Status drives the progress and retry views, and tapping the image sends the
 * message's tag URL and caption to IConfig. Timestamps follow the one-minute rule with a force
 * flag, and taps on the row background are reported as blank clicks.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.EvaluationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RelatedIssuesView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.TurnToManView;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultReceiveTextAndImageHolderNew implements IHolder<DefaultImageAndTextMessage1> {
    @Override
    public void bind(BaseViewHolder helper, DefaultImageAndTextMessage1 message, final IConfig iConfig, List<IMessage> messages) {
        //气泡状态：成功、进度、失败
        helper.convertView.getContext();
        ImageView contentIv = helper.getView(R.id.content_iv);
        // For example, a width of 1080 px gives 648, and the height is 648 / 16 * 9 = 364.5,
        // truncated to 364. The image box is then widened by 24dp, while its height stays based on
        // the unpadded width.
        int width = (int) (SizeUtils.getWidth(contentIv.getContext()) / 100.0 * 60.0);
        ViewGroup.LayoutParams layoutParams = contentIv.getLayoutParams();
        layoutParams.height = (int) ((width / 16.0) * 9.0);
        layoutParams.width = width + SizeUtils.dp2px(contentIv.getContext(), 24);//可用空间
        contentIv.setLayoutParams(layoutParams);

        View contentLL = helper.getView(R.id.content_ll);
        ViewGroup.LayoutParams linerParams = contentLL.getLayoutParams();
        // Both content_ll and rl take the padded image width so the caption and image line up.
        linerParams.width = layoutParams.width;
        contentLL.setLayoutParams(linerParams);

        View rl = helper.getView(R.id.rl);
        ViewGroup.LayoutParams rlparams = rl.getLayoutParams();
        rlparams.width = layoutParams.width;
        rl.setLayoutParams(rlparams);

        helper.setText(R.id.image_description_tv, message.getContent());

        // Any other status leaves the progress and retry views as the recycled row last set them.
        switch (message.getMessageStatus()) {
            case IMessage.RECEIVED_STATUS_SUCCESS:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_DOWNLOAD:
                helper.setVisible(R.id.progressBar, true).setVisible(R.id.resend_iv, false);
                break;
            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, true);
                break;
        }
        ImageView photoIv = helper.getView(R.id.photo_iv);
        iConfig.loadDisplayFile(contentIv, message.getPath(), R.drawable.liv_error);
        // The avatar falls back to the robot head drawable here, and the image falls back to the
        // error drawable.
        iConfig.loadDisplayFile(photoIv, message.getAvatarResources(), R.drawable.liv_chat_head_robot);

        helper.getView(R.id.content_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickUrl(message.getTagUrl(), message.getContent());
            }
        });

        boolean evaluation = message.isEvaluation();
        EvaluationView evaluationView = helper.getView(R.id.evaluation_view);
        // The evaluation view gets its status code, id and message on every bind whether shown or
        // not; isEvaluation only switches its visibility.
        evaluationView.setViewStatus(message.getEvaluationCode());
        evaluationView.setMessageId(message.getId());
        evaluationView.setIMessage(message);
        if (evaluation) {

            evaluationView.setVisibility(View.VISIBLE);
        } else {
            evaluationView.setVisibility(View.GONE);
        }
        // The listener is replaced only when the message supplies one; otherwise the view keeps
        // whatever it had.
        if (message.getEvaluationListener() != null) {
            evaluationView.setEvaluationListener(message.getEvaluationListener());
        }

        //显示关联问题
        ArrayList<String> relatedIssuesData = message.getRelatedIssuesData();
        RelatedIssuesView relatedIssuesView = helper.getView(R.id.related_issues_view);
        // A null list hides the panel, but an empty non-null list still shows it. The items get
        // the unpadded image width minus 20dp, for example 648 px minus 20dp.
        if (relatedIssuesData == null) {
            relatedIssuesView.setVisibility(View.GONE);
        } else {
            relatedIssuesView.setVisibility(View.VISIBLE);
            relatedIssuesView.initRelatedIssuesAdapter(relatedIssuesData, new RelatedIssuesListener() {
                @Override
                public void onClickItem(String relatedIssues) {
                    iConfig.onRelatedIssuesListenerClickItem(relatedIssues);
                }
            },message.getRelatedQuestionTips(), width-SizeUtils.dp2px(relatedIssuesView.getContext(),20));
        }

        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position != 0) {
            long lastTime = messages.get(position - 1).getCreateTime();
            // A gap up to 60000 ms from the previous entry hides the time unless the message
            // forces it; the first row always shows it.
            if (message.getCreateTime() - lastTime <= 60000 && !message.isForceDisplayTimestamp()) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(message.getCreateTime()));
        }

        //转人工提示语
        String toOperatorTips = message.getToOperatorTips();
        TurnToManView turnToManView = helper.getView(R.id.turn_to_man_view);
        // TextUtils.isEmpty hides the tip for both null and an empty string.
        if (TextUtils.isEmpty(toOperatorTips)) {
            turnToManView.setVisibility(View.GONE);
        } else {
            turnToManView.setVisibility(View.VISIBLE);
            turnToManView.setText(toOperatorTips);
        }

        // The click listener is set even when the tip is hidden, and it passes the message's
        // routing info to IConfig.onTurnToManListener.
        turnToManView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onTurnToManListener(message.getRoutingInfo());
            }
        });

        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
    }

}
