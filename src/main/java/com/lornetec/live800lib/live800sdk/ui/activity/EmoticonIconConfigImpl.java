/*
 * Emoticon button for the chat input bar: IconConfig gets three drawables and false, and a click
 * switches the chatting view's input area to the emotion panel.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import com.lornetec.live800lib.live800sdk.lib.inputview.InputView1;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.IconConfig;
import com.lornetec.live800sdk.R;

public class EmoticonIconConfigImpl extends IconConfig {

    private IChattingView iChattingView;

    public EmoticonIconConfigImpl(IChattingView iChattingView) {
        super(R.drawable.liv_panel_but_expression_un, R.drawable.liv_panel_but_expression_n, R.drawable.liv_panel_but_expression_n, false);
        this.iChattingView = iChattingView;
    }

    @Override
    public void onClick() {
        iChattingView.setInputViewStatus(InputView1.EMOTION_TYPE);
    }
}
