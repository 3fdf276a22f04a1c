/*
 * Pages through a list of image paths. Each page is inflated fresh with a pinch-zoomable
 * MediaView, and tapping it finishes the hosting activity.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.customview.MediaView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<String> paths;

	public ViewPagerAdapter(Context context, List<String> paths) {
		this.paths = paths;
		this.context = context;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is enough to match
		// a page to it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.item_album_pager, container, false);
		container.addView(v);
		MediaView image = v.findViewById(R.id.album_item_image);
		// The cast requires the adapter's context to be a BaseActivity.
		image.setOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) context).finish();
			}
		});
		String path = paths.get(position);
		// The path tag lets code holding a page view tell which image it shows.
		v.setTag(path);
		image.showPinch(path);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and rebuild all pages after
		// notifyDataSetChanged, so a changed path list is redrawn in full.
		return POSITION_NONE;
	}
}
