/*
 * Handles the message list's callbacks for the chat screen. Taps on images, links, videos and
 * files open ImageViewActivity, WebActivity, ShowVideoActivity or the system file handler. Resend
 * calls delete the failed message from the database and from the list, and ChattingPresenter then
 * sends it again as a new message. Other callbacks mark voice messages read, download media again,
 * hand over to a human agent or pass product links to the app's listener. IChattingView supplies
 * list updates and the Activity.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.session2.EmojiManager;
import com.lornetec.live800lib.util.FileUtils;
import com.lornetec.live800lib.util.ImageUtils;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.util.MimeTypeUtil;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.DefaultConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultFileMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVideoMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVoiceMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IFileMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextClickListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.sdk.ClickProductLinkListener;

import java.io.File;

/**
 * Description: message层config的实现
 */

public class MessageListConfigImpl extends DefaultConfig {

	IChattingView iChattingView;

	/**
	 * Presenter that does the sending, resending and downloading; this class only routes clicks to
	 * it.
	 */
	ChattingPresenter chattingPresenter;

	public MessageListConfigImpl(Context context, String themeColor, Drawable sentBubble,
	                             Drawable sentBubbleAlt, Drawable playIcon, Drawable suspendIcon,
	                             EvaluationListener evaluationListener,
	                             RichTextClickListener richTextClickListener, ChattingPresenter chattingPresenter, IChattingView iChattingView) {
		super(context, themeColor, sentBubble, sentBubbleAlt, playIcon, suspendIcon, evaluationListener, richTextClickListener);
		this.chattingPresenter = chattingPresenter;
		this.iChattingView = iChattingView;
	}

	/**
	 * 点击图片消息后打开大图
	 */
	@Override
	public void onImageMessageClick(String url) {

		// ImageViewActivity reads the "imageUrl" key; it accepts only local paths and throws for a
		// value starting with http.
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("imageUrl", url);
		context.startActivity(intent);

	}

	@Override
	public void loadDisplayFile(ImageView v, String path, @DrawableRes int placeHolderId) {

		ImageUtils.loadImage(v, path, placeHolderId);

	}

	@Override
	public void downFile(DefaultFileMessage defFileMessage) {

	}

	@Override
	public void onFileMessageClick(String path) {
		// Any exception from building the File or opening it is reported and shown as an
		// unsupported-file toast, so the click does not crash the screen.
		try {
			File file = new File(path);
			MimeTypeUtil.openFile(context, file);
		} catch (Exception e) {
			LogProxy.reportException(e);
			Toast.makeText(context, "不支持的文件!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void reSendTextMessage(long messageId, String msg, DefaultTextMessage1 msg1) {
		// The old record is removed from storage and from the list before the resend, so only the
		// new message that the presenter creates remains. Image, voice and video resends follow
		// the same three steps.
		SQLModule.getInstance().getMessageSQLModule().deleteDataById(messageId);
		iChattingView.deleteMessageAndNotifyDataSetChanged(msg1);
		chattingPresenter.sendTextMessageOrConnect(msg);
	}

	@Override
	public void reSendImageMessage(long messageId, String path, DefaultImageMessage1 msg) {

		SQLModule.getInstance().getMessageSQLModule().deleteDataById(messageId);
		iChattingView.deleteMessageAndNotifyDataSetChanged(msg);
		chattingPresenter.sendImageMessageOrConnect(new File(path));

	}

	@Override
	public void reSendVoiceMessage(long messageId, String path, long voiceTime, DefaultVoiceMessage1 msg) {
		SQLModule.getInstance().getMessageSQLModule().deleteDataById(messageId);
		iChattingView.deleteMessageAndNotifyDataSetChanged(msg);
		// voiceTime is narrowed to int for the presenter's duration parameter.
		chattingPresenter.sendVoiceMessageOrConnect(new File(path), (int) voiceTime);
	}
	@Override
	public void reSendVideoMessage(long messageId, String videoPath, String imagePath, String fileName, int playTime, int isComeFile, DefaultVideoMessage1 msg) {
		SQLModule.getInstance().getMessageSQLModule().deleteDataById(messageId);
		iChattingView.deleteMessageAndNotifyDataSetChanged(msg);
		chattingPresenter.sendVideoMessageOrConnect(videoPath, imagePath, fileName, playTime, isComeFile);
	}

	/**
	 * 跳转网页
	 *
	 * @param url 网页url
	 * @param title  网页标题
	 */
	@Override
	public void onClickUrl(String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("path", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	public void onClickProductLink() {

		// Nothing is delivered unless the connect response and its content exist and the app has
		// registered a product link listener.
		LIVUserInfo userInfo = SdkManager.getConfig().getUserInfo();
		LIVConnectResponse connectResponse = SdkManager.getInstance().getResponse();
		if (connectResponse == null) {
			return;
		}
		LIVConnectResponse.ContentBean contentBean = connectResponse.getContent();
		if (contentBean == null) {
			return;
		}
		// 商品URL
		String productUrl = contentBean.getProductInfoUrl();
		ClickProductLinkListener productLinkListener = SdkManager.getConfig().getProductLinkListener();
		if (productLinkListener != null) {
			// getContext is cast to Activity, so the chat screen must return an Activity here.
			productLinkListener.onClick((Activity) iChattingView.getContext(), userInfo, productUrl);
		}
	}

	@Override
	public SpannableString onContent2EmoticonContentListen(String s) {

		return EmojiManager.getInstance().toSpannable(s);

	}

	/**
	 * 跳转人工
	 */
	@Override
	public void onTurnToManListener(RoutingInfo routingInfo) {
		// The presenter is asked to transfer to a human agent, and then the search panel is
		// closed.
		chattingPresenter.transferOfArtificialService(routingInfo);
		iChattingView.closeSearchPanel();
	}

	/**
	 * 关联问题具体的问题的处理
	 * @param question
	 */
	@Override
	public void onRelatedIssuesListenerClickItem(String question) {
		chattingPresenter.sendTextMessageOrConnect(question);
	}


	/**
	 * 链接同步某个具体的条目的处理
	 * @param url
	 */
	@Override
	public void onLinkSynchronizationClickItem(String url) {
		// Empty URLs are ignored; unlike onClickUrl, no title extra is sent.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("path", url);
			context.startActivity(intent);
        }
	}

	/**
	 * 点击空白的一些处理
	 */
	@Override
	public void onClickBlank() {
		iChattingView.setUIByDefaultStatus();
	}

	/**
	 * 播放视频
	 * @param videoPath
	 * @param width
	 * @param height
	 */
	@Override
	public void onVideoMessageClickListener(String videoPath, int width, int height) {
		if (!TextUtils.isEmpty(videoPath)) {
			Intent intent = new Intent(context, ShowVideoActivity.class);
			intent.putExtra("path", videoPath);
			// The width goes under the key "with", so whatever reads this intent must use that
			// spelling.
			intent.putExtra("with", width);
			intent.putExtra("height", height);
			context.startActivity(intent);
		}
	}


	@Override
	public void onVoiceMessageClick(long messageId) {
		// Only voice content is marked read and saved; a missing record or any other content type
		// changes nothing.
		MessageSQLModule messageSQLModule = SQLModule.getInstance().getMessageSQLModule();
		Message message = messageSQLModule.queryDataById(messageId);
		if (message == null) {
			return;
		}
		LIVMessageContent messageContent = message.getMessageContent();
		if (messageContent instanceof LIVChatVoiceMessage) {
			((LIVChatVoiceMessage) messageContent).setRead(true);
			messageSQLModule.saveData(message);
		}
	}

	/**
	 * 实现重新接收多媒体信息
	 * @param position 索引
	 * @param msg 消息体
	 */
	@Override
	public void reReceiveMediaMessage(int position, IFileMessage msg) {
		// The local file is deleted before the record lookup, so it is gone even when no record
		// with that id exists. Otherwise the presenter downloads the file again and updates the
		// item at position.
		FileUtils.deleteFile(msg.getPath());
		Message message = SQLModule.getInstance().getMessageSQLModule().queryDataById(msg.getId());
		if (message == null) {
			return;
		}
			chattingPresenter.downloadMediaMessageAndUpdateUI(message, position);
	}

}
