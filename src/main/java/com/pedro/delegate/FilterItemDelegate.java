/*
 * Binds each FILTERITEM row as a checkbox. Its checked state mirrors whether the app state holds
 * that option, and check changes are written back to that state. onBindViewHolder puts the item in
 * a shared field that setValue reads at once. The value is either a Filter, labelled by its name,
 * or a CategoryFilters, labelled by its Option's value. After each user change, the row calls the
 * listener on the adapter passed to the constructor, which lets the owning group row refresh its
 * clear control.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtListObject;

import java.io.Serializable;
import java.util.List;

public class FilterItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Its listener field must be non-null by the time a user toggles any checkbox, since every
     * change calls it.
     */
    private RecyclerAdapter adapter;
    private MainRecycler mainRecycler;

    public FilterItemDelegate(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.FILTERITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_filter_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be set before setValue, which reads the item from this field; the field is shared
        // by every holder of this delegate.
        mainRecycler = items.get(position);
        FilterItemHolder filterItemHolder = (FilterItemHolder) holder;
        filterItemHolder.setValue();
    }

    private class FilterItemHolder extends RecyclerView.ViewHolder {

        private CheckBox item;
        private BaseActivity context;

        public FilterItemHolder(View itemView) {
            super(itemView);
            context = (BaseActivity) itemView.getContext();
            item = itemView.findViewById(R.id.filter_item_name);
        }

        public void setValue() {
            // A value of any other type leaves the checkbox as its last bind left it.
            Serializable value = mainRecycler.getValue();
            if (value instanceof PdtListObject.Filter) {
                showFilter(value);
            }
            if (value instanceof PdtListObject.CategoryFilters) {
                showCategory(value);
            }
        }

        private void showCategory(Serializable serializable) {
            final PdtListObject.CategoryFilters categoryFilters = (PdtListObject.CategoryFilters) serializable;
            item.setVisibility(View.VISIBLE);
            item.setText(categoryFilters.getOption().getValue());
            // The tag must be set before setChecked. A listener from an earlier bind is detached
            // before setChecked, so it cannot fire and read the item from this tag.
            item.setTag(categoryFilters);
            item.setOnCheckedChangeListener(null);

            // The checked state comes from the app state, not from the row's own data, so a rebind
            // always reflects the current selection.
            if (context.app.containsFilterItem(categoryFilters)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the option from the tag, which the bind above has already pointed at
                    // this row's option.
                    PdtListObject.CategoryFilters filters = (PdtListObject.CategoryFilters) buttonView.getTag();
                    if (isChecked) {
                        // Adds or removes this option in the app state, then calls the adapter's
                        // listener so the group row can update its clear control.
                        context.app.setFiltersItem(filters);
                    } else {
                        context.app.removeFiltersItem(filters);
                    }
                    adapter.listener.onClick(buttonView);
                }
            });
        }

        private void showFilter(Serializable serializable) {
            final PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
            item.setVisibility(View.VISIBLE);
            item.setText(filter.getName());
            item.setTag(filter);
            // Detached so that the state-driven setChecked below does not run the write-back and
            // listener call of a previous bind.
            item.setOnCheckedChangeListener(null);

            if (context.app.containsFilterItem(filter)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }

            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PdtListObject.Filter filters = (PdtListObject.Filter) buttonView.getTag();
                    if (isChecked) {
                        context.app.setFiltersItem(filters);
                    } else {
                        context.app.removeFiltersItem(filters);
                    }
                    adapter.listener.onClick(buttonView);
                }
            });
        }
    }
}
