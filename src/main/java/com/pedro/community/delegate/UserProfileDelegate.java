/*
 * Binds one editable account-attribute row in a RecyclerView list. Each bind stores the list entry
 * in the delegate's main field and at once calls the holder's showView, which reads the
 * AccountObject.Attribute from it. Image attributes show a MediaView that opens the album picker.
 * All other types show a label, a required marker and an EditText whose behaviour depends on the
 * attribute type. Typed text, wheel picks, date picks and gif picks are written straight back into
 * the attribute object, so the list entries carry the edited values.
 */
package com.pedro.community.delegate;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.community.CropImageActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.customview.MediaView;
import com.pedro.customview.WheelPopup;
import com.pedro.entity.AccountObject;
import com.pedro.entity.City;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserProfileDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Overwritten on every bind and read by showView within the same call; afterwards it points at
     * whichever row was bound last, not at any given holder's row.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.USER_PROFILE;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new UserProfileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_user_profile, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // Order matters: main must be set before showView, which takes its attribute from it.
        main = items.get(position);
        ((UserProfileHolder) holder).showView();

    }

    public class UserProfileHolder extends RecyclerView.ViewHolder {
        private BaseActivity context;

        private LinearLayout img_layout;
        private RelativeLayout txt_layout;
        private MediaView img;
        private TextView img_txt;
        private TextView name;
        private TextView state;
        EditText value;
        /**
         * The attribute currently bound to this holder; the watcher and all picker callbacks write
         * to whatever this points at when they fire, so they follow the holder's latest bind.
         */
        AccountObject.Attribute item;

        private UserProfileHolder(View v) {
            super(v);
            // The cast throws ClassCastException unless the list is shown inside a BaseActivity;
            // the activity is also used for the album picker, popups and the area list.
            context = (BaseActivity) v.getContext();
            img_layout = v.findViewById(R.id.holder_user_profile_img_layout);
            txt_layout = v.findViewById(R.id.holder_user_profile_txt_layout);
            img = v.findViewById(R.id.holder_user_profile_img);
            img_txt = v.findViewById(R.id.holder_user_profile_img_text);
            name = v.findViewById(R.id.holder_user_profile_name);
            state = v.findViewById(R.id.holder_user_profile_state);
            value = v.findViewById(R.id.holder_user_profile_value);
        }

        private void showView() {
            // The entry's value must be an AccountObject.Attribute; a type of "image" picks the
            // image layout, and any other type picks the text layout.
            item = (AccountObject.Attribute) main.getValue();

            if (item.getType().equals("image")) {
                img_layout.setVisibility(View.VISIBLE);
                txt_layout.setVisibility(View.GONE);
                showImg();
            } else {
                img_layout.setVisibility(View.GONE);
                txt_layout.setVisibility(View.VISIBLE);
                showText();
            }
        }

        /**
         * Copies the whole text into the bound attribute after each edit; it is attached only for
         * email and the default case, so those are the only types typed in directly.
         */
        private TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmpStr = s.toString();
                item.setValue(tmpStr);
            }
        };

        private void showImg() {
            // An empty value shows a placeholder icon instead of loading an image.
            if (TextUtil.isString(item.getValue().toString())) {
                img.showImg(item.getValue().toString(),false);
            } else {
                img.showActionTab(R.mipmap.community_my_account);
            }

            img.setOnClick(new MyOnClickListener() {
                @Override
                public void ndClick(View view) {
                    startAlbum();
                }
            });
        }

        private void showText() {
            name.setText(item.getName());
            if (item.isRequired()) {
                state.setVisibility(View.VISIBLE);
            } else {
                state.setVisibility(View.GONE);
            }

            // Holders are recycled, so every bind first resets the field: enabled, not typeable,
            // no watcher, no click handler, empty text. The watcher is removed before setText("")
            // because item already points at the new attribute, and an attached watcher would
            // overwrite its value with an empty string.
            value.setEnabled(true);
            value.setFocusableInTouchMode(false);
            value.removeTextChangedListener(watcher);
            value.setOnClickListener(null);
            value.setText("");
            switch (item.getType()) {
                case "mobile":
                    // A stored mobile number is shown read-only; an empty one leaves the field
                    // enabled but still not typeable.
                    if (TextUtil.isString(item.getValue().toString())) {
                        value.setEnabled(false);
                        value.setText(item.getValue().toString());
                    }
                    break;
                case "gender":
                    if (TextUtil.isString(item.getValue().toString())) {
                        // Both the word and the numeric forms are accepted and the value is
                        // rewritten to the word form, e.g. "0.0" shows the male label and becomes
                        // "male"; anything else clears both the field and the value.
                        switch (item.getValue().toString()) {
                            case "male":
                            case "0.0":
                                value.setText("男");
                                item.setValue("male");
                                break;
                            case "1.0":
                            case "female":
                                value.setText("女");
                                item.setValue("female");
                                break;
                            default:
                                value.setText("");
                                item.setValue("");
                        }
                    }
                    // The field is not typeable, so the gender changes only through the wheel.
                    value.setOnClickListener(maleClick);
                    break;
                case "birth":
                    if (TextUtil.isString(item.getValue().toString())) {
                        value.setEnabled(false);
                        value.setText(item.getValue().toString());
                    }
                    value.setOnClickListener(birthClick);
                    break;
                case "email":
                    if (TextUtil.isString(item.getValue().toString())) {
                        value.setText(item.getValue().toString());
                    }
                    value.setFocusableInTouchMode(true);
                    value.addTextChangedListener(watcher);
                    break;
                case "area":
                    if(item.getValue()!=null){
                        // The value is cast to a Gson map; names are joined with no separator in
                        // city, area, province order, and a missing key adds nothing, e.g.
                        // cityName A and provinceName C give "AC".
                        LinkedTreeMap areaObject = (LinkedTreeMap) item.getValue();
                        String areaStr = "";
                        areaStr += areaObject.containsKey("cityName")?areaObject.get("cityName").toString():"";
                        areaStr += areaObject.containsKey("areaName")?areaObject.get("areaName").toString():"";
                        areaStr += areaObject.containsKey("provinceName")?areaObject.get("provinceName").toString():"";
                        value.setText(areaStr);
                    }
                    value.setOnClickListener(areaClick);
                    break;
                default:
                    value.setFocusableInTouchMode(true);
                    value.addTextChangedListener(watcher);
                    if (TextUtil.isString(item.getValue().toString())) {
                        value.setText(item.getValue().toString());
                    }
                    break;
            }
        }

        private void startAlbum() {
            Album.image(context)
                    .multipleChoice()
                    .requestCode(CkRequest.IMAGE)
                    .camera(true)
                    .columnCount(2)
                    .selectCount(1)
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(int requestCode, @NonNull ArrayList<AlbumFile> result) {
                            String path = result.get(0).getPath();
                            // Any path containing ".gif" skips cropping: it is shown at once and
                            // stored as the value with the crop flag set. Other images go to
                            // CropImageActivity under CkRequest.CROP, and this row is not changed
                            // in that branch.
                            if (path.contains(".gif")) {
                                img.showImg(path, false);
                                item.setCrop(true);
                                item.setValue(path);
                            } else {
                                StartUtil startUtil = new StartUtil(context);
                                startUtil.putExtra(Constant.STRING, path);
                                startUtil.setRequest(CkRequest.CROP);
                                startUtil.startForActivity(CropImageActivity.class);
                            }

                        }
                    })
                    .onCancel(new Action<String>() {
                        @Override
                        public void onAction(int requestCode, @NonNull String result) {

                        }
                    })
                    .start();
        }

        WheelPopup wPopup;
        private View.OnClickListener maleClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // The wheel shows display labels; showWheel turns them back into "male" or
                // "female" before storing.
                List<String> items = new ArrayList<>();
                items.add("男");
                items.add("女");
                showWheel(items);
            }
        };

        private View.OnClickListener birthClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                showDatePicker();
            }
        };

        String cityStr;
        int cityId;
        private View.OnClickListener areaClick = new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                // Picking a City records cityStr and cityId and hands the id to the attribute's
                // areaId, which the save sends as the area's value.
                showWheel(context.app.areas.getAreaList());
            }
        };

        /**
         * Shared by the gender and area pickers and anchored to the value field. A City pick shows
         * its name and sets the attribute's areaId, leaving the value untouched; any other pick
         * stores its text, with the two gender labels mapped to "male" and "female" and other
         * strings kept as they are.
         */
        private void showWheel(List<?> items) {
            context.keyBoardCancle();
            wPopup = new WheelPopup(context, value);
            wPopup.setItems(items);
            wPopup.setListener(new WheelPopup.Wheel1Listener() {
                @Override
                public void item1(int p) {
                    // p indexes the same list that was handed to the popup.
                    if (TextUtil.isList(items)) {
                        String tmpStr = items.get(p).toString();
                        value.setText(tmpStr);
                        if (items.get(p) instanceof City) {
                            City city = (City) items.get(p);
                            cityStr = city.getName();
                            cityId = city.getId();
                            item.setAreaId(cityId);
                        } else {
                            switch (tmpStr) {
                                case "男":
                                    tmpStr = "male";
                                    break;
                                case "女":
                                    tmpStr = "female";
                                    break;
                            }
                            item.setValue(tmpStr);
                        }
                    }
                }
            });
            wPopup.showPopup();
        }

        private void showDatePicker() {
            // The dialog opens on today's date, and setMaxDate below blocks any later date.
            Calendar ca = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Picker months start at 0, hence the +1, and nothing is zero-padded: year
                    // 2001, monthOfYear 2 and day 5 give "2001-3-5".
                    String str = new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
                    value.setText(str);
                    item.setValue(str);
                }
            }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            // Back presses and outside touches do not dismiss the dialog; only its buttons do.
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
