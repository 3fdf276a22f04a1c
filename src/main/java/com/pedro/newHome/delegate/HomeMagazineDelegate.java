/*
 * Draws a magazine row: an optional title, a cover MediaView, and a vertical list of
 * HOMEMAGAZINEITEM child rows. The list is shown only when the row's layout position is in the
 * outer adapter's magazines collection. A tap on the cover calls adapter.setMagazine with that
 * position and then notifyItemChanged with payload 1, so this delegate binds again and checks
 * magazines to decide whether the list is visible. The outer adapter must expose mRecycler with a
 * LinearLayoutManager, because the click handler casts it.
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
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeMagazineDelegate extends AdapterDelegate<List<MainRecycler>> {
    private MainRecycler mainRecycler;
    /**
     * Outer feed adapter. It supplies magazines, setMagazine and mRecycler, which decide and
     * refresh the child list's visibility.
     */
    private RecyclerAdapter adapter;

    public HomeMagazineDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> MainRecycleres, int i) {
        return MainRecycleres.get(i).getType() == Recycler.HOMEMAGAZINE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MagazineHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_magezine, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> MainRecycleres, int pos, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        mainRecycler = MainRecycleres.get(pos);
        MagazineHolder magazineHolder = (MagazineHolder) viewHolder;
        magazineHolder.setView();
    }

    private class MagazineHolder extends RecyclerView.ViewHolder {
        /**
         * The cast requires the host to be a BaseActivity, or creating the holder throws.
         */
        private BaseActivity context;
        private MediaView media;
        private RecyclerView recycler;
        private RecyclerAdapter childAdapter;
        private HomeNavigationObject object;
        private RelativeLayout title_layout;
        private TextView title, more;

        private MagazineHolder(View view) {
            super(view);
            context = (BaseActivity) view.getContext();
            title_layout = view.findViewById(R.id.home_magazine_title_layout);
            title = view.findViewById(R.id.home_magazine_title);
            more = view.findViewById(R.id.home_magazine_more);
            media = view.findViewById(R.id.home_magazine_media);
            recycler = view.findViewById(R.id.home_magazine_recycler);
            LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler.setLayoutManager(manager);
        }

        public void setView() {
            object = (HomeNavigationObject) mainRecycler.getValue();

            if (TextUtil.isString(object.getName())) {
                title_layout.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            } else {
                title_layout.setVisibility(View.GONE);
            }

            int width = object.getWidth();
            int height = object.getHeight();
            // The cover is hidden only when both dimensions are zero. For example, width 0 and
            // height 300 stays visible and is passed to setImageViewParams.
            if (width == 0 && height == 0) {
                media.setVisibility(View.GONE);
            } else {
                media.setVisibility(View.VISIBLE);
                TextUtil.setImageViewParams(width, height, media);
            }
            if (object.getImages() != null && object.getImages().size() > 0) {
                // The second argument is true only when the height is more than twice the width.
                // For example, 300 by 700 gives true.
                media.showImg(object.getImages().get(0).getSource(), height > 2 * width);
            }

            List<MainRecycler> list = getList(object.getChildren());
            // A new child adapter is built on every bind, so the list always matches the bound
            // row's children.
            childAdapter = new RecyclerAdapter(list);
            recycler.setAdapter(childAdapter);

            // Visibility is worked out again on every bind, including the rebind that the cover
            // tap triggers, from whether magazines contains this row's current position.
            if (adapter.magazines != null && adapter.magazines.contains(getLayoutPosition())) {
                recycler.setVisibility(View.VISIBLE);
            } else {
                recycler.setVisibility(View.GONE);
            }

            media.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.setMagazine(getLayoutPosition());
                    adapter.notifyItemChanged(getLayoutPosition(), 1);
                    LinearLayoutManager manager = (LinearLayoutManager) adapter.mRecycler.getLayoutManager();
                    // Only when the tapped row is the last visible one is it scrolled to the top
                    // with zero offset, so whatever appears below the cover is not left past the
                    // bottom of the screen.
                    if (getLayoutPosition() == manager.findLastVisibleItemPosition()) {
                        manager.scrollToPositionWithOffset(getLayoutPosition(), 0);
                    }
                }
            });

            more.setVisibility(View.GONE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.app.linkClick(view.getContext(), object);
                }
            });
        }

        /**
         * A null children list gives an empty list, so nothing appears under the cover.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.child> children) {
            List<MainRecycler> list = new ArrayList<>();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    MainRecycler recycler = new MainRecycler();
                    recycler.setType(Recycler.HOMEMAGAZINEITEM);
                    recycler.setValue(children.get(i));
                    list.add(recycler);
                }
            }
            return list;
        }
    }
}
