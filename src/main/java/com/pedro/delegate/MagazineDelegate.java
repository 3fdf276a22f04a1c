/*
 * Renders list items of type MAGAZINE as a title, a full-width cover image scaled to its aspect
 * ratio, and a vertical list of the item's children that can be expanded and collapsed. Which rows
 * are expanded is stored in the parent RecyclerAdapter's magazines collection, not in the holder.
 * Tapping the cover calls setMagazine on that adapter and asks it to rebind the row, and the
 * rebind reads the collection to decide visibility. onBindViewHolder stores the item in a shared
 * field that setView then reads.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.NavigationObject;

import java.util.ArrayList;
import java.util.List;

public class MagazineDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;

    /**
     * The parent adapter provides isNavList, the magazines positions and mRecycler; the
     * constructor supplies it, and this delegate changes its state when the cover is tapped.
     */
    private RecyclerAdapter adapter;
    public MagazineDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Selected only for items whose type is MAGAZINE.
        return items.get(position).getType() == Recycler.MAGAZINE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MagazineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_magezine,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be set before setView runs, because setView reads this field.
        mainRecycler = items.get(position);
        ((MagazineHolder)holder).setView();
    }

    private class MagazineHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView img;
        private RecyclerView recycler;
        private RecyclerAdapter childAdapter;
        public MagazineHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.magazine_title);
            img = itemView.findViewById(R.id.magazine_img);
            recycler = itemView.findViewById(R.id.magazine_recycler);

            LinearLayoutManager layoutManager1 = new LinearLayoutManager(itemView.getContext());
            layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(layoutManager1);
        }

        public void setView(){
            NavigationObject object = (NavigationObject) mainRecycler.getValue();
            title.setText(object.getName());

            // In a navigation list the title is hidden and only the cover and children show.
            if (adapter.isNavList){
                title.setVisibility(View.GONE);
            }

            int width = object.getWidth();
            int height = object.getHeight();

            int pi = MyApplication.dm.widthPixels;

            // Scale factor is screen width divided by the image width, with a zero width treated
            // as 1 to avoid dividing by zero. For example, a 540x300 image on a 1080px screen
            // gives ratio 2.0 and a height of 600.
            float ratio = width==0?1:(float)pi/width;

            int py = (int) (height*ratio);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pi,py);

            img.setLayoutParams(params);
            // Only the first image's source is loaded; a null or empty image list skips the load.
            if (object.getImages()!=null&&object.getImages().size()>0){
                String url = object.getImages().get(0).getSource();
                ImageLoader.getInstance().displayImage(url,img);
            }

            List<MainRecycler> list = getList(object.getChildren());
            childAdapter = new RecyclerAdapter(list);
            recycler.setAdapter(childAdapter);

            // Children show only if the parent adapter lists this row's layout position as
            // expanded.
            if (adapter.magazines!=null&&adapter.magazines.contains(getLayoutPosition())){
                recycler.setVisibility(View.VISIBLE);
            }else {
                recycler.setVisibility(View.GONE);
            }

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle state lives in the adapter, so notifyItemChanged is what makes
                    // setView run again and apply the new visibility.
                    adapter.setMagazine(getLayoutPosition());
                    adapter.notifyItemChanged(getLayoutPosition());
                    LinearLayoutManager layoutManager = (LinearLayoutManager) adapter.mRecycler.getLayoutManager();
                    // If the tapped row is the last visible one, it is scrolled to the top so that
                    // its expanded children come into view.
                    if (getLayoutPosition()==layoutManager.findLastVisibleItemPosition()){
                        layoutManager.scrollToPositionWithOffset(getLayoutPosition(),0);
                    }
                }
            });
        }

        /**
         * Wraps each child as a MAGAZINEITEM entry, so the child adapter renders it with
         * MagazineItemDelegate; children must not be null.
         */
        private List<MainRecycler> getList(List<NavigationObject.child> children){
            List<MainRecycler> list = new ArrayList<>();
            for (int i = 0;i<children.size();i++){
                MainRecycler recycler = new MainRecycler();
                recycler.setType(Recycler.MAGAZINEITEM);
                recycler.setValue(children.get(i));
                list.add(recycler);
            }

            return list;
        }
    }
}
