/*
 * Renders a goods-category row in the community feed as an expandable list. The row's
 * CategoryObject becomes one group whose children are its menu items, and taps on the group or a
 * child open CommunitySearchResultActivity. Each bind builds a new data list and
 * ExpandableRecyclerViewAdapter, while the layout manager and padding decoration are set once per
 * holder.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.community.CommunitySearchResultActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.adapter.ExpandableRecyclerViewAdapter;
import com.pedro.newHome.entity.CategoryObject;
import com.pedro.newHome.itemdecoration.SimplePaddingDecoration;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.listener.OnRecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class CommunityGoodsCategoryDelegate extends AdapterDelegate<List<MainRecycler>> {

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // 303: goods category item
        return items.get(position).getType() == Recycler.COMMUNITYCATEGORY;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommunityGoodsCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_home_menu_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((CommunityGoodsCategoryHolder) holder).setCategoryView(items.get(position));
    }

    private class CommunityGoodsCategoryHolder extends RecyclerView.ViewHolder {

        private RecyclerView recycler;

        private Context context;

        private List<RecyclerViewData> mDatas;

        private ExpandableRecyclerViewAdapter adapter;

        private CommunityGoodsCategoryHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            recycler = itemView.findViewById(R.id.home_menu_category_recycler);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(manager);
            // Added in the constructor because every addItemDecoration call adds another
            // decoration, so adding one per bind would pile up padding.
            recycler.addItemDecoration(new SimplePaddingDecoration(context));
        }

        private void setCategoryView(MainRecycler main) {
            mDatas = new ArrayList<>();
            final CategoryObject object = (CategoryObject) main.getValue();
            // Only objects of type "category" produce a group; any other type leaves mDatas empty
            // and the list shows nothing. A null children list is replaced with an empty one so
            // the group can still be built.
            if (object.getType().equals("category")) {
                List<CategoryObject.menuItem> children = object.getChildren();
                if (children == null) {
                    children = new ArrayList<>();
                }
                mDatas.add(new RecyclerViewData(object, children));
            }

            adapter = new ExpandableRecyclerViewAdapter(context, mDatas);
            adapter.setOnItemClickListener(new OnRecyclerViewListener.OnItemClickListener() {
                @Override
                public void onGroupItemClick(int groupItemPosition, int groupPosition, View view) {
                    // A group opens search results only when it has no children and a non-empty
                    // url, passing the whole category object. For a group with children, this
                    // handler does nothing.
                    if (object.getChildren() == null || object.getChildren().size() == 0) {
                        if (TextUtil.isString(object.getUrl())) {
                            StartUtil util = new StartUtil(context);
                            util.setSerializable(object);
                            util.startForActivity(CommunitySearchResultActivity.class);
                        }
                    }
                }

                @Override
                public void onChildItemClick(int groupPosition, int groupItemPosition, int childPosition, View view) {
                    // A child opens search results with its id as the "id" extra and the SEARCH
                    // request, and does nothing when that id is empty.
                    if (TextUtil.isString(object.getChildren().get(childPosition).getId())) {
                        StartUtil util = new StartUtil(context);
                        util.putExtra("id", object.getChildren().get(childPosition).getId());
                        util.setRequest(CkRequest.SEARCH);
                        util.startForActivity(CommunitySearchResultActivity.class);
                    }
                }
            });

            recycler.setAdapter(adapter);
            adapter.notifyRecyclerViewData();
        }
    }
}
