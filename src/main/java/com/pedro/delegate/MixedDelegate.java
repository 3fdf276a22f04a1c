/*
 * Renders items of type MIXED as a section with a title, a "more" control and up to two horizontal
 * strips of goods. getList places the first nine goods in recycler1 and any remaining goods in
 * recycler2, binding recycler2 itself through the second setView overload. When a strip is already
 * scrolled to its right end, a further leftward drag of more than 200px opens ProductListActivity
 * for the section, the same as tapping "more". Both strips' touch listeners share the holder's
 * start field.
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

public class MixedDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * The bound item; setView reads it, so onBindViewHolder assigns it first.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.MIXED;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MixedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mixed,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ((MixedHolder)holder).setView();
    }

    private class MixedHolder extends RecyclerView.ViewHolder{
        private Context context;
        public TextView title;
        public TextView more;
        public RecyclerView recycler1;
        public RecyclerView recycler2;

        /**
         * X position where a drag at the strip's end began; 0 means no drag has been recorded.
         * Both strips share it.
         */
        float start;

        public MixedHolder(View itemView) {
            super(itemView);
            start = 0;
            this.context = itemView.getContext();
            title = itemView.findViewById(R.id.gallery_title);
            more = itemView.findViewById(R.id.gallery_more);
            recycler1 = itemView.findViewById(R.id.gallery_recycler1);
            recycler2 = itemView.findViewById(R.id.gallery_recycler2);

            LinearLayoutManager layoutManager1 = new LinearLayoutManager(itemView.getContext());
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(itemView.getContext());
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

            recycler1.setLayoutManager(layoutManager1);
            recycler2.setLayoutManager(layoutManager2);

            // Minimum strip height is one third of the screen width, capped at 360px: 720px gives
            // 240, and 1440px gives 480, which is capped to 360.
            int with = MyApplication.dm.widthPixels/3;
            if (with>360){
                with = 360;
            }

            recycler1.setMinimumHeight(with);
            recycler2.setMinimumHeight(with);
        }

        public void setView(){
            NavigationObject object = (NavigationObject) mainRecycler.getValue();

            // getList also binds recycler2 and shows or hides it, depending on how many goods
            // there are.
            List<MainRecycler> list = getList(object.getGoodsList());

            RecyclerAdapter adapter = new RecyclerAdapter(list);
            // The section object is kept on the strip so the touch listener can open its list.
            recycler1.setTag(object);
            recycler1.setAdapter(adapter);

            recycler1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // canScrollHorizontally(1) is false once the strip cannot move further right,
                    // which is the only case where the gesture is tracked.
                    boolean bottom = v.canScrollHorizontally(1);

                    if (!bottom){
                        switch (event.getAction()){
                            case MotionEvent.ACTION_UP:
                                float end = event.getX();
                                // A leftward drag of more than 200px opens the list; for example,
                                // start 900 and end 650 gives 250.
                                if(start - end > 200){
                                    NavigationObject model = (NavigationObject) v.getTag();
                                    setOnClick(model);
                                }
                                start = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Only the first MOVE sets start, so it holds the drag's beginning
                                // rather than its latest point.
                                if (start==0){
                                    start = event.getX();
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                start = 0;
                                break;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        start = 0;
                    }

                    // Returning false leaves the touch to the RecyclerView, so normal scrolling
                    // and item taps still work.
                    return false;
                }
            });

            // Falls back to the title when the name is null or not a usable string.
            String titles = object.getName();
            if (!TextUtil.isString(titles)){
                titles = object.getTitle();
            }
            title.setText(titles);

            setOnClickListener();
        }

        /**
         * Binds the second strip from getList with goods after the ninth, using the same
         * end-of-strip drag rule as recycler1.
         */
        public void setView(List<MainRecycler> list){
            NavigationObject object  = (NavigationObject) mainRecycler.getValue();
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler2.setTag(object);
            recycler2.setAdapter(adapter);

            recycler2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean bottom = v.canScrollHorizontally(1);
                    if (!bottom){
                        switch (event.getAction()){
                            case MotionEvent.ACTION_UP:
                                float end = event.getX();
                                if(start - end > 200){
                                    NavigationObject model = (NavigationObject) v.getTag();
                                    setOnClick(model);
                                }

                                start = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (start==0){
                                    start = event.getX();
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                start = 0;
                                break;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        start = 0;
                    }
                    return false;
                }
            });
            setOnClickListener();
        }

        private void setOnClickListener(){
            // The tag is taken from mainRecycler at bind time, so a recycled holder opens the
            // section it currently shows.
            more.setTag(mainRecycler.getValue());

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationObject object = (NavigationObject) v.getTag();
                    setOnClick(object);
                }
            });
        }

        /**
         * Serializes the section into a StartUtil and opens ProductListActivity.
         */
        private void setOnClick(NavigationObject model){
            StartUtil util = new StartUtil(context);
            util.setSerializable(model);
            util.startForActivity(ProductListActivity.class);
        }

        /**
         * With 12 goods, 9 go to recycler1 and 3 to recycler2, and recycler2 is shown. With 9 or
         * fewer, all go to recycler1 and recycler2 is hidden. Every entry is typed RECOMMENDITEM.
         */
        private List<MainRecycler> getList(List<NavigationObject.GoodsItem> list){
            List<MainRecycler> list1 = new ArrayList<>();
            List<MainRecycler> list2 = new ArrayList<>();
            if (list.size()>9){
                for (int i = 0;i<9;i++){
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.RECOMMENDITEM);
                    recycler.setValue(list.get(i));
                    list1.add(recycler);
                }

                for (int i = 9;i<list.size();i++){
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.RECOMMENDITEM);
                    recycler.setValue(list.get(i));
                    list2.add(recycler);
                }

                recycler2.setVisibility(View.VISIBLE);
                setView(list2);
            }else {
                recycler2.setVisibility(View.GONE);
                for (int i = 0;i<list.size();i++){
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.RECOMMENDITEM);
                    recycler.setValue(list.get(i));
                    list1.add(recycler);
                }
            }

            return list1;
        }

        private boolean isVisBottom(RecyclerView recyclerView){
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            //屏幕中最后一个可见子项的position
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            //当前屏幕已显示的子项总数
            int visibleItemCount = layoutManager.getChildCount();
            //适配器中的子项总数
            int totalItemCount = layoutManager.getItemCount();
            //RecyclerView的当前滚动状态
            int state = recyclerView.getScrollState();

            if (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 2 && state == recyclerView.SCROLL_STATE_IDLE) {
                //滑动到底部
                return true;
            }else{
                return false;
            }
        }
    }
}
