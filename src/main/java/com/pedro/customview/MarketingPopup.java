/*
 * Builds a full-screen popup over a blurred screenshot of the current activity. It shows an image
 * plus either a list of action buttons or a single text line, depending on which of three payload
 * types it is given. Each constructor stores the payload and builds the window only when the
 * activity is neither finishing nor destroyed; showPopup then shows it centred on the parent view.
 * Button taps go through the static onClick, which routes by button type to other screens or to a
 * coupon request whose result opens a share sheet. An optional close listener runs after the close
 * control dismisses the window.
 */
package com.pedro.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.account.VIPActivity;
import com.pedro.adapter.MarketingBtnAdapter;
import com.pedro.app.ArticleActivity;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.CommunityUserInfoEditActivity;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.entity.DialogObject;
import com.pedro.entity.MarketingObject;
import com.pedro.glideUtil.GlideApp;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.navigation.AdListActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.ShareUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.pedro.widget.ShareAlert;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingPopup {
    private Context context;
    private PopupWindow window;
    private View parent;
    /**
     * The payload's runtime type picks the branch in createPopup. Any other type gets only the
     * close control and the blurred background.
     */
    private Serializable object;
    private MediaView mediaView;
    /**
     * When true, the text line of the DialogObject and GoodsListLimitMarketing payloads shows the
     * coupon prompt instead of the payload's own text.
     */
    private boolean isLogin;
    /**
     * Extra action for the close control. It is read at click time, so setListener can be called
     * after construction.
     */
    private View.OnClickListener listener;

    /**
     * Builds with no dismiss listener and with isLogin false. context must be an Activity, since
     * it is cast here and later used for the screenshot.
     */
    public MarketingPopup(Context context, Serializable object,View parent) {
        this.isLogin=false;
        this.context = context;
        this.object=object;
        this.parent=parent;
        Activity activity=(Activity)context;
        if (!isDestroy(activity)) {
            this.createPopup(null);
        }
    }

    /**
     * Passes listener to the window, so it runs on every dismissal, including those caused by
     * button taps and text clicks.
     */
    public MarketingPopup(Context context, Serializable object, View parent, PopupWindow.OnDismissListener listener) {
        this.isLogin=false;
        this.context = context;
        this.object=object;
        this.parent=parent;
        Activity activity=(Activity)context;
        if (!isDestroy(activity)) {
            this.createPopup(listener);
        }
    }

    public MarketingPopup(Context context, Serializable object,View parent, boolean isLogin) {
        this.context = context;
        this.object=object;
        this.parent=parent;
        this.isLogin=isLogin;
        Activity activity=(Activity)context;
        if (!isDestroy(activity)) {
            this.createPopup(null);
        }

    }

    /**
     * Configures all children before the window is created, so an early return here leaves window
     * null and showPopup then does nothing.
     */
    private void createPopup(PopupWindow.OnDismissListener listener) {
        View mContentView= LayoutInflater.from(context).inflate(R.layout.popu_marketing, null);
        mediaView=mContentView.findViewById(R.id.popup_marketing_img);
        ShownListView list=mContentView.findViewById(R.id.popup_marketing_btn_list);
        TextView dialogText=mContentView.findViewById(R.id.popup_marketing_dialog_text);
        if(object instanceof MarketingObject){
            list.setVisibility(View.VISIBLE);
            dialogText.setVisibility(View.GONE);
            MarketingObject market=(MarketingObject)object;
            // A MarketingObject without messages stops building here. Only the first message's
            // buttons and image are used.
            if(market.getMessageList()==null||market.getMessageList().size()<1)return;
            MarketingObject.MsgItems item=(MarketingObject.MsgItems)market.getMessageList().get(0);
            list.setAdapter(new MarketingBtnAdapter(context,item.getButtonList()));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before routing, so the popup is already gone when the next screen
                    // or the share sheet opens. The button comes from the row view's tag, not from
                    // position.
                    window.dismiss();
                    MarketingObject.Button btn=(MarketingObject.Button)view.getTag();
                    MarketingPopup.onClick(context,btn,MarketingPopup.this.parent);
                }
            });
            showMedia(item.getImagePath());
        }else if(object instanceof DialogObject){
            dialogText.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            DialogObject dialog=(DialogObject)object;
            if(dialog.getDialogInfo()!=null){
                showMedia(dialog.getDialogInfo().getImageUrl());
                // With isLogin the text opens the coupon goods list and ignores the payload text.
                // Otherwise a non-empty payload text is shown and only dismisses the popup.
                if(isLogin){
                    dialogText.setText(context.getString(R.string.coupon_need));
                    dialogText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            StartUtil util=new StartUtil(context);
                            util.setRequest(CkRequest.GOODS_LIST_COUPON);
                            util.startForActivity(ProductListActivity.class);
                        }
                    });
                }else {
                    if(TextUtil.isString(dialog.getDialogInfo().getText())) {
                        dialogText.setText(dialog.getDialogInfo().getText());
                        dialogText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                            }
                        });
                    }
                }
            }
        }else if(object instanceof MarketingObject.GoodsListLimitMarketing){
            dialogText.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            MarketingObject.GoodsListLimitMarketing limitObject=(MarketingObject.GoodsListLimitMarketing)object;
            showMedia(limitObject.getImageUrl());
            // Unlike the DialogObject branch, the isLogin case here opens the login screen,
            // passing back=true along with the coupon goods request.
            if(isLogin) {
                dialogText.setText(context.getString(R.string.coupon_need));
                dialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        StartUtil util=new StartUtil(context);
                        util.putExtra("back",true);
                        util.setRequest(CkRequest.GOODS_LIST_COUPON);
                        util.startForActivity(LoginActivity.class);
                    }
                });
            }else if(TextUtil.isString(limitObject.getText())) {
                dialogText.setText(limitObject.getText());
                dialogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                });
            }
        }
        TextView close=mContentView.findViewById(R.id.popup_marketing_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Close dismisses first and then runs the listener from setListener, if one is
                // set.
                if(MarketingPopup.this.listener!=null) {
                    MarketingPopup.this.listener.onClick(v);
                }
            }
        });

        // The background is computed once, when the popup is built, so it shows the screen as it
        // looked at that moment.
        mContentView.setBackground(new BitmapDrawable(context.getResources(),getBackgroundBitmap()));
        window=new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setOnDismissListener(listener);
        // A transparent background drawable with focus and no outside touch keeps the full-screen
        // window modal until a control dismisses it or back is pressed.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAnimationStyle(R.style.MainPopupAnimation);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setContentView(mContentView);
    }

    /**
     * Blurs the screenshot in place. The bitmap is wrapped in an allocation, blurred into that
     * same allocation at the maximum radius of 25, and copied back into the bitmap, then the
     * RenderScript context is released.
     */
    private Bitmap getBackgroundBitmap(){
        Bitmap bitmap=activityShot((Activity)context);
        RenderScript rs=RenderScript.create(context);
        Allocation overlayAlloc=Allocation.createFromBitmap(rs,bitmap);
        ScriptIntrinsicBlur blur=ScriptIntrinsicBlur.create(rs,overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(25);//表示模糊半径，范围在0-25f之间，数值越大，模糊效果越大
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    /**
     * Copies the decor view's drawing cache into a new bitmap before destroying the cache, because
     * the cached bitmap belongs to the view and is freed with it.
     */
    private Bitmap activityShot(Activity act){
        View view=act.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap= Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Preloads the image only to learn its size. Once it is ready, the media view is sized from
     * its width and height with the constant 120 and then shows the same URL itself. A failed load
     * is ignored and leaves the media view empty. Returning false from both callbacks lets Glide
     * carry on with its normal handling.
     */
    private void showMedia(final String media){
        if(isDestroy((Activity)context))return;
        GlideApp.with(context).asBitmap().load(media).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                int h=resource.getHeight();
                int w=resource.getWidth();
                TextUtil.setImageViewParams(w,h,120,mediaView);
                mediaView.showImg(media);
                return false;
            }
        }).preload();
    }

    /**
     * True when the activity is absent or finishing, or, on API 17 and above where isDestroyed
     * exists, destroyed.
     */
    private boolean isDestroy(Activity context){
        if(context==null||context.isFinishing()
                || ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
                &&context.isDestroyed()))return true;
        return false;
    }

    public void showPopup(){
        // window is null when the activity was already gone at construction or the MarketingObject
        // had no messages.
        if(window==null)return;
        // Any exception from showing, for example a window token that is no longer valid, is
        // printed, and the popup stays hidden.
        try {
            window.showAtLocation(parent, Gravity.CENTER, 0, 0);
            window.update();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attaches the button to the StartUtil as a serializable, then tests the type with separate
     * checks. Since the type strings differ, at most one branch runs, and an unknown type does
     * nothing. For assignLink the value names one of three screens; any other value starts
     * nothing.
     */
    public static void onClick(final Context context, MarketingObject.Button btn,View parent){
        StartUtil util=new StartUtil(context);
        util.setSerializable(btn);
        if(btn.getType().equals("coupon")){
            MarketingPopup.generateCoupon(context,btn.getValue(),parent);
        }
        if(btn.getType().equals("assignLink")){
            if(btn.getValue().equals("appButtonMyVip")){
                util.startForActivity(VIPActivity.class);
            }
            if(btn.getValue().equals("appButtonMemberInfo")){
                util.startForActivity(CommunityUserInfoEditActivity.class);
            }
            if(btn.getValue().equals("appButtonVipRules")){
                util.putExtra(Constant.STRING,HttpPath.articleContent(Constant.VIP_RULE_ID));
                util.putExtra("title",context.getResources().getString(R.string.vip_reg_title));
                util.startForActivity(ArticleActivity.class);
            }
        }
        if(btn.getType().equals("adPosition")){
            util.startForActivity(AdListActivity.class);
        }
        if(btn.getType().equals("goodsList")){
            util.startForActivity(ProductListActivity.class);
        }
    }

    /**
     * Requests a coupon for the current user with the button's value. context must be a
     * BaseActivity, since it is cast here and used for the callback, toasts and the share sheet.
     */
    private static void generateCoupon(final Context context, String couponValue, final View parent){
        final BaseActivity activity=(BaseActivity)context;
        HttpParams params=new HttpParams();
        params.put("userId",MyApplication.getUser_2().getUserId());
        params.put("couponValue",couponValue);
        HttpUtils.get(HttpPath.marketingCoupon, params, new MyCallback(activity){
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // portal comes from MyCallback. A failed status shows its message as a toast and
                // stops.
                if (!portal.isOK()) {
                    MyToast.sendToast(activity,portal.getMsg());
                    return;
                }
                try {
                    // A reply without couponUrl throws JSONException, which is printed, and
                    // nothing is shared. On success the share sheet is anchored to the parent view
                    // passed in from the popup.
                    JSONObject obj=portal.getResultObject();
                    String couponUrl=obj.getString("couponUrl");
                    ShareUtil util = new ShareUtil(activity);
                    util.setType(Constant.SHARE_COUPON);
                    util.setText(couponUrl);
                    ShareAlert share = new ShareAlert(activity, util);
                    share.showPopup(parent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
