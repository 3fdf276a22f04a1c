/*
 * Shows a swipeable gallery of images described by a MainRecycler passed in the launching intent.
 * initData checks the runtime type of the selected value and runs the matching setter, which fills
 * paths and may set position to the tapped image's index. The list then feeds a ViewPagerAdapter,
 * and showMore toggles the left and right arrows, first for the start page and then on every page
 * change. initData uses viewPager, left and right, so initViews must have run before it.
 */
package com.pedro.product;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.pedro.adapter.ViewPagerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.entity.ComUserObject;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Constant;
import com.pedro.entity.AdListObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.ProductObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductImageActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView left;
    private ImageView right;
    private List<String> paths;
    /**
     * Holds the selected item in getValue() and, for gallery types, the whole sibling list in
     * getValues().
     */
    private MainRecycler value;

    /**
     * Index of the starting page; it stays 0 for single-image sources and can be -1 if indexOf
     * finds no match.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_image);
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = findViewById(R.id.pdt_img_viewpager);
        left = findViewById(R.id.pdt_img_left);
        right = findViewById(R.id.pdt_img_right);
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra under Constant.OBJECT must be a MainRecycler, otherwise this cast throws
        // before any path is collected.
        value = (MainRecycler) getIntent().getSerializableExtra(Constant.OBJECT);
        paths = new ArrayList<>();

        // These are independent ifs; a value that matches none of the types leaves paths empty.
        if (value.getValue() instanceof ProductObject.productImage)   setPdtImg();

        if (value.getValue() instanceof AdListObject.adItem) setAdImg();

        if (value.getValue() instanceof CommunityObject.ImageItem)    setCommunityImg();

        if (value.getValue() instanceof ComUserObject)  setUserImg();

        if (value.getValue() instanceof String) setImgPath();

        ViewPagerAdapter adapter = new ViewPagerAdapter(this,paths);
        viewPager.setAdapter(adapter);

        // Page 0 is already current, and a -1 from indexOf is skipped here; for example, with 4
        // images and the third tapped, position 2 opens on the third page.
        if (paths.size() > 1 && position > 0) {
            viewPager.setCurrentItem(position);
        }
        showMore(position);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
               // Re-evaluates the arrows each time a new page settles as selected.
               showMore(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void showMore(int choose) {
        // For example, with 3 paths and choose 2, 3 > 3 is false, so the right arrow hides on the
        // last page.
        if (paths.size() > choose + 1 )  {   //是否可以向右滑动
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }

        if (choose > 0) {   //是否可以向左滑动
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    /**
     * Both the list entries and the tapped image go through getImageUrl with IMG.large, so the
     * same image yields an equal string and indexOf can find it.
     */
    private void setPdtImg() {
        ProductObject.productImage pdtImg = (ProductObject.productImage) value.getValue();
        List<?> values = value.getValues();

        for (int i=0; i < values.size(); i++) {
            ProductObject.productImage image = (ProductObject.productImage) values.get(i);
            String imgUrl = TextUtil.getImageUrl(image.getLarge(), TextUtil.IMG.large);
            paths.add(imgUrl);
        }
        position = paths.indexOf(TextUtil.getImageUrl(pdtImg.getLarge(), TextUtil.IMG.large));
    }

    /**
     * Ads give exactly one image, so showMore(0) hides both arrows.
     */
    private void setAdImg() {
        AdListObject.adItem adPdt = (AdListObject.adItem) value.getValue();
        paths.add(adPdt.getPath());
    }

    private void setCommunityImg() {
        CommunityObject.ImageItem item = (CommunityObject.ImageItem) value.getValue();
        for (int i=0; i < value.getValues().size(); i++) {
            CommunityObject.ImageItem values = (CommunityObject.ImageItem) value.getValues().get(i);
            paths.add(values.getImageUrl());
        }
        // indexOf returns the first equal URL, so a duplicate URL opens at its first occurrence.
        position = paths.indexOf(item.getImageUrl());
    }

    private void setUserImg() {
        ComUserObject user = (ComUserObject) value.getValue();
        String imgUrl = user.getUserInfo().getHeadUrl();
        // When isString rejects the head URL, the literal "path" is added so the gallery still has
        // one page.
        if (!TextUtil.isString(imgUrl)) {
            imgUrl = "path";
        }
        paths.add(imgUrl);
    }

    private void setImgPath() {
        // Matching is done on toString() of each entry, so the selected value and the list items
        // must print identically.
        String img = value.getValue().toString();

        for (int i=0; i<value.getValues().size(); i++) {
            String image = value.getValues().get(i).toString();
            paths.add(image);
        }
        position = paths.indexOf(img);
    }
}
