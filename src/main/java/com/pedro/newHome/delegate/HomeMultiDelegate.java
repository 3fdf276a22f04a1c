/*
 * Renders a HOMEMULTI row: an optional title and a single-row grid with one column for each child
 * of a HomeNavigationObject, sized from the object's width and height. onBindViewHolder stores the
 * row in the delegate field main and calls showView, which reads it. showView sizes the container,
 * wraps each child as a HOMEMULTIITEM row and attaches a new RecyclerAdapter. The holder also has
 * start, stop and release calls that hand its grid to VideoUtil for video playback.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;
import com.pedro.utils.VideoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeMultiDelegate extends AdapterDelegate<List<MainRecycler>> {
        /**
         * One field is shared by every holder from this delegate and is overwritten on each bind;
         * showView reads it straight after.
         */
        private MainRecycler main;
        
        @Override
        protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
                return items.get(position).getType() == Recycler.HOMEMULTI;
        }
        
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new HomeMultiHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_multi,parent,false));
        }
        
        @Override
        protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
                HomeMultiHolder multiHolder = (HomeMultiHolder) holder;
                this.main =items.get(position);
                multiHolder.showView();
        }
        
        public class HomeMultiHolder extends RecyclerView.ViewHolder {
                private TextView title;
                private RecyclerView recyclerView;
                private LinearLayout layout;
                private GridLayoutManager manager;
                private HomeMultiHolder(View view) {
                        super(view);
                        this.layout = view.findViewById(R.id.holder_multi_layout);
                        this.title = view.findViewById(R.id.holder_multi_title);
                        this.recyclerView = view.findViewById(R.id.holder_multi_recycler);
                        
                        // The starting span count of 2 is replaced in showView by the number of
                        // children.
                        this.manager = new GridLayoutManager(view.getContext(),2);
                        this.recyclerView.setLayoutManager(manager);
                        // Nested scrolling is turned off so that the grid does not take part in
                        // the outer list's scrolling on its own.
                        this.recyclerView.setNestedScrollingEnabled(false);
                        VideoUtil.setRecyclerViewChildAttachedListener(recyclerView);
                }
        
                public void showView() {
                        HomeNavigationObject object =(HomeNavigationObject) main.getValue();
                        
                        // 25dp is converted to pixels and added to the container height only when
                        // a title is shown.
                        int title_height = TextUtil.dp2px(itemView.getContext(), 25.0F);
                        
                        if (TextUtil.isString(object.getName())){
                                title.getLayoutParams().height=title_height;
                                title.setVisibility(View.VISIBLE);
                                title.setText(object.getName());
                                
                        }else {
                                title.setVisibility(View.GONE);
                        }
                        
                        // One span per child puts all the children in a single row. At least one
                        // child is needed: GridLayoutManager rejects a span count below 1, and the
                        // height calculation below divides by the child count.
                        manager.setSpanCount(object.getChildren().size());
                        
                        int lastVideoWidth = object.getWidth();
                        int lastVideoHeight = object.getHeight();
                        
                        // The container height is read only after this call, which receives the
                        // layout together with the object's width and height.
                        TextUtil.setImageViewParams(lastVideoWidth,lastVideoHeight,layout);
                        
                        double itemHeight = (double) layout.getLayoutParams().height / (double)object.getChildren().size();
                        
                        if (TextUtil.isString(object.getName())){
                                // The title height is added after the division, so it counts only
                                // once. For example, a 600 px container with 3 children gives 200;
                                // with a name and a 25dp title of 75 px it becomes 275, and
                                // Math.ceil rounds any fraction up before the cast to int.
                                itemHeight = (double) layout.getLayoutParams().height / (double)object.getChildren().size()+title_height;
                        }
                        itemHeight = Math.ceil(itemHeight);
                        layout.getLayoutParams().height = (int) itemHeight;
                        layout.requestLayout();
                        
                        List<MainRecycler> list =new ArrayList<>();
                        for (int i = 0; i< object.getChildren().size(); i++){
                                MainRecycler recycler =new MainRecycler();
                                recycler.setType(Recycler.HOMEMULTIITEM);
                                recycler.setValue((Serializable) object.getChildren().get(i));
                                list.add(recycler);
                        }
                        RecyclerAdapter adapter =new RecyclerAdapter(list);
                        recyclerView.setAdapter(adapter);
                }
                
                /**
                 * Start, stop and release are each handed to VideoUtil together with this holder's
                 * grid manager and RecyclerView.
                 */
                public void startCurrentVideo(){
                        VideoUtil.startCurrentVideo(manager,recyclerView);
                }
                
                public void stopCurrentVideo(){
                        VideoUtil.stopCurrentVideo(manager,recyclerView);
                }
                
                public void releaseCurrentVideo(){
                        VideoUtil.releaseCurrentVideo(manager,recyclerView);
                }
                
        }
        
}
