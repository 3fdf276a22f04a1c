/*
 * Fills a grid with the thumbnails of ImageItems. For non-video posts holding fewer than max
 * items, it also adds one trailing cell with an add button. getCount and getView agree that this
 * extra cell sits at the position equal to items.size().
 */
package com.pedro.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.customview.MediaView;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 图片编辑Adapter
 */
public class CommunityImageEditAdapter extends BaseAdapter {

	/**
	 * Item limit; the default 9 is replaced by the constructor value.
	 */
	private int max = 9;
	private boolean isVideo = false;
	private Context context;
	private List<CommunityObject.ImageItem> items;
	private View.OnClickListener addListener;
	
	public CommunityImageEditAdapter(Context context, int max, boolean isVideo, List<CommunityObject.ImageItem> items, View.OnClickListener addListener) {
		super();
		this.context = context;
		this.max = max;
		this.isVideo = isVideo;
		this.items = items;
		this.addListener = addListener;
	}
	
	@Override
	public int getCount() {
		int count = items.size();
		//最大显示数量大于显示数量才显示添加
		if(!isVideo && (count < max)){
			// For example, 4 images with max 9 give 5 cells, the last being the add cell; 9 images
			// give 9 cells and no add cell.
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ImageItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_image_edit, parent, false);
		}
		//重置宽高
		int width = (MyApplication.dm.widthPixels - TextUtil.dp2px(context, 16.0F))/3;
		TextUtil.setProductViewParams(width, view);
		MediaView media = view.findViewById(R.id.item_image_edit_show);
		ImageView add = view.findViewById(R.id.item_image_edit_add);
		if ((items.size() < max) && (items.size() == position)) {
			media.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(addListener);
		} else {
			media.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			CommunityObject.ImageItem bean = items.get(position);
			// The cropped file is preferred; the image URL is used when TextUtil.isString rejects
			// the crop path.
			String thumbnailPath = bean.getCropPath();
			if (!TextUtil.isString(thumbnailPath))
				thumbnailPath = bean.getImageUrl();
			media.showImg(thumbnailPath, false);
		}
		return view;
	}

}
