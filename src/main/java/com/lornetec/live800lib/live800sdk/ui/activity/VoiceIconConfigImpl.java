/*
 * Sets up the voice/keyboard toggle icon of the input bar by passing three drawable ids and a flag
 * to the parent. On a click, it switches the chatting view's input type depending on whether the
 * view is currently in voice mode.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import com.lornetec.live800lib.live800sdk.lib.inputview.InputView1;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.IconConfig;
import com.lornetec.live800sdk.R;

public class VoiceIconConfigImpl extends IconConfig{
    IChattingView iChattingView;
    public VoiceIconConfigImpl(IChattingView iChattingView) {
        super(R.drawable.liv_panel_but_voice_un, R.drawable.liv_panel_but_keyboard, R.drawable.liv_panel_but_keyboard, true);
        this.iChattingView = iChattingView;
    }

    @Override
    public void onClick() {
        // Toggles between the voice input view type (5) and the other input view type (4)
        iChattingView.setViewVisibilityForType(iChattingView.isVoice() ? InputView1.EDIT_NOVICE_VOICE : InputView1.EDIT_VOICE);
    }
}
