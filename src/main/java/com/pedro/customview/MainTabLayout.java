/*
 * Drives one entry of a bottom tab bar, made of an icon, a label, a count badge and a status
 * marker found among the view's own children. setValue must run first, because it picks the icon
 * data and looks up the child views that every other method uses. The icon comes from the list in
 * MyApplication.systemInit when that list has an entry at the index, and otherwise from built-in
 * mipmap pairs. setIconSelect then draws either the local resource or a remote image. The view's
 * tag holds the tab index, which showReturnTop and showMain overwrite to switch the entry's role.
 */
package com.pedro.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.entity.SystemInitObject;

public class MainTabLayout extends RelativeLayout {
    private SystemInitObject.Icon icon;
    private ImageView img;
    private View status;
    private TextView name,size;

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /**
     * The built-in icon is used both when systemInit or its icon list is absent and when the list
     * is shorter than index. For example, a two-entry list with index 3 gives the account pair.
     * The entry always ends in the unselected state.
     */
    public void setValue(String txt, int index) {
        BaseActivity activity = (BaseActivity) getContext();
        if (MyApplication.systemInit != null && MyApplication.systemInit.getBottomIcon() != null) {
          if (MyApplication.systemInit.getBottomIcon().size() > index) {
            icon = (SystemInitObject.Icon) MyApplication.systemInit.getBottomIcon().get(index);
          } else {
            icon = getIcon(index);
          }
        } else {
          icon = getIcon(index);
        }
        // Children are looked up here rather than in the constructors, so showStatus, showSize or
        // setIconSelect called before setValue find null fields.
        img = findViewById(R.id.main_table_img);
        name = findViewById(R.id.main_table_name);
        size = findViewById(R.id.main_table_size);
        status = findViewById(R.id.main_table_status);
        this.name.setText(txt);
        this.setTag(index);
        setIconSelect(false);
    }

    /**
     * Marks the icon as default so that setIconSelect uses resource ids. An index outside 0 to 4
     * gets an icon with no paths set.
     */
    private SystemInitObject.Icon getIcon(int index){
        SystemInitObject.Icon icon = new SystemInitObject.Icon();
        icon.setDefault(true);
        switch (index){
            case 0:
                icon.setDefaultPath(R.mipmap.tabbar_home_normal);
                icon.setDefaultPathClicked(R.mipmap.tabbar_home_selected);
                break;
            case 1:
                icon.setDefaultPath(R.mipmap.category_normal);
                icon.setDefaultPathClicked(R.mipmap.category_selected );
                break;
            case 2:
                icon.setDefaultPath(R.mipmap.tabbar_community_normal);
                icon.setDefaultPathClicked(R.mipmap.tabbar_community_selected);
                break;
            case 3:
                icon.setDefaultPath(R.mipmap.tabbar_account_normal);
                icon.setDefaultPathClicked(R.mipmap.tabbar_account_selected);
                break;
            case 4:
                icon.setDefaultPath(R.mipmap.tabbar_store_normal);
                icon.setDefaultPathClicked(R.mipmap.tabbar_store_selected);
                break;
        }
        return icon;
    }

    public void showStatus(boolean isShow) {
        if (isShow){
            status.setVisibility(VISIBLE);
        }else {
            status.setVisibility(GONE);
        }
    }

    public void showSize(int size) {
        this.size.setVisibility(VISIBLE);
        this.size.setText(String.valueOf(size));
    }

    public void setIconSelect(boolean isChecked) {
        if (icon.isDefault()) {
            if (isChecked) {
                img.setImageResource(icon.getDefaultPathClicked());
            } else {
                img.setImageResource(icon.getDefaultPath());
            }
        } else {
            if (isChecked) {
                ImageLoader.getInstance().displayImage(icon.getPathClicked(), img);
            } else {
                ImageLoader.getInstance().displayImage(icon.getPath(), img);
            }
        }
    }

    /**
     * Returns the current tag as text: the index from setValue, 101 after showReturnTop, or 0
     * after showMain.
     */
    public String getString() {
        return this.getTag().toString();
    }

    /**
     * Turns the tab into a return-to-top control. The tag 101 lies outside the tab indices 0 to 4.
     */
    public void showReturnTop(){
        this.setEnabled(true);
        img.setImageResource(R.mipmap.tabbar_return_top);
        name.setText("顶部");
        setTag(101);
    }

    /**
     * Restores the first tab's label and selected icon and resets the tag to index 0, undoing
     * showReturnTop.
     */
    public void showMain(){
        this.setEnabled(true);
        name.setText("首页");
        setIconSelect(true);
        this.setTag(0);
    }

}
