/*
 * Shows one product size per cell; sizes that are not enabled are disabled and struck through.
 * onBindViewHolder stores the entry in a shared field, and setValue reads it right away.
 */
package com.pedro.delegate;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtSizeObject;

import java.util.List;

public class SizeDelegate extends AdapterDelegate<List<MainRecycler>> {

    private MainRecycler recycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.SIZE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SizeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_size, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        recycler = items.get(position);

        SizeHolder sizeHolder = (SizeHolder)holder;
        sizeHolder.setValue();
    }

    private class SizeHolder extends RecyclerView.ViewHolder{

        private TextView size;

        public SizeHolder(View itemView) {
            super(itemView);

            size = itemView.findViewById(R.id.size_txt);
        }

        public void setValue(){
            PdtSizeObject pdtSizeObject = (PdtSizeObject)recycler.getValue();

            size.setText(pdtSizeObject.getSize());

            // Both branches change only the strike-through bit and keep other paint flags. The
            // clearing branch removes a strike left on a recycled cell.
            size.setEnabled(pdtSizeObject.isEnabled());
            if(!pdtSizeObject.isEnabled())
                size.setPaintFlags(size.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else
                size.setPaintFlags(size.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
