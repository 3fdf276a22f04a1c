/*
 * Defines what the chat screen offers its helper classes. They call back through it to redraw the
 * message list, read or set the input box, switch panels and layout states, and save or restore
 * the scroll position.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.content.Context;

import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;

/**
 * Description: 有关chattingActivity的一些方法
 */

public interface IChattingView {
	/**
	 * MessageListConfigImpl casts this result to Activity when it handles a product link.
	 */
	Context getContext();

	void closeDialog();

	boolean isVoice();

	void setInputViewVisibility(int visibility);

	void setViewVisibilityForType(int type);

	void setInputViewStatus(int status);

	void setActionbarView(int status);

	void closeSearchPanel();

	int getMessageListSize();

	void notifyDataSetChangedByUiMessage(IMessage messageImpl, int status);

	void notifyDataSetChanged();

	void smoothScrollToEnd();

	void getAutoFaqMessage(String question);

	void reductionFirstViewPosition(int index);

	void saveFirstViewPosition();

	void setContentByInputView(String content);

	String getContentByInputView();

	void deleteMessageAndNotifyDataSetChanged(IMessage messageImpl);

	void showLoadingDialog();

	void openAlbum();

	void openCamera();

	void recordVideo();

	void setUIByVoiceStatus();

	void setUIByDefaultStatus();

	void showNotConnectStatusByUI();

	void showConnectStatusByUI();
}
