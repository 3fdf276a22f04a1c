/*
 * Renders message rows in a delegate-based RecyclerView list, taking the rows whose type equals
 * Recycler.ACMSG. Binding copies the row into the shared mainRecycler field and then calls the
 * holder's setView, which reads that field, so these two steps must stay in that order. Each row
 * shows a title and HTML content, uses its background to mark unread messages, and opens
 * MessageItemActivity with the message when tapped. Its delete control posts the message id to the
 * server and, on an OK reply, removes the row from the adapter's list.
 */
package com.pedro.delegate;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.lzy.okgo.model.Response;
import com.pedro.account.MessageItemActivity;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.AcMsgObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.widget.MyToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class AcMsgDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row being bound. onBindViewHolder sets it and AcMsgHolder.setView reads it straight after,
     * so it points at the right row only during that call.
     */
    private MainRecycler mainRecycler;
    /**
     * Adapter whose list the delete callback edits and then redraws.
     */
    private RecyclerAdapter adapter;

    public AcMsgDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        int type = items.get(position).getType();
        return type == Recycler.ACMSG;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AcMsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_acmsg, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Must be assigned before setView runs, because setView takes no parameter and reads this
        // field.
        mainRecycler = items.get(position);
        AcMsgHolder item = (AcMsgHolder)holder;
        item.setView();
    }

    private class AcMsgHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private TextView content;
        private TextView delete;
        private View item;

        public AcMsgHolder(View itemView) {
            super(itemView);
            this.item = itemView;

            name = itemView.findViewById(R.id.ac_msg_name);
            content = itemView.findViewById(R.id.ac_msg_content);
            delete = itemView.findViewById(R.id.ac_msg_delete);
        }

        public void setView(){
            AcMsgObject.Message value = (AcMsgObject.Message)mainRecycler.getValue();

            int bg_white = item.getContext().getResources().getColor(R.color.bg_white);
            int bg_cut = item.getContext().getResources().getColor(R.color.bg_cut);

            // The tags carry each row's data to the click listeners below. The listeners read it
            // back from the clicked view, not from mainRecycler, because that field points at
            // another row once a later row is bound.
            item.setTag(value);
            delete.setTag(mainRecycler);
            name.setText(value.getTitle());
            content.setText(Html.fromHtml(value.getContent()));

            // Both branches set a color, read messages bg_white and unread ones bg_cut, so a
            // recycled view never keeps the previous row's background.
            if(value.isRead()){
                item.setBackgroundColor(bg_white);
            }else{
                item.setBackgroundColor(bg_cut);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcMsgObject.Message data = (AcMsgObject.Message)view.getTag();
                    StartUtil util = new StartUtil(item.getContext());
                    util.setSerializable(data);
                    util.setRequest(CkRequest.MSG);
                    util.startForActivity(MessageItemActivity.class);
                }
            });

            delete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    MainRecycler data = (MainRecycler)view.getTag();
                    deleteMsg(data);
                }
            });
        }

        /**
         * Sends a JSON body {"id": message id} to HttpPath.MsgDelete. The row is dropped only
         * inside onSuccess and only when portal.isOK(). Otherwise portal's message is shown as a
         * toast and the list stays unchanged.
         */
        private void deleteMsg(final MainRecycler mainRecycler){
            JSONObject all = new JSONObject();
            try {
                all.put("id",((AcMsgObject.Message)mainRecycler.getValue()).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.post(HttpPath.MsgDelete, all, new MyCallback(item.getContext()) {
                @Override
                public void onSuccess(Response<String> response) {
                    // portal is read only after the base onSuccess has run.
                    super.onSuccess(response);
                    if(!portal.isOK()){
                        MyToast.sendToast(item.getContext(),portal.getMsg());
                        return;
                    }

                    // Removes the tagged MainRecycler by object equality, then redraws the whole
                    // list rather than a single position.
                    adapter.list.remove(mainRecycler);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
