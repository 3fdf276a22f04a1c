/*
 * Renders one recommendation row: a title, a "more" link and a horizontal nested list of goods
 * taken from a NavigationObject. onBindViewHolder stores the bound entry in a delegate field and
 * then calls the holder's setView, which reads that field, so the field must be set first. setView
 * turns each goods item into a RECOMMENDITEM entry for a new RecyclerAdapter and tags the nested
 * list with the NavigationObject. ProductListActivity opens with that object from the "more" link,
 * or from a leftward swipe made once the nested list can scroll no further right.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Entry from the latest bind. It is shared by every holder this delegate creates, and setView
     * and setOnClickListener read it during that same bind.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims entries of type Recycler.RECOMMEND, whose value setView later casts to
        // NavigationObject.
        return items.get(position).getType() == Recycler.RECOMMEND;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_recommend, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);

        RecommendHolder spawnHolder = (RecommendHolder) holder;
        spawnHolder.setView();
    }

    private class RecommendHolder extends RecyclerView.ViewHolder{

        private Context context;

        //滑动开始时的横坐标，0表示尚未记录
        float start = 0;
        public TextView title;
        public TextView more;
        public RecyclerView recycler;

        public RecommendHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();

            title = itemView.findViewById(R.id.gallery_title);
            more = itemView.findViewById(R.id.gallery_more);
            recycler = itemView.findViewById(R.id.gallery_recycler);

            // The nested list scrolls sideways, and the swipe check in setView depends on this
            // through canScrollHorizontally(1).
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(layoutManager);

            //最小高度为屏幕宽度的三分之一，最大不超过360
            int width = MyApplication.dm.widthPixels / 3;
            // Example: a 1080 px wide screen gives 360, which is kept; a 1440 px screen gives 480,
            // which is capped to 360.
            if(width > 360)
                width = 360;

            recycler.setMinimumHeight(width);
        }

        public void setView(){
            final NavigationObject navigationObject = (NavigationObject)mainRecycler.getValue();
            List<NavigationObject.GoodsItem> goodsItems = navigationObject.getGoodsList();

            List<MainRecycler> items = getList(goodsItems);

            RecyclerAdapter adapter = new RecyclerAdapter(items);
            recycler.setTag(navigationObject);
            // A new adapter is built on every bind, so a recycled holder never shows the previous
            // row's goods.
            recycler.setAdapter(adapter);

            // start stays 0 until the first move seen while the list is at its right end. A lift
            // whose x is more than 200 px left of start opens the product list: start 900 and lift
            // 650 give 250 and open it, while lift 750 gives 150 and does nothing. Returning false
            // leaves every event to the nested list, so its own scrolling is unaffected.
            recycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    //判断是否滑动到底部
                    if(!v.canScrollHorizontally(1)){
                        switch (event.getAction()){
                            case MotionEvent.ACTION_MOVE:
                                if(start == 0)
                                    start = event.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                                float end = event.getX();
                                if(start - end > 200){
                                    // The object comes from the view tag set in this bind, not
                                    // from the shared field, which a later bind may have replaced.
                                    NavigationObject navigationObject = (NavigationObject)v.getTag();

                                    setOnClick(navigationObject);
                                }
                                // Reset after every lift, whether or not the swipe qualified, so
                                // the next gesture records a fresh start.
                                start = 0;
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                start = 0;
                                break;
                        }
                    } else {
                        // The list can scroll again, so any recorded start no longer applies.
                        start = 0;
                    }
                    return false;
                }
            });

            String title_text = navigationObject.getName();
            // Falls back to the title when TextUtil.isString rejects the name.
            if(!TextUtil.isString(title_text))
                title_text = navigationObject.getTitle();

            title.setText(title_text);

            setOnClickListener();
        }

        private void setOnClickListener(){
            // Tagging the view lets the click use the object from this bind rather than whatever
            // the shared field holds at click time.
            more.setTag(mainRecycler.getValue());
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationObject navigationObject = (NavigationObject)v.getTag();
                    setOnClick(navigationObject);
                }
            });
        }

        private void setOnClick(NavigationObject navigationObject){
            // Shared by the swipe and the "more" click; it passes the NavigationObject to
            // ProductListActivity as a serializable extra through StartUtil.
            StartUtil startUtil = new StartUtil(context);
            startUtil.setSerializable(navigationObject);
            startUtil.startForActivity(ProductListActivity.class);
        }


        //处理获取的列表
        private List<MainRecycler> getList(List<NavigationObject.GoodsItem> goodsItems){
            // One RECOMMENDITEM entry per goods item, in the same order; an empty goods list
            // yields an empty nested list.
            List<MainRecycler> recyclers = new ArrayList<>();
            for(int i = 0;i < goodsItems.size();i ++){
                MainRecycler mainRecycler = new MainRecycler();
                mainRecycler.setType(Recycler.RECOMMENDITEM);
                mainRecycler.setValue(goodsItems.get(i));

                recyclers.add(mainRecycler);
            }

            return recyclers;
        }
        //检测是否滑到底部
        private boolean isVisBottom(RecyclerView recyclerView){
            // True only when children are laid out, the last visible position is the
            // second-to-last item and scrolling has stopped; with 10 items, that means last
            // visible position 8.
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int state = recyclerView.getScrollState();
            if(visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 2 && state == RecyclerView.SCROLL_STATE_IDLE){
                return true;
            }
            return false;
        }
    }
}
