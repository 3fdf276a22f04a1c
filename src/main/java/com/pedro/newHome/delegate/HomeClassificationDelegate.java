/*
 * Binds HOMECLASSIFICATION rows: an optional title, a "look all" link and a nested vertical list
 * with one HOMECLASSIFICATIONITEM row per child of the navigation object, in child order. Each
 * bind builds a fresh RecyclerAdapter from the children, and HomeClassificationItemDelegate draws
 * each child row. onBindViewHolder stores the row in the shared field `mainRecycler`, which
 * setView reads next.
 */
package com.pedro.newHome.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeClassificationDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Last bound row, shared by all holders; setView depends on it being stored first.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> list, int i) {
        return list.get(i).getType() == Recycler.HOMECLASSIFICATION;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new HomeClassificationHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.holder_home_classification,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> list, int i, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> list1) {
        mainRecycler = list.get(i);
        ((HomeClassificationHolder)viewHolder).setView();
    }

    private class HomeClassificationHolder extends RecyclerView.ViewHolder{
        private BaseActivity context;
        private TextView title, look_all;
        private RecyclerView recycler_view;
        private HomeNavigationObject object;

        private HomeClassificationHolder(@NonNull View view) {
            super(view);
            // The holder's context is cast to BaseActivity because "look all" goes through its
            // app.linkClick.
            context = (BaseActivity)view.getContext();
            title = view.findViewById(R.id.home_classification_title);
            look_all = view.findViewById(R.id.home_classification_look_all);
            recycler_view = view.findViewById(R.id.home_classification_recycler);

            // Set once per holder; only the adapter changes between binds.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycler_view.setLayoutManager(layoutManager);
        }

        public void setView(){
            object = (HomeNavigationObject)mainRecycler.getValue();

            if (TextUtil.isString(object.getName())){
                title.setVisibility(View.VISIBLE);
                title.setText(object.getName());
            }else {
                // GONE removes the title's space when the name is missing.
                title.setVisibility(View.GONE);
            }

            List<MainRecycler> list = getList(object.getChildren());
            // A new adapter is made even for an empty list, so a recycled holder never keeps the
            // previous row's children.
            RecyclerAdapter adapter = new RecyclerAdapter(list);
            recycler_view.setAdapter(adapter);

            look_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field object at tap time, which is the navigation object from this
                    // holder's latest bind, and opens it as a whole.
                    context.app.linkClick(v.getContext(), object);
                }
            });
        }

        /**
         * Wraps each child in its own HOMECLASSIFICATIONITEM row in the same order, so four
         * children give four rows; null gives an empty list.
         */
        private List<MainRecycler> getList(List<HomeNavigationObject.child> children) {
            List<MainRecycler> list = new ArrayList<>();

            if (children != null){
                for (int i=0;i<children.size();i++){
                    MainRecycler main = new MainRecycler();
                    main.setType(Recycler.HOMECLASSIFICATIONITEM);
                    main.setValue(children.get(i));
                    list.add(main);
                }
            }

            return list;
        }
    }
}
