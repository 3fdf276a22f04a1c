/*
 * Pages through the images being prepared for a community post, held in app.com_Images, and shows
 * "current/total" in the action bar. Tapping add-tag opens the product picker for result, and a
 * returned product becomes a Label attached to the image on screen at a random position. Save
 * moves on to the text edit step. position is updated by page changes and ties the title to the
 * image that receives the next label.
 */
package com.pedro.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.banner.listener.OnBannerClickListener;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.customview.ActionBar;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommunityImageEditActivity extends BaseActivity {
    private ActionBar bar;
    private Banner banner;
    private LinearLayout addTag;
    /**
     * Image count read once in initData; the title uses this copy, not the live list size.
     */
    private int size = 0;
    /**
     * Zero-based index of the image on screen, set by onPageSelected.
     */
    private int position = 0;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_image_edit);
        mContext = this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.community_image_edit_action_bar);
        banner = findViewById(R.id.community_image_edit_banner);
        addTag = findViewById(R.id.community_image_edit_add_tag);
    }

    @Override
    protected void initData() {
        super.initData();
        size = app.com_Images.size();
        setBarTitle();
        setBannerView();
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        bar.setOnSaveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartUtil startUtil = new StartUtil(mContext);
                startUtil.startForActivity(CommunityTextEditActivity.class);
            }
        });

        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil startUtil = new StartUtil(mContext);
                startUtil.setRequest(CkRequest.COMMUNITY);
                startUtil.startForActivity(CommunityProductsActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the product screen is handled, and only when its value is a
        // GoodsItem.
        if (resultCode == RESULT_OK && requestCode == CkRequest.COMMUNITY) {
            if (data == null) return;
            MainRecycler recycler = (MainRecycler) data.getSerializableExtra(Constant.OBJECT);
            if (recycler.getValue() instanceof PdtListObject.GoodsItem) {
                PdtListObject.GoodsItem mPdt = (PdtListObject.GoodsItem) recycler.getValue();
                CommunityObject.Label label = getLabel(mPdt);
                CommunityObject.ImageItem item = app.com_Images.get(position);
                List<CommunityObject.Label> list = item.getLabelList();
                // Images without labels get a new list, which is set back on the item so the label
                // is kept.
                if (list == null) list = new ArrayList<>();
                list.add(label);
                item.setLabelList(list);
                // Restarts the banner and then moves it back to position, the image the label was
                // added to.
                banner.start();
                banner.setCurrentItem(position);
            }
        }
    }

    private void setBannerView() {
        int width = MyApplication.dm.widthPixels;
        // A 3:4 frame at full screen width, e.g. 1080 px wide gives 1080 × 4 / 3 = 1440 px high.
        int height = width * 4 / 3;
        TextUtil.setImageViewParams(width, height, banner);
        banner.setImages(app.com_Images, 1, width, height);
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(View view, int position) {

            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                setBarTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        banner.start();
    }

    private CommunityObject.Label getLabel(PdtListObject.GoodsItem mPdt) {
        CommunityObject.Label label = new CommunityObject.Label();
        String color = mPdt.getImageSpecification();
        // The label colour falls back to getImageSpec when getImageSpecification fails
        // TextUtil.isString.
        label.setColor(!TextUtil.isString(color) ? mPdt.getImageSpec() : color);
        int id = mPdt.getId();
        // An id of 0 means the item has no own id, so the linked goods id is used instead.
        label.setGoodsId(String.valueOf(id == 0 ? mPdt.getLinkGoods() : id));
        label.setGoodsName(mPdt.getName());
        label.setProductCategory(mPdt.getProductCategory());
        label.setPrice(mPdt.getPrice());

        Random random = new Random();
        // nextInt(61) + 20 gives x and y in 20..80; direction is "right" for x of 60 or more, e.g.
        // x = 72 gives right and x = 45 gives left.
        int x = random.nextInt(61) + 20;
        int y = random.nextInt(61) + 20;
        label.setDirection(x >= 60 ? "right" : "left");
        label.setxDirection(x);
        label.setyDirection(y);
        return label;
    }

    private void setBarTitle() {
        // Shows the one-based page over the total, e.g. position 0 of 3 images gives "1/3".
        bar.setTitle(String.valueOf(position + 1) + "/"+String.valueOf(size));
    }
}
