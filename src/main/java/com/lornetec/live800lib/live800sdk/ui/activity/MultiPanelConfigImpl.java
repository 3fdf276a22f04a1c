/*
 * Builds the button grid for the chat input's extra panel: an album button and a camera button
 * always, and a video-recording button only when the SDK configuration enables video recording.
 * Each button pairs a drawable, a string resource and a click listener that forwards to the
 * matching method of the chatting view passed in. The finished list goes to the parent
 * configuration, which later calls loadDisplayFile to bind each button's icon and label.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.live800sdk.lib.multipanel.AbstractMultiPanelConfig;
import com.lornetec.live800lib.live800sdk.lib.multipanel.MultiPanelBean;
import com.lornetec.live800sdk.R;

import java.util.ArrayList;

public class MultiPanelConfigImpl extends AbstractMultiPanelConfig {
    private IChattingView iChattingView;

    public MultiPanelConfigImpl(IChattingView iChattingView) {
        super(2, 4);

        this.iChattingView = iChattingView;
        // The list holds the album button first, then the camera button, then the video button
        // when it is enabled.
        ArrayList<MultiPanelBean> data = new ArrayList<>();
        data.add(getAlbumBtnBean());
        data.add(getOpenCameraBtnBean());

        // The flag is read once, here; a configuration change after construction does not add or
        // remove the video button on this instance.
        if (SdkManager.getConfig().isVideoRecordEnabled()) {
            data.add(getRecordVideoBtnBean());
        }
        super.setMultiPanelBeans(data);
    }

    private MultiPanelBean getAlbumBtnBean() {
        return new MultiPanelBean(R.drawable.liv_function_picture, R.string.lib_input_picture_more_collection_cell_title, new MultiPanelBean.onClickListener() {
            @Override
            public void onClick() {
                iChattingView.openAlbum();
            }
        });
    }

    private MultiPanelBean getOpenCameraBtnBean() {
        return new MultiPanelBean(R.drawable.liv_function_photograph, R.string.lib_input_camera_more_collection_cell_title, new MultiPanelBean.onClickListener() {
            @Override
            public void onClick() {
                iChattingView.openCamera();
            }
        });
    }

    private MultiPanelBean getRecordVideoBtnBean() {
        return new MultiPanelBean(R.drawable.liv_function_video, R.string.lib_input_video_more_collection_cell_title, new MultiPanelBean.onClickListener() {
            @Override
            public void onClick() {
                iChattingView.recordVideo();
            }
        });
    }

    @Override
    public void loadDisplayFile(Context context, ImageView iconImageView, TextView nameTextView, int iconImageViewResId, int nameTextViewResId) {
        // The icon id is applied as the view's background, not as its image source, and the name
        // id is treated as a string resource.
        iconImageView.setBackgroundResource(iconImageViewResId);
        nameTextView.setText(nameTextViewResId);
    }
}
