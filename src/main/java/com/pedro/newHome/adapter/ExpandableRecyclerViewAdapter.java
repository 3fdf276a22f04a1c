/*
 * Binds a two-level category list for an expandable RecyclerView built on the drawthink base
 * adapter, with each CategoryObject as a group row and each of its CategoryObject.menuItem entries
 * as a child row. The base class asks this adapter for group or child views and for a holder to
 * wrap them. This adapter inflates one of two layouts and wraps either in the same holder type.
 * Binding fills the title or the child name with the entity's name and its color converted by
 * TextUtil.getColor. The list of RecyclerViewData goes to the base class and is also kept here.
 */
package com.pedro.newHome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.utils.TextUtil;

import drawthink.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;

import java.util.List;

/**
 * 二级分类适配器
 */

public class ExpandableRecyclerViewAdapter extends BaseRecyclerViewAdapter<CategoryObject,CategoryObject.menuItem,ExpandableRecyclerViewAdapter.ExpandableRecyclerViewHolder> {
    /**
     * Created once from the constructor's context and reused for every group and child inflation.
     */
    private LayoutInflater mInflater;
    private Context context;
    private List<RecyclerViewData> datas;

    public ExpandableRecyclerViewAdapter(Context context, List<RecyclerViewData> datas) {
        super(context, datas);
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.datas = datas;
    }

    /**
     * 加载主Item的布局文件
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // RecyclerView attaches the view itself.
        return mInflater.inflate(R.layout.holder_home_category_group_title_layout, parent, false);
    }

    /**
     * 加载子Item的布局文件
     * @param parent
     * @return
     */
    @Override
    public View getChildView(ViewGroup parent) {
        return mInflater.inflate(R.layout.holder_home_category_child_item_layout, parent, false);
    }

    @Override
    public ExpandableRecyclerViewHolder createRealViewHolder(Context context,View view, int viewType) {
        return new ExpandableRecyclerViewHolder(context,view, viewType);
    }

    @Override
    public void onBindGroupHolder(ExpandableRecyclerViewHolder commonHolder, int groupPosition, int itemPosition, CategoryObject group) {
        //主Item数据绑定
        commonHolder.title.setText(group.getName());
        // The color is set on every bind, so a reused holder does not keep the color of the group
        // it showed before.
        commonHolder.title.setTextColor(TextUtil.getColor(group.getColor()));
    }

    @Override
    public void onBindChildpHolder(ExpandableRecyclerViewHolder commonHolder, int groupPosition, int itemPosition, int childPosition, CategoryObject.menuItem child) {
        //子Item数据绑定
        commonHolder.childName.setText(child.getName());
        commonHolder.childName.setTextColor(TextUtil.getColor(child.getColor()));
    }

    public class ExpandableRecyclerViewHolder extends BaseViewHolder {
        private TextView title,childName;

        /**
         * Both lookups run for every holder, whichever layout was inflated. Group binds use only
         * title, and child binds use only childName.
         */
        public ExpandableRecyclerViewHolder(Context context,View itemView, int viewType) {
            super(context,itemView, viewType);
            title = itemView.findViewById(R.id.home_category_title_title);
            childName = itemView.findViewById(R.id.home_category_title_child_name);
        }

        /**
         * 绑定Item中子Item的资源Id
         * @return
         */
        @Override
        public int getChildViewResId() {
            // Id of the child container, reported to the base holder alongside the group id below.
            return R.id.home_category_title_child;
        }

        /**
         * 绑定Item中主Item的资源Id，
         * @return
         */
        @Override
        public int getGroupViewResId() {
            return R.id.home_category_title_group;
        }

    }

}
