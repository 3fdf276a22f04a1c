/*
 * Renders a HOMEMIXED row: an optional title above one or two horizontal product strips built from
 * the goods of a HomeNavigationObject. onBindViewHolder stores the row in mainRecycler and calls
 * setView(), which reads it, splits the goods through getList and fills the first strip. getList
 * fills the second strip itself, through setView(list), when there are more than nine entries.
 * Both strips share one touch-tracking field; a leftward drag past the right end of either strip
 * opens ProductListActivity for the section, while a tap on any item sends the same section object
 * to the application's linkClick.
 */
package com.pedro.newHome.delegate;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMixedDelegate extends AdapterDelegate<List<MainRecycler>> {
        /**
         * One field is shared by every holder from this delegate and is overwritten on each bind;
         * setView() reads it right afterwards.
         */
        private MainRecycler mainRecycler;
        
        @Override
        protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
                return items.get(position).getType() == Recycler.HOMEMIXED;
        }
        
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new HomeMixedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mixed,parent,false));
        }
        
        @Override
        protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
                HomeMixedHolder newHolder = (HomeMixedHolder) holder;
                mainRecycler=items.get(position);
                newHolder.setView();
        }
        
        
        private class HomeMixedHolder extends RecyclerView.ViewHolder {
                /**
                 * The cast needs this holder to be inflated inside a BaseActivity, whose app field
                 * the item click listeners use.
                 */
                private BaseActivity context;
                private RecyclerView recycler1,recycler2;
                private RelativeLayout title_layout;
                public TextView title;
                /**
                 * This is the X coordinate where the current drag was first seen at the right end,
                 * or 0 when no drag is being tracked; the touch listeners of both strips read and
                 * reset it.
                 */
                private float start=0;
                /**
                 * The bound section is set at the start of setView() and is read by setView(list),
                 * the click listeners and the strip tags.
                 */
                private HomeNavigationObject object;
                
                private HomeMixedHolder(View view) {
                        super(view);
                        this.context= (BaseActivity) view.getContext();
                        title_layout = view.findViewById(R.id.gallery_title_layout);
                        title = view.findViewById(R.id.gallery_title);
                        recycler1 = view.findViewById(R.id.gallery_recycler1);
                        recycler2 = view.findViewById(R.id.gallery_recycler2);
                        
                        LinearLayoutManager manager1 =new LinearLayoutManager(view.getContext());
                        manager1.setOrientation(RecyclerView.HORIZONTAL);
                        
                        LinearLayoutManager manager2 =new LinearLayoutManager(view.getContext());
                        manager2.setOrientation(RecyclerView.HORIZONTAL);
                        
                        recycler1.setLayoutManager(manager1);
                        recycler2.setLayoutManager(manager2);
                        
                        // Both strips get the same minimum height, worked out from the screen
                        // width. For example, a widthPixels of 1080 gives (1080 - 52) / 3 = 342
                        // with integer division.
                        int height = (MyApplication.dm.widthPixels - 52) / 3;
                        
                        recycler1.setMinimumHeight(height);
                        recycler2.setMinimumHeight(height);
                        
                }
                @SuppressLint("ClickableViewAccessibility")
                public void setView() {
                        // object must be set before getList runs, because getList may call
                        // setView(list), which tags the second strip with object.
                        object = (HomeNavigationObject) mainRecycler.getValue();
                        List<MainRecycler> list = getList(object.getGoodsList());
                        RecyclerAdapter adapter =new RecyclerAdapter(list);
                        // Any item tap in this strip passes the section object to linkClick; the
                        // view that was tapped is not used.
                        adapter.listener=new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        context.app.linkClick(itemView.getContext(),object);
                                }
                        };
                        // The tag lets the touch listener get the section back from the view it
                        // receives.
                        recycler1.setTag(object);
                        recycler1.setAdapter(adapter);
                        recycler1.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                        // A cancel, or a release while the strip can still scroll
                                        // right, ends tracking so that a later drag at the end
                                        // starts fresh.
                                        if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getAction() == MotionEvent.ACTION_UP && v.canScrollHorizontally(1))) {
                                                start=0;
                                        }
                                        // 已滑到最右端时，继续向左滑动超过阈值则进入列表页
                                        if (!v.canScrollHorizontally(1)) {
                                                switch (event.getAction()) {
                                                        //抬起
                                                case MotionEvent.ACTION_UP:
                                                        float end = event.getX();
                                                        // A leftward drag leaves start larger than end. For
                                                        // example, a first move at x = 900 and a release at
                                                        // x = 650 give 250, which is above 200, so the list
                                                        // opens; a release at 750 gives 150 and nothing
                                                        // happens.
                                                        if (start - end > 200) {
                                                                HomeNavigationObject tag = (HomeNavigationObject) v.getTag();
                                                                setOnClick(tag);
                                                        }
                                                        start=0;
                                                        break;
                                                        //滑动
                                                case  MotionEvent.ACTION_MOVE:
                                                        // Only the first move is recorded, with 0 meaning no
                                                        // start yet, so later moves keep the original
                                                        // starting point.
                                                        if (start==0){
                                                                start=event.getX();
                                                        }
                                                        break;
                                                
                                                default:
                                                        break;
                                                        
                                                }
                                        }
                                        
                                        // Returning false leaves the event to the RecyclerView, so
                                        // normal scrolling and item taps still work alongside this
                                        // tracking.
                                        return false;
                                }
                        });
                        if (TextUtil.isString(object.getName())){
                                this.title_layout.setVisibility(View.VISIBLE);
                                this.title.setText(object.getName());
                        }else {
                                this.title_layout.setVisibility(View.GONE);
                        }
                }
                @SuppressLint("ClickableViewAccessibility")
                public void setView(List<MainRecycler> list) {
                        RecyclerAdapter adapter =new RecyclerAdapter(list);
                        adapter.listener=new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        context.app.linkClick(itemView.getContext(),object);
                                }
                        };
                        // The second strip is tagged with the same section, so a drag past the end
                        // of either strip opens the same list.
                        recycler2.setTag(object);
                        recycler2.setAdapter(adapter);
                        // Drags at the end of this strip are handled the same way as in the first
                        // strip, and the start field is shared with it.
                        recycler2.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_CANCEL || (event.getAction() == MotionEvent.ACTION_UP && v.canScrollHorizontally(1))) {
                                                start=0;
                                        }
                                        // 已滑到最右端时，继续向左滑动超过阈值则进入列表页
                                        if (!v.canScrollHorizontally(1)) {
                                                switch (event.getAction()) {
                                                        //抬起
                                                        case MotionEvent.ACTION_UP:
                                                                float end = event.getX();
                                                                if (start - end > 200) {
                                                                        HomeNavigationObject tag = (HomeNavigationObject) v.getTag();
                                                                        setOnClick(tag);
                                                                }
                                                                start=0;
                                                                break;
                                                        //滑动
                                                        case  MotionEvent.ACTION_MOVE:
                                                                if (start==0){
                                                                        start=event.getX();
                                                                }
                                                                break;
                                                        
                                                        default:
                                                                break;
                                                        
                                                }
                                        }
                                        return false;
                                }
                        });
                }
                
                /**
                 * Starts ProductListActivity after handing the section object to StartUtil through
                 * setSerializable.
                 */
                private void setOnClick(HomeNavigationObject object) {
                        StartUtil startUtil =new StartUtil(context);
                        startUtil.setSerializable(object);
                        startUtil.startForActivity(ProductListActivity.class);
                }
                
                private List<MainRecycler> getList(List<HomeNavigationObject.GoodsItem> children) {
                        // A marker entry with isMore set to true is appended only when the list is
                        // non-empty and its last entry is not already a marker, so binding the
                        // same object again does not add a second marker. The children list must
                        // be non-null, and it is changed in place.
                        HomeNavigationObject.GoodsItem goodsItem =new HomeNavigationObject.GoodsItem();
                        goodsItem.setMore(true);
                        if (children.size()>0&&!children.get(children.size()-1).isMore()){
                                children.add(goodsItem);
                        }
                        // Every entry is wrapped as a RECOMMENDITEM row for the shared
                        // RecyclerAdapter.
                        List<MainRecycler> list =new ArrayList<>();
                        List<MainRecycler> list2 =new ArrayList<>();
                        // More than nine entries, marker included, are split across two strips:
                        // the first nine go to recycler1 and the rest to recycler2. For example,
                        // 12 goods plus the marker make 13 entries, split into 9 and 4; 8 goods
                        // plus the marker make 9, which stay in one strip.
                        if (children.size()>9){
                                for (int i=0;i<9;i++){
                                        MainRecycler recycler = new MainRecycler();
                                        recycler.setType(Recycler.RECOMMENDITEM);
                                        recycler.setValue(children.get(i));
                                        list.add(recycler);
                                }
                                for (int i=9;i<children.size();i++){
                                        MainRecycler recycler = new MainRecycler();
                                        recycler.setType(Recycler.RECOMMENDITEM);
                                        recycler.setValue(children.get(i));
                                        list2.add(recycler);
                                }
                                recycler2.setVisibility(View.VISIBLE);
                                setView(list2);
                        }else {
                                // With nine or fewer entries the second strip is hidden; an empty
                                // goods list gives an empty first strip and no marker.
                                recycler2.setVisibility(View.GONE);
                                for (int i=0;i<children.size();i++){
                                        MainRecycler recycler = new MainRecycler();
                                        recycler.setType(Recycler.RECOMMENDITEM);
                                        recycler.setValue(children.get(i));
                                        list.add(recycler);
                                }
                        }
                        return list;
                }
        }
}
