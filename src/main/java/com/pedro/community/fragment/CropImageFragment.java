/*
 * Shows one image of a crop batch in a crop view and, when asked, writes the cropped result to a
 * file and records it on the image item. The item and the crop ratio come from the arguments. The
 * handler is taken from the hosting CropImagesActivity, so the fragment depends on that activity.
 * saveCropBitMap reports each finished save by sending message 0 to that handler.
 */
package com.pedro.community.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.isseiaoki.simplecropview.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseFragment;
import com.pedro.app.R;
import com.pedro.community.CropImagesActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.community.handler.CropHandler;
import com.pedro.constant.Constant;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.TextUtil;

import java.util.Objects;

public class CropImageFragment extends BaseFragment {

    private CropHandler handler;
    private CropImageView cropView;
    private CommunityObject.ImageItem item;
    /**
     * Ratio code later passed to setCropMode. It starts as square but is replaced by the "scale"
     * argument whenever arguments exist.
     */
    private String scale = "1";
    /**
     * Holds the cropped bitmap so that onDestroy can recycle it.
     */
    private Bitmap bit;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        handler = ((CropImagesActivity) Objects.requireNonNull(getActivity())).handler;
        Bundle bundle = getArguments();
        if (bundle != null) {
            item = (CommunityObject.ImageItem) bundle.getSerializable(Constant.OBJECT);
            scale = bundle.getString("scale");
        }
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cropView = view.findViewById(R.id.fragment_crop_image);
    }

    @Override
    protected void initData() {
        super.initData();
        String path = item.getImageUrl();
        if (TextUtil.isString(path) && !path.contains("http") && !path.contains("file://")) {
            path = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(path, cropView);
        setCropMode(scale);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
    }


    //裁剪比例："1" 为 1:1，"2" 为 3:4
    public void setCropMode(String scale) {
        // Any other code leaves the crop view's current mode unchanged.
        if (scale.equals("1")) {
            cropView.setCropMode(CropImageView.CropMode.SQUARE);
        } else if (scale.equals("2")) {
            cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageUtil.recycle(bit);
    }

    public void saveCropBitMap() {
        //获取裁剪后的bitmap
        bit = cropView.getCroppedBitmap();
        //裁剪文件保存
        String path = ImageUtil.getCropPath();
        ImageUtil.saveImage(path, bit, false);
        item.setCropPath(path);
        item.setLabelList(null);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the bounds of the saved file, which gives its pixel size without decoding the
        // image again.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        item.setWidth(width);
        item.setHeight(height);

        // Tells the handler that one more image of the batch has been saved.
        handler.sendEmptyMessage(0);
    }

}
