/*
 * Binds rows of the account menu whose type equals Recycler.ACCOUNTITEM. Each row shows an
 * AccountItemObject's icon, name and hint, and is either a quit button or a normal entry with an
 * optional state area. Binding stores the item in the shared mainRecycler field, and setView reads
 * it right away. Clicks are not handled here: each row view gets its item as a tag plus the
 * adapter's shared listener, which can read the tag to tell rows apart.
 */
package com.pedro.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.AccountItemObject;
import com.pedro.entity.MainRecycler;
import com.pedro.utils.TextUtil;

import java.util.List;

/**
 * 我的
 */

public class AccountItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row being bound. It is set in onBindViewHolder just before setView reads it.
     */
    private MainRecycler mainRecycler;
    /**
     * Supplies the shared click listener attached to every row.
     */
    private RecyclerAdapter adapter;

    public AccountItemDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        int type = items.get(position).getType();
        return type == Recycler.ACCOUNTITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AccountItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_account_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        AccountItemHolder item = (AccountItemHolder)holder;
        item.setView();
    }

    private class AccountItemHolder extends RecyclerView.ViewHolder{

        private View itemView;

        private ImageView img;
        private TextView name;
        private TextView state;
        private View alarm;
        private TextView hint;

        private RelativeLayout item_layout;
        private LinearLayout quit;

        public AccountItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = itemView.findViewById(R.id.account_item_img);
            name = itemView.findViewById(R.id.account_item_name);
            state = itemView.findViewById(R.id.account_item_state);
            alarm = itemView.findViewById(R.id.account_item_alarm);
            hint = itemView.findViewById(R.id.account_item_hint);

            item_layout = itemView.findViewById(R.id.account_item_layout);
            quit = itemView.findViewById(R.id.account_quit);
        }

        public void setView(){
            AccountItemObject obj = (AccountItemObject)mainRecycler.getValue();
            img.setImageResource(obj.getIcon());
            name.setText(obj.getName());

            // Id -1 marks the quit row, so only the quit layout shows. Every other id shows the
            // normal layout. Both branches set both visibilities, so a recycled view never shows
            // both layouts.
            if(obj.getId() == -1){                  //退出
                quit.setVisibility(View.VISIBLE);
                item_layout.setVisibility(View.GONE);
            }else{
                quit.setVisibility(View.GONE);
                item_layout.setVisibility(View.VISIBLE);

                // A non-empty state shows as the alarm marker for id 2 and as text for any other
                // id. For example, id 2 with state "3" shows only the alarm, never the text "3".
                // With no state, both are hidden.
                if(TextUtil.isString(obj.getState())){
                    if(obj.getId() == 2){
                        alarm.setVisibility(View.VISIBLE);
                        state.setVisibility(View.GONE);
                    }else{
                        alarm.setVisibility(View.GONE);
                        state.setVisibility(View.VISIBLE);
                        state.setText(obj.getState());
                    }
                }else{
                    alarm.setVisibility(View.GONE);
                    state.setVisibility(View.GONE);
                }
            }

            // Set in both branches, so the quit row also gets its hint.
            hint.setText(obj.getHint());

            // The tag lets the shared listener find which item was tapped.
            itemView.setTag(obj);
            itemView.setOnClickListener(adapter.listener);
        }
    }
}
