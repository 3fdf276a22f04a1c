/*
 * Fills a home-list row of type HOMEBANNERBG with an optional title and a nested vertical list
 * that holds at most one image item, built from the first image of the row's HomeNavigationObject.
 * onBindViewHolder stores the row in the delegate-wide field `recycler`, and the holder's setView
 * then reads it, so the store must come first. The nested RecyclerAdapter carries the target
 * width, height and click listener, and HomeBannerBgItemDelegate reads these when it draws and
 * clicks the image.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerBgDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Shared by every holder this delegate creates; it holds only the most recently bound row and
     * is meaningful only during the setView call that follows the store in onBindViewHolder.
     */
    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMEBANNERBG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return  new HomeBannerBgHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_bannerbg,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        // Must be written before setView runs, because setView reads the row from this field
        // rather than taking it as a parameter.
        recycler = list.get(i);
        ((HomeBannerBgHolder)viewHolder).setView();
    }

    public class HomeBannerBgHolder extends RecyclerView.ViewHolder{
        private RelativeLayout title_layout;
        private TextView title;
        private RecyclerView recycler_view;

        private HomeNavigationObject navigation;

        private HomeBannerBgHolder(@NonNull View view) {
            super(view);
            title_layout = view.findViewById(R.id.home_bannerbg_title_layout);
            title = view.findViewById(R.id.home_bannerbg_title_left);
            recycler_view = view.findViewById(R.id.home_bannerbg_recycler);

            // The layout manager is set once per holder here, while each bind swaps in a new
            // adapter or clears it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(layoutManager);
        }

        public void setView(){
            // The value of a HOMEBANNERBG row is cast directly to HomeNavigationObject; any other
            // value type throws ClassCastException here.
            navigation = (HomeNavigationObject)recycler.getValue();

            if (TextUtil.isString(navigation.getName())){
                title.setText(navigation.getName());
                title_layout.setVisibility(View.VISIBLE);
            }else {
                // GONE collapses the whole title row, so a nameless banner takes no title space.
                title_layout.setVisibility(View.GONE);
            }

            List<MainRecycler> list = getList(navigation.getImages());
            // When there are no images, this bind clears the adapter and sets no listener.
            if (list.size() > 0){
                RecyclerAdapter adapter = new RecyclerAdapter(list);
                // Size travels on the adapter's fields so the item delegate can size its media
                // view from them.
                adapter.width = navigation.getWidth();
                adapter.height = navigation.getHeight();
                recycler_view.setTag(navigation);
                recycler_view.setAdapter(adapter);
                // HomeBannerBgItemDelegate reads adapter.listener inside its own click handler,
                // not at bind time, so assigning it after setAdapter still takes effect on click.
                adapter.listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)v.getContext()).app.linkClick(v.getContext(),navigation);
                    }
                };
            }else {
                recycler_view.setAdapter(null);
            }
        }

        /**
         * Returns zero or one rows: only images.get(0) is used, so three images still give one
         * HOMEBANNERBGITEM row, and a null or empty list gives an empty result, which makes
         * setView clear the adapter.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.ImageItem> images){
            List<MainRecycler> list = new ArrayList<>();

            if (images != null && images.size() > 0){
                MainRecycler recycler = new MainRecycler();
                recycler.setType(Recycler.HOMEBANNERBGITEM);
                recycler.setValue(images.get(0));
                list.add(recycler);
            }

            return list;
        }
    }
}
