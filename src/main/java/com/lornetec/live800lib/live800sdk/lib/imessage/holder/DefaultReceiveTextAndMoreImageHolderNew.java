/*
 * Binds a received image-and-text message into a list row. It sizes the main picture to 60% of the
 * screen width at a 16:9 ratio and gives two container views the same width. It then fills in the
 * caption, a nested list of image/text entries, the avatar, the evaluation view, the related
 * questions, the timestamp and the transfer-to-agent tips. Clicks are forwarded to the IConfig
 * passed to bind. The class has no fields, so everything a bind needs comes from its arguments.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.LoadDisplayListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.RelatedIssuesListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultMoreImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.TimeUtil;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.EvaluationView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.ListViewForScrollView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MessageTimeView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.MoreRelatedIssuesAdapter;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.RelatedIssuesView;
import com.lornetec.live800lib.live800sdk.lib.imessage.view.TurnToManView;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息 ---> 图文消息holder 逻辑视图的处理
 */
public class DefaultReceiveTextAndMoreImageHolderNew implements IHolder<DefaultMoreImageAndTextMessage1> {
    @Override
    public void bind(final BaseViewHolder helper, final DefaultMoreImageAndTextMessage1 defaultMoreImageAndTextMessage1, final IConfig iConfig, List<IMessage> list) {
        final Context context = helper.convertView.getContext();
        ImageView mContentIV = helper.getView(R.id.content_iv);

        //设置图片宽高比例为16:9
        int imageWidth = (int) (SizeUtils.getWidth(mContentIV.getContext()) / 100.0 * 60);
        ViewGroup.LayoutParams layoutParams = mContentIV.getLayoutParams();
        // The height follows a 16:9 ratio of the picture width. For a 1080 px wide screen, the
        // width is 648 px and the height is 648 / 16 * 9 = 364.5, truncated to 364.
        int imageHeight = (int) (imageWidth / 16.0 * 9);
        layoutParams.height = imageHeight;
        // The laid-out width is 24dp more than the 16:9 width, while the height is computed from
        // the narrower width.
        layoutParams.width = SizeUtils.dp2px(mContentIV.getContext(), 24 ) + imageWidth;
        mContentIV.setLayoutParams(layoutParams);

        // The content layout and the outer layout get exactly the picture's laid-out width, so the
        // caption and nested list line up with the image.
        View mContentLL = helper.getView(R.id.content_ll);
        ViewGroup.LayoutParams contentLLLayoutParams = mContentLL.getLayoutParams();
        contentLLLayoutParams.width = layoutParams.width;
        mContentLL.setLayoutParams(contentLLLayoutParams);

        View mRL = helper.getView(R.id.rl);
        ViewGroup.LayoutParams rlLayoutParams = mRL.getLayoutParams();
        rlLayoutParams.width = layoutParams.width;
        mRL.setLayoutParams(rlLayoutParams);

        helper.setText(R.id.image_description_tv, defaultMoreImageAndTextMessage1.getContent());
        int status = defaultMoreImageAndTextMessage1.getMessageStatus();
        // Only the three received statuses hide the progress bar and resend icon. Any other status
        // leaves them as the recycled row last set them.
        switch (status) {
            case IMessage.RECEIVED_STATUS_DOWNLOAD:
            case IMessage.RECEIVED_STATUS_SUCCESS:
            case IMessage.RECEIVED_STATUS_ERROR:
                helper.setVisible(R.id.progressBar, false).setVisible(R.id.resend_iv, false);
                break;
        }

        ListViewForScrollView mListView = helper.getView(R.id.rv);

        Context mContext = mListView.getContext();
        ArrayList<ImageAndTextBean> mData = defaultMoreImageAndTextMessage1.getImageAndTextData();

        // Used by the nested adapter for each entry's image, so every entry loads through IConfig
        // with the same error placeholder as the main picture.
        LoadDisplayListener mLoadDisplayListener = new LoadDisplayListener() {
            @Override
            public void LoadDisplayFile(ImageView imageView, String url) {
                iConfig.loadDisplayFile(imageView, url, R.drawable.liv_error);

            }
        };

        ImageView photoIV = helper.getView(R.id.photo_iv);
        iConfig.loadDisplayFile(photoIV, defaultMoreImageAndTextMessage1.getAvatarResources(), R.drawable.liv_chat_head_robot);

        MoreRelatedIssuesAdapter.ClickUrlListener mClickUrlListener = new MoreRelatedIssuesAdapter.ClickUrlListener() {
            @Override
            public void onClickUrlListener(String content, String url) {
                iConfig.onClickUrl(content, url);
            }
        };

        // A new adapter is built on every bind, over the message's own data list and the two
        // listeners above.
        MoreRelatedIssuesAdapter mMoreRelatedIssuesAdapter = new MoreRelatedIssuesAdapter(mContext, mData, mLoadDisplayListener, mClickUrlListener);
        mListView.setAdapter(mMoreRelatedIssuesAdapter);

        // The main picture is loaded from the message path with the error drawable as fallback,
        // after its size was fixed above.
        iConfig.loadDisplayFile(mContentIV, defaultMoreImageAndTextMessage1.getPath(), R.drawable.liv_error);

        boolean isEvaluation = defaultMoreImageAndTextMessage1.isEvaluation();
        EvaluationView evaluationView = helper.getView(R.id.evaluation_view);
        // The evaluation view gets its status, id and message whether or not it is shown; only its
        // visibility depends on isEvaluation.
        evaluationView.setViewStatus(defaultMoreImageAndTextMessage1.getEvaluationCode());
        evaluationView.setMessageId(defaultMoreImageAndTextMessage1.getId());
        evaluationView.setIMessage(defaultMoreImageAndTextMessage1);
        if (isEvaluation) {
            evaluationView.setVisibility(View.VISIBLE);
        } else {
            evaluationView.setVisibility(View.GONE);
        }
        // The listener is only replaced when IConfig has one. A null result leaves whatever
        // listener the recycled view already held.
        if (iConfig.getEvaluationListener() != null) {
            evaluationView.setEvaluationListener(iConfig.getEvaluationListener());
        }


        ArrayList<String> mIssuesData = defaultMoreImageAndTextMessage1.getRelatedIssuesData();
        RelatedIssuesView rv_relatedIssues = helper.getView(R.id.related_issues_view);

        // Only a null list hides the related questions; an empty list still shows the view. The
        // view's width is the picture width minus 20dp.
        if (mIssuesData == null) {
            rv_relatedIssues.setVisibility(View.GONE);
        } else {
            rv_relatedIssues.setVisibility(View.VISIBLE);
            rv_relatedIssues.initRelatedIssuesAdapter(mIssuesData, new RelatedIssuesListener() {
                @Override
                public void onClickItem(String content) {
                    iConfig.onRelatedIssuesListenerClickItem(content);
                }
            }, defaultMoreImageAndTextMessage1.getRelatedQuestionTips(), (imageWidth - SizeUtils.dp2px(rv_relatedIssues.getContext(), 20)));
        }

        // Tapping the main picture forwards the message's url and caption to IConfig.onClickUrl.
        helper.setOnClickListener(R.id.content_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickUrl(defaultMoreImageAndTextMessage1.getUrl(), defaultMoreImageAndTextMessage1.getContent());
            }
        });

        // The timestamp is shown on the first row, or when this message is more than 60,000 ms
        // newer than the previous list entry, or when forced. A gap of exactly 60,000 ms hides it.
        // The list must be the one the adapter positions index into.
        int position = helper.getPosition();
        MessageTimeView timeView = helper.getView(R.id.time_view);
        if (position == 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultMoreImageAndTextMessage1.getCreateTime()));
        } else {
            IMessage lastMessage = list.get(position - 1);
            if ((defaultMoreImageAndTextMessage1.getCreateTime() - lastMessage.getCreateTime()) > 1 * 60 * 1000 || defaultMoreImageAndTextMessage1.isForceDisplayTimestamp()) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setTime(TimeUtil.getFriendlyTimeSpanByNow(defaultMoreImageAndTextMessage1.getCreateTime()));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }

        //转人工
        String toOperatorTips = defaultMoreImageAndTextMessage1.getToOperatorTips();
        TurnToManView turnToManView = helper.getView(R.id.turn_to_man_view);

        // Null or empty tips hide the view. The click listener below is attached either way and
        // sends the message's routing info.
        if (!TextUtils.isEmpty(toOperatorTips)) {
            turnToManView.setVisibility(View.VISIBLE);
            turnToManView.setText(toOperatorTips);
        } else {
            turnToManView.setVisibility(View.GONE);
        }
        turnToManView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onTurnToManListener(defaultMoreImageAndTextMessage1.getRoutingInfo());
            }
        });

        //点击空白区域
        helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iConfig.onClickBlank();
            }
        });
    }
}
