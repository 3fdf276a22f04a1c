/*
 * Supplies square product image cells for a share grid, loading each thumbnail through Universal
 * Image Loader.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.entity.ProductObject;
import com.pedro.utils.TextUtil;

import java.util.List;

public class ShareViewAdapter extends BaseAdapter {
	private Context context;
	private List<ProductObject.productImage> list;
	
	public ShareViewAdapter(Context context,List<ProductObject.productImage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_share_view_img, parent, false);
		}
		ImageView img = v.findViewById(R.id.item_share_view_img);
		// Each cell is a square half the display width, so a 1080-pixel-wide screen gives 540 by
		// 540 cells. The layout params are replaced on every bind.
		int len = MyApplication.dm.widthPixels / 2;
		img.setLayoutParams(new LinearLayout.LayoutParams(len, len));
		ProductObject.productImage item = list.get(position);
		if (TextUtil.isString(item.getThumbnail())) {
			ImageLoader.getInstance().displayImage(item.getThumbnail(), img);
		} else {
			img.setImageBitmap(null);
		}
		return img;
	}
}
