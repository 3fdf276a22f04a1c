/*
 * Draws one saved delivery address for rows typed Recycler.RECEIVERITEM and sets up its icons from
 * three adapter flags. onBindViewHolder stores the row in main, and setView reads it straight
 * away. When adapter.isCheck is set, the list is in picking mode and the check mark follows
 * adapter.itemChecked, or the default address when nothing is checked. Outside picking mode,
 * adapter.isSave shows the delete and edit icons. Both delete actions call receiverDelete on the
 * hosting context, and the edit icon opens ReceiverActivity only in save mode.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.account.ReceiverActivity;
import com.pedro.account.ReceiverListActivity;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.entity.ReceiversObject;
import com.pedro.utils.StartUtil;

import java.util.List;

public class ReceiverItemDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Shared adapter: read for isCheck, isSave, itemChecked and listener.
     */
    private RecyclerAdapter adapter;
    private MainRecycler main;

    public ReceiverItemDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only RECEIVERITEM rows.
        return items.get(position).getType() == Recycler.RECEIVERITEM;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReceiverItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_receiver_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((ReceiverItemHolder)holder).setView();
    }

    private class ReceiverItemHolder extends RecyclerView.ViewHolder{

        private Context context;
        private TextView delete, name, phone, city, detail;
        private RelativeLayout content_layout;
        private ImageView clear, def;

        public ReceiverItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            delete = itemView.findViewById(R.id.receiver_holder_delete);
            clear = itemView.findViewById(R.id.receiver_holder_clear);
            def = itemView.findViewById(R.id.receiver_holder_default);
            name = itemView.findViewById(R.id.receiver_holder_name);
            phone = itemView.findViewById(R.id.receiver_holder_phone);
            city = itemView.findViewById(R.id.receiver_holder_city);
            detail = itemView.findViewById(R.id.receiver_holder_detail);
            content_layout = itemView.findViewById(R.id.receiver_holder_content_layout);
        }

        public void setView(){
            ReceiversObject.Receiver item = (ReceiversObject.Receiver) main.getValue();
            // Each clickable view carries the Receiver as its tag so listeners read it from the
            // clicked view.
            content_layout.setTag(item);
            delete.setTag(item);
            clear.setTag(item);
            def.setTag(item);
            name.setText(String.format(context.getString(R.string.consignee),item.getConsignee()));
            phone.setText(item.getPhone());
            // Province, city and area names are joined with no separator between them.
            String cityString = item.getProvinceName() + item.getCityName() + item.getAreaName();
            city.setText(cityString);
            detail.setText(item.getAddress());
            //控件状态
            clear.setVisibility(View.GONE);
            def.setVisibility(View.GONE);
            if (!adapter.isCheck){//不是选择列表模式
                // Save mode shows the delete icon and turns the default icon into an edit icon for
                // every row.
                if (adapter.isSave){//是管理模式
                    clear.setVisibility(View.VISIBLE);
                    def.setVisibility(View.VISIBLE);
                    def.setImageResource(R.mipmap.edit);
                }else{//不是管理模式
                    // Outside both modes, only the address whose isDefault is 1 shows the check
                    // mark.
                    if (item.getIsDefault() == 1){
                        def.setVisibility(View.VISIBLE);
                        def.setImageResource(R.mipmap.sot);
                    }
                }
            }else{//是选择列表模式
                if (adapter.itemChecked != null ){
                    // itemChecked is cast to OrderObject.Receiver, a different type from the row's
                    // ReceiversObject.Receiver, so rows match by id only. When itemChecked is set,
                    // isDefault is ignored.
                    OrderObject.Receiver object = (OrderObject.Receiver) adapter.itemChecked;
                    if (object.getId() == item.getId()){
                        def.setVisibility(View.VISIBLE);
                        def.setImageResource(R.mipmap.sot);
                    }
                }else if (item.getIsDefault() == 1){
                    def.setVisibility(View.VISIBLE);
                    def.setImageResource(R.mipmap.sot);
                }
            }
            // Taps on the address body go to the adapter's shared listener, with the Receiver as
            // the view's tag.
            content_layout.setOnClickListener(adapter.listener);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The hosting context must be a ReceiverListActivity, or the cast on the next
                    // line throws ClassCastException.
                    ReceiversObject.Receiver item = (ReceiversObject.Receiver) v.getTag();
                    ((ReceiverListActivity)context).receiverDelete(item);
                }
            });
            clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clear icon triggers the same delete as the delete button.
                    ReceiversObject.Receiver item = (ReceiversObject.Receiver) v.getTag();
                    ((ReceiverListActivity)context).receiverDelete(item);
                }
            });
            def.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ReceiversObject.Receiver item = (ReceiversObject.Receiver) v.getTag();
                    // Outside save mode the icon is only a marker, and tapping it does nothing.
                    if (adapter.isSave){
                        StartUtil startUtil = new StartUtil(context);
                        startUtil.setSerializable(item);
                        // Opens the address editor with the request code CkRequest.RECEIVER.
                        startUtil.setRequest(CkRequest.RECEIVER);
                        startUtil.startForActivity(ReceiverActivity.class);
                    }
                }
            });
        }
    }

}
