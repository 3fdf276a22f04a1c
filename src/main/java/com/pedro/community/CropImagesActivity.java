/*
 * Shows one crop page per image in app.com_Images inside a square ViewPager, with a ratio selector
 * and left and right arrows. The chosen ratio starts as "1" and is passed to each fragment in its
 * arguments. A change in the selector group is mirrored onto the tab group and pushed to every
 * fragment through setCropMode. Save asks each fragment to save its cropped bitmap, and arrow
 * visibility follows the current page through setVisible.
 */
package com.pedro.community;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.adapter.CommunityPostListAdapter;
import com.pedro.community.fragment.CropImageFragment;
import com.pedro.community.handler.CropHandler;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.listener.MyOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪多张图片
 */
public class CropImagesActivity extends BaseActivity {

	//选中的比例
	private String scale = "1";
	/**
	 * Ratio selector; its radio buttons carry the ratio string as their tag, and the tab group's
	 * buttons use the same tags.
	 */
	private RadioGroup group;
	private List<BaseFragment> fragments;
	/**
	 * Number of images, set in initData; setVisible uses it as the bound for the right arrow.
	 */
	private int count = 0;
	private ImageView left,right;
	private ViewPager pager;
	private RadioGroup tab;
	public CropHandler handler;
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimages);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		bar = (ActionBar) findViewById(R.id.crop_images_actionbar);
		group = findViewById(R.id.crop_images_group);
		tab = findViewById(R.id.crop_images_tab);
		pager = findViewById(R.id.crop_images_pager);
		left = findViewById(R.id.crop_indicator_left);
		right = findViewById(R.id.crop_indicator_right);
	}

	@Override
	protected void initData() {
		super.initData();
		handler = new CropHandler(this);
		fragments = new ArrayList<BaseFragment>();
		// Both groups are checked by tag, so the buttons tagged with the default "1" start
		// selected; without such a tag findViewWithTag gives null and getId throws.
		group.check(group.findViewWithTag(scale).getId());
		tab.check(tab.findViewWithTag(scale).getId());
		//截图默认正方形
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		// Height equals screen width, so the pager is square; for example, a 1080-pixel-wide
		// screen gives a 1080×1080 pager.
		params.height = params.width = MyApplication.dm.widthPixels;
		pager.setLayoutParams(params);
		
		count = app.com_Images.size();
		// The pager starts on page 0, so only the right arrow can apply, and only when a second
		// image exists.
		if(count > 1){
			right.setVisibility(View.VISIBLE);
		}
		
		for(int i = 0; i < count; i++){
			//创建fragment
			CropImageFragment fragment = new CropImageFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constant.OBJECT, app.com_Images.get(i));
			bundle.putString("scale", scale);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		CommunityPostListAdapter adapter = new CommunityPostListAdapter(fragments, getSupportFragmentManager());
		// The offscreen limit equals the page count, so every crop page is kept alive while the
		// ratio and save loops call into all of them.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(adapter);
	}
	
	@Override
	protected void initEventListeners() {
		super.initEventListeners();
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's tag is the new ratio; it is copied to the tab group and
				// then to each fragment.
				scale = group.findViewById(checkedId).getTag().toString();
				tab.check(tab.findViewWithTag(scale).getId());
				//回调
				for(int i = 0; i < fragments.size(); i++){
					((CropImageFragment) fragments.get(i)).setCropMode(scale);
				}
			}
		});
		
		bar.setOnSaveClick(new MyOnClickListener() {
			@Override
			public void ndClick(View view) {
				// Runs over every page, so each image's crop is saved, not only the visible one.
				for(int i = 0; i < fragments.size(); i++){
					((CropImageFragment) fragments.get(i)).saveCropBitMap();
				}
			}
		});
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setVisible(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		//左边按钮
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = pager.getCurrentItem();
				if(index > 0){
					pager.setCurrentItem(index - 1);
				}
				currentIndex = index - 1;
				setVisible(currentIndex);
			}
		});
		//右边按钮
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = pager.getCurrentItem();
				if(index < (count - 1)){
					pager.setCurrentItem(index + 1);
				}
				currentIndex = index + 1;
				setVisible(currentIndex);
			}
		});
	}
	
	/**
	 * For example, with count 3, position 0 hides left and shows right, position 1 shows both, and
	 * position 2 shows left and hides right; with count 1 both are hidden.
	 */
	private void setVisible(int position){
		if(position > 0){
			left.setVisibility(View.VISIBLE);
		}else{
			left.setVisibility(View.GONE);
		}
		if(position < (count - 1)){
			right.setVisibility(View.VISIBLE);
		}else{
			right.setVisibility(View.GONE);
		}
	}
	
}
