/*
 * Drives the plus button next to the input box. When text is typed it acts as a send button; when
 * the box is empty it opens the more panel, but only if the current service status is "2".
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.text.TextUtils;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.inputview.InputView1;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.IconConfig;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800sdk.R;

/**
 * MoreIconConfig的实现
 */
public class MoreIconConfigImpl extends IconConfig {

	private ChattingPresenter chattingPresenter;

	private IChattingView iChattingView;

	public MoreIconConfigImpl(IChattingView iChattingView, ChattingPresenter chattingPresenter) {
		super(R.mipmap.liv_ic_add, R.mipmap.liv_ic_add, R.mipmap.liv_ic_add_blue, false);
		this.iChattingView = iChattingView;
		this.chattingPresenter = chattingPresenter;
	}

	@Override
	public void onClick() {
		if (!TextUtils.isEmpty(iChattingView.getContentByInputView())) {
			// Whitespace-only text is not sent, but the box is cleared either way, so input such
			// as "  " is discarded.
			if (iChattingView.getContentByInputView().trim().length() != 0) {
				chattingPresenter.sendTextMessageOrConnect(iChattingView.getContentByInputView());
			}
			iChattingView.setContentByInputView("");
		} else {
			if (isOperatorService()) {
				iChattingView.setInputViewStatus(InputView1.MORE_TYPE);
			}
		}
	}

	/**
	 * True only when a connect response with content exists and its current service status is
	 * exactly "2"; a missing response or missing content gives false.
	 */
	private boolean isOperatorService() {
		LIVConnectResponse response = SdkManager.getInstance().getResponse();
		return response != null && response.getContent() != null && !"0".equals(response.getContent().getCurrentServiceStatus()) && "2".equals(response.getContent().getCurrentServiceStatus());
	}

}
