/*
 * Renders a filter group row: a header label that shows or hides a four-column grid of option
 * rows, plus a clear control that is visible only while the app state holds a selection for the
 * group. onBindViewHolder stores the bound item in a delegate field, and setValues then reads it,
 * so the two calls must run back to back. The value is either a PdtListObject.Filter, whose
 * options are strings, or a CategoryFilters, whose options are Option objects. Each option becomes
 * a FILTERITEM row in a fresh RecyclerAdapter. Option rows report check changes through that
 * adapter's listener, and the clear control removes the group's selection and rebinds the rows.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Set on each bind and shared by every holder of this delegate, so it only ever holds the most
     * recently bound item.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.FILTER;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_filter, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be set before setValues, which reads the item from this field rather than taking it
        // as an argument.
        mainRecycler = items.get(position);
        FilterHolder filterHolder = (FilterHolder) holder;
        filterHolder.setValues();
    }

    private class FilterHolder extends RecyclerView.ViewHolder {

        private BaseActivity context;
        private RecyclerView recycler;
        private TextView all, clear;

        public FilterHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            recycler = itemView.findViewById(R.id.filter_view);
            all = itemView.findViewById(R.id.filter_item_all);
            clear = itemView.findViewById(R.id.filter_item_clear);
            // Options are laid out four per row; for example, seven options fill one full row and
            // three cells of a second.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 4);
            manager.setOrientation(RecyclerView.VERTICAL);
            recycler.setLayoutManager(manager);
        }

        /**
         * Chooses a layout by the runtime type of the value; a value of any other type leaves
         * every view as the previous bind left it.
         */
        public void setValues() {
            Serializable value = mainRecycler.getValue();
            if (value instanceof PdtListObject.Filter) {
                showFilter(value);
            }
            if (value instanceof PdtListObject.CategoryFilters) {
                showCategory(value);
            }
        }

        private void showCategory(Serializable serializable) {
            final PdtListObject.CategoryFilters category = (PdtListObject.CategoryFilters) serializable;
            // Because isAll is forced to true here, the label block below always runs.
            category.setAll(true);
            List<MainRecycler> recyclers = new ArrayList<>();
            //全部选择项
            // 设置选择的控制
            if (category.isAll()) {
                RecyclerView view = (RecyclerView) all.getTag();
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    all.setText("+ " + category.getName());
                } else {
                    all.setText("\u2015 " + category.getName());
                }
            }

            // The clear control is shown only while the app state holds some selection for this
            // group.
            if (context.app.containsItem(category)) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }

            //第一项控制变量
            all.setTag(recycler);
            // The clear click reads the group from this tag when it fires, not from the captured
            // variable.
            clear.setTag(category);
            //第一项点击展开控制
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView view = (RecyclerView) all.getTag();
                    TextView textView = (TextView) v;
                    if (view.getVisibility() == View.VISIBLE) {        //显示
                        textView.setText("+ " + category.getName());
                        view.setVisibility(View.GONE);
                    } else {        //隐藏
                        textView.setText("\u2015 " + category.getName());
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Each option becomes its own CategoryFilters holding only that Option, with the group
            // name as upName. A group with three options yields three FILTERITEM rows.
            for (int i = 0, n = category.getOptions().size(); i < n; i++) {
                PdtListObject.CategoryFilters filter = new PdtListObject.CategoryFilters();
                filter.setOption((PdtListObject.CategoryFilters.Option) category.getOptions().get(i));
                filter.setUpName(category.getName());
                MainRecycler main = new MainRecycler();
                main.setValue(filter);
                main.setType(Recycler.FILTERITEM);
                recyclers.add(main);
            }

            MainRecycler item = new MainRecycler();
            item.setType(Recycler.FILTERITEM);
            item.setValue(category);

            final RecyclerAdapter adapter = new RecyclerAdapter(recyclers);
            // FilterItemDelegate calls its adapter's listener after every check change; with that
            // delegate on this adapter, the clear control's visibility is rechecked against the
            // app state after each toggle.
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.app.containsItem(category)) {
                        clear.setVisibility(View.VISIBLE);
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                }
            };

            recycler.setAdapter(adapter);

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PdtListObject.CategoryFilters categoryFilters = (PdtListObject.CategoryFilters) clear.getTag();
                    // Removes the group's selection from the app state, then notifyDataSetChanged
                    // rebinds every option row so each checkbox rereads the state.
                    context.app.removeFilterForType(categoryFilters);
                    clear.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Follows the same flow as showCategory, for a Filter whose options are plain strings.
         */
        private void showFilter(Serializable serializable) {
            final PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
            filter.setAll(true);
            List<MainRecycler> recyclers = new ArrayList<>();
            if (filter.isAll()) {
                RecyclerView view = (RecyclerView) all.getTag();
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    all.setText("+ " + filter.getName());
                } else {
                    all.setText("\u2015 " + filter.getName());
                }
            }

            all.setTag(recycler);
            clear.setTag(filter);

            if (context.app.containsItem(filter)) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.GONE);
            }

            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView view = (RecyclerView) all.getTag();
                    TextView textView = (TextView) v;
                    if (view.getVisibility() == View.VISIBLE) {
                        textView.setText("+ " + filter.getName());
                        view.setVisibility(View.GONE);
                    } else {
                        textView.setText("\u2015 " + filter.getName());
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Each string option becomes a new Filter named after the option, with the parent name
            // as upName; for example, options "S" and "M" give two rows named S and M under the
            // group's name.
            for (int i = 0, n = filter.getOptions().size(); i < n; i++) {
                PdtListObject.Filter filter_item = new PdtListObject.Filter();
                filter_item.setName(filter.getOptions().get(i));
                filter_item.setUpName(filter.getName());
                MainRecycler main = new MainRecycler();
                main.setValue(filter_item);
                main.setType(Recycler.FILTERITEM);
                recyclers.add(main);
            }

            final MainRecycler main = new MainRecycler();
            main.setType(Recycler.FILTERITEM);
            main.setValue(filter);

            final RecyclerAdapter adapter = new RecyclerAdapter(recyclers);
            adapter.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.app.containsItem(filter)) {
                        clear.setVisibility(View.VISIBLE);
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                }
            };
            recycler.setAdapter(adapter);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PdtListObject.Filter filter_ = (PdtListObject.Filter) clear.getTag();
                    context.app.removeFilterForType(filter_);
                    clear.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
