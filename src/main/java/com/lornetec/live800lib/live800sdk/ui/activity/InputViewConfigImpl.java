/*
 * Connects input-box events to the chat screen. Gaining focus scrolls to the newest message and
 * redraws the list, and the scroll position is saved and restored through IChattingView. Each text
 * change asks for auto FAQ suggestions, and text is turned into emoji spans by EmojiManager.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.content.Context;
import android.text.SpannableString;

import com.lornetec.live800lib.session2.EmojiManager;
import com.lornetec.live800lib.live800sdk.lib.emoticon.EmojiConfig;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.IconConfig;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.InputViewConfig;
import com.lornetec.live800lib.live800sdk.lib.multipanel.AbstractMultiPanelConfig;

/**
 * Description: implement：把config层的一些方法有聊天页面显示
 */

public class InputViewConfigImpl extends InputViewConfig {

	/**
	 * The chat screen receives every callback here except emoji conversion.
	 */
	IChattingView iChattingView;

	public InputViewConfigImpl(Context context, IconConfig voiceIconConfig,
	                           IconConfig multiIconConfig, IconConfig sendBtnIconConfig,
	                           AbstractMultiPanelConfig multiPanelConfig, EmojiConfig emojiConfig, IChattingView iChattingView) {
		super(voiceIconConfig, multiIconConfig, sendBtnIconConfig, multiPanelConfig, emojiConfig);
		this.iChattingView = iChattingView;
	}

	/**
	 * 输入框的获取焦点时，显示最后一条消息，并且刷新一次界面
	 */
	@Override
	public void onInputViewGetFocus() {
		iChattingView.smoothScrollToEnd();
		iChattingView.notifyDataSetChanged();
	}

	/**
	 * 保存第一可视的条目位置
	 */
	@Override
	public void saveFirstViewPosition() {
		iChattingView.saveFirstViewPosition();
	}

	/**
	 * 还原之前第一条可视的条目位置
	 * @param fileSize
	 */
	@Override
	public void reductionFirstViewPosition(int fileSize) {
		iChattingView.reductionFirstViewPosition(fileSize);
	}

	@Override
	public void onTextChange(String charSequence) {
		// Runs on every edit, so the chat screen looks up FAQ matches for the current text as it
		// is typed.
		iChattingView.getAutoFaqMessage(charSequence);
	}

	@Override
	public SpannableString onContent2Emoticon(String s) {

		return EmojiManager.getInstance().toSpannable(s);

	}

}
