/*
 * Binds editable profile rows of type Recycler.ACCOUNTDATA and reads the edited values back for
 * saving. setView fills each row from an AccountObject.Attribute, shows the gender codes as
 * display text, and decides whether each row can be edited from the attribute type and the
 * adapter's isSave flag. Birth and area rows open a date picker or a wheel on the hosting
 * AccountDataActivity instead of taking typed text, and name and nickname rows get a
 * length-limited text watcher. getValue turns a row back into an attribute/value JSON object, or
 * into null when nothing should be sent. Binding writes the shared mainRecycler field just before
 * setView reads it.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.account.AccountDataActivity;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.AccountObject;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.WatcherText;
import com.pedro.utils.TextUtil;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-个人资料-子项
 */

public class AccountDataDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Row being bound. It is set in onBindViewHolder and read by the holder's setView in the same
     * call.
     */
    private MainRecycler mainRecycler;
    /**
     * Its isSave flag decides whether rows can be edited.
     */
    private RecyclerAdapter adapter;

    public AccountDataDelegate(RecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        int type = items.get(position).getType();
        return type == Recycler.ACCOUNTDATA;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AccountDataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_account_data, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        AccountDataHolder item = (AccountDataHolder)holder;
        item.setView();
    }

    public class AccountDataHolder extends RecyclerView.ViewHolder{

        /**
         * Cast to AccountDataActivity when a birth or area row is tapped, so the holder's views
         * must be inflated from that activity.
         */
        private Context context;
        private TextView name;
        private EditText edit;
        private AccountObject.Attribute attr;
        private String type;

        /**
         * One watcher per holder, built with 20 and the edit field. It is attached only while the
         * holder shows a name or nickname row.
         */
        private WatcherText textWatcher;

        public AccountDataHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();

            name = itemView.findViewById(R.id.account_data_name);
            edit = itemView.findViewById(R.id.account_data_edit);

            textWatcher = new WatcherText(20,edit);
        }

        public void setView(){
            // Detached before any setText so it does not react to the bound text, and so a
            // recycled holder that now shows another type does not keep it. It is re-added below
            // only for name and nickname.
            edit.removeTextChangedListener(textWatcher);

            attr = (AccountObject.Attribute)mainRecycler.getValue();
            type = attr.getType();
            name.setText(attr.getName());
            // A null value becomes "", which leads to setHint. The codes male and female display
            // as 男 and 女, and any other value displays as stored.
            String value = Objects.toString(attr.getValue(),"");

            if(TextUtil.isString(value)){
                if (value.equals("male")) {
                    edit.setText("男");
                } else if (value.equals("female")) {
                    edit.setText("女");
                }else{
                    edit.setText(value);
                }
            }else{
                setHint(edit,attr.getType());
            }

            // Mobile rows are never editable, and getValue returns null for them.
            if(attr.getType().equals("mobile")){
                edit.setEnabled(false);
            }else if(attr.getType().equals("birth")){                   //出生年月日
                // A birth date that is already set stays locked even in save mode. An empty one
                // becomes a picker trigger only when isSave is true. Turning off
                // focusable-in-touch-mode keeps the keyboard from opening, so a tap reaches the
                // click listener.
                if(TextUtil.isString(value)){
                    edit.setEnabled(false);
                }else{
                    edit.setHint(context.getString(R.string.account_data_3_hint));
                    if(adapter.isSave){
                        edit.setEnabled(true);
                        edit.setFocusableInTouchMode(false);
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AccountDataActivity activity = (AccountDataActivity)context;
                                activity.showDatePicker(view);
                            }
                        });
                    }else{
                        edit.setEnabled(false);
                    }
                }
            }else if(attr.getType().equals("area")){                //地区
                // The area value must be null or a Gson LinkedTreeMap, or this cast throws. Absent
                // or null keys count as "" and parts join with no separator, e.g. "A" + "B" + "C"
                // gives "ABC".
                LinkedTreeMap json = attr.getValue() == null ? new LinkedTreeMap() : (LinkedTreeMap)attr.getValue();
                String cityName = "";
                String areaName = "";
                String provinceName = "";
                // City and area are read only when non-null. Province is checked with containsKey
                // and then null-checked, so a missing or null province both give "".
                if(json.get("cityName") != null)     cityName = (String)json.get("cityName");
                if(json.get("areaName") != null)     areaName = (String)json.get("areaName");
                if(json.containsKey("provinceName")) {
                    provinceName = (String)json.get("provinceName");
                    if(provinceName == null){
                        provinceName = "";
                    }
                }
                String address = provinceName + cityName + areaName;
                edit.setText(address);
                // In save mode the area field acts as a tap target that opens the wheel. It is not
                // focusable for typing.
                if(adapter.isSave){
                    edit.setEnabled(true);
                    edit.setFocusableInTouchMode(false);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AccountDataActivity activity = (AccountDataActivity)context;
                            activity.showWheel(view);
                        }
                    });
                }else{
                    edit.setEnabled(false);
                }
            }else{
                // Restores touch focus and clears any click listener left by a birth or area row
                // that this recycled holder showed before.
                edit.setFocusableInTouchMode(true);
                edit.setOnClickListener(null);
                if(attr.getType().equals("name") || attr.getType().equals("nickname")){
                    edit.addTextChangedListener(textWatcher);
                }

                // Gender is never typed in and stays disabled even in save mode.
                if(adapter.isSave){
                    if(attr.getType().equals("gender")){          //性别
                        edit.setEnabled(false);
                    }else{
                        edit.setEnabled(true);
                    }
                }else{
                    edit.setEnabled(false);
                }
            }
        }

        /**
         * Builds {"attribute": "memberAttribute_" + id, "value": ...} for the row last bound.
         * Mobile always gives null. Area sends the integer parsed from the edit field's tag, so a
         * tag of "310101" sends 310101; no tag leaves areaId at -1 and gives null. Other types
         * send the field text, or null when TextUtil.isString rejects it. A gender row therefore
         * sends its display text, such as 女, not the stored code.
         */
        public JSONObject getValue(){
            String value;
            if(type.equals("mobile")){
                return null;
            }else if(type.equals("area")){                //地区
                int areaId = -1;
                if(edit.getTag() != null){
                    areaId = Integer.valueOf(edit.getTag().toString());
                }
                if(areaId != -1){
                    JSONObject all = new JSONObject();
                    try {
                        all.put("attribute","memberAttribute_"+attr.getId());
                        all.put("value",areaId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return all;
                }
            }else{
                value = edit.getText().toString();
                if(TextUtil.isString(value)){
                    JSONObject all = new JSONObject();
                    try {
                        all.put("attribute","memberAttribute_"+attr.getId());
                        all.put("value",value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return all;
                }
            }

            return null;
        }

        /**
         * Clears the text, sets a hint for name and email, and sets an empty hint for gender. Any
         * other type keeps whatever hint the field already had, such as a birth hint left by an
         * earlier row.
         */
        private void setHint(EditText edit,String type){
            edit.setText("");
            if(type.equals("name"))     edit.setHint(context.getString(R.string.ac_hint_name));
            if(type.equals("gender"))   edit.setHint("");
            if(type.equals("email"))    edit.setHint(context.getString(R.string.ac_hint_mail));
        }
    }
}
