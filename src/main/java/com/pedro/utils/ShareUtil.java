/*
 * Builds and launches one social share through a ShareAction bound to the activity, with a loading
 * overlay shown when sharing starts and dismissed on result, error or cancel. Callers fill the
 * type, platform and content through the setters, then call share(). share() checks policy
 * agreement, storage permission and that the target app is installed, then picks a mode by type: a
 * mini-program card, a composed image, a web link or a community post link. Once both a product
 * and a non-empty spec are set, that spec's product images are preloaded; when every load has
 * settled, paths holds only the loaded ones and the handler gets message 0.
 */
package com.pedro.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Constant;
import com.pedro.entity.ProductObject;
import com.pedro.listener.CommunityShareCallback;
import com.pedro.widget.MyToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareUtil {

    /**
     * Activity used as the Context for strings, permission requests, the loading overlay and the
     * policy popup.
     */
    private BaseActivity context;

    private ShareAction action;
    private String text;
    private Bitmap msgBit;

    /**
     * Compared against the Constant.SHARE_* values in share() and shareImage(); when it matches
     * none of the handled cases, share() does nothing after its checks.
     */
    private int type = 0;

    private Handler handler;
    private ProductObject product;
    private String spec;
    private String url;
    /**
     * Image sources for the current product and spec; when loading finishes, the list is refilled
     * in place with only the sources that loaded.
     */
    private List<String> paths;
    /**
     * Collects the URIs reported by successful loads of the current batch.
     */
    private List<String> loadPaths;
    /**
     * Counts loads of the current batch that have completed, failed or been cancelled.
     */
    private int index = 0;

    private CommunityObject communityObject;

    private CommunityShareCallback shareCallback;

    private UMMin umMin;

    public ShareUtil(BaseActivity context) {

        this.context = context;

        action = new ShareAction(this.context);
        // onStart also runs shareCallback, if one was set, so callers can react to a share
        // starting; every end state dismisses the overlay shown there.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LoadingUtil.getInstance().showLoading(context);
                if (shareCallback != null) {
                    shareCallback.run();
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                LoadingUtil.getInstance().dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LoadingUtil.getInstance().dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LoadingUtil.getInstance().dismiss();
            }
        });
    }

    public void setPlatform(SHARE_MEDIA platform) {
        action.setPlatform(platform);
    }

    public SHARE_MEDIA getPlatform() {
        return action.getPlatform();
    }

    /**
     * Agreement is checked before permission. When the write permission is missing, this only
     * requests it and returns, and nothing here retries, so share() must be called again once the
     * permission is granted. When the app is not installed, isInstall has already shown the error
     * toast.
     */
    public void share() {
        if (MyApplication.shared.getBoolean(Constant.IS_AGREE_POLICY, false)) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, permissions, Constant.PERMISSION_WRITE);
            } else {
                if (isInstall(getPlatform())) {
                    switch (type) {
                        case Constant.SHARE_PDT:
                            // On the WEIXIN platform a product goes out as the mini-program card,
                            // so setMiniAppParams must have been called first; other platforms get
                            // the composed product image.
                            if (getPlatform().equals(SHARE_MEDIA.WEIXIN)) {
                                shareMiniApps();
                            } else {
                                shareImage();
                            }
                            break;
                        case Constant.SHARE_MSG:
                        // An AD share reaches shareImage, but doInBackground composes only for PDT
                        // and MSG, so AD shares whatever file is already at ImageUtil.SHARE_PATH.
                        case Constant.SHARE_AD:
                            shareImage();
                            break;
                        case Constant.SHARE_COUPON:
                            shareWeb(context.getString(R.string.coupon));
                            break;
                        case Constant.SHARE_BBS:
                            shareBBSContent();
                            break;
                    }
                }
            }
        } else {
            context.showPolicyPopup();
        }
    }

    /**
     * The QQ platform gets the QQ error text; every other platform gets the WX text. The same text
     * goes to UmApiUtil and is toasted here when the check fails.
     */
    private boolean isInstall(SHARE_MEDIA install) {
        String err = context.getString(R.string.er_login_wx);
        if (install.equals(SHARE_MEDIA.QQ)) {
            err = context.getString(R.string.er_login_qq);
        }
        if (UmApiUtil.isInstall(context, install, err)) {
            return true;
        }
        MyToast.sendToast(context, err);
        return false;
    }

    /**
     * The link target is the text field set by setText, shareText becomes the description, and the
     * launcher icon is the thumbnail.
     */
    private void shareWeb(String shareText) {
        UMWeb web = new UMWeb(text);
        web.setTitle(context.getString(R.string.share_title));
        web.setDescription(shareText);
        web.setThumb(new UMImage(context, R.mipmap.ic_launcher));

        action.withMedia(web);
        action.share();
    }

    /**
     * With no communityObject set, this shares an empty URL and empty description under the
     * default title. A thumbnail is attached only when the first image has a non-empty URL.
     */
    private void shareBBSContent() {
        String url = "";
        String title = context.getString(R.string.share_title);
        String imageUrl = "";
        String content = "";
        if (communityObject != null) {
            url = communityObject.getShareUrl();
            if (communityObject.getImages().size() > 0) {
                imageUrl = communityObject.getImages().get(0).getImageUrl();
            }
            content = communityObject.getContent();
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        if (TextUtil.isString(imageUrl)) {
            web.setThumb(new UMImage(context, imageUrl));
        }
        web.setDescription(content);

        action.withMedia(web);
        action.share();
    }

    private void shareText() {
        action.withText(text);
        action.share();
    }

    /**
     * Composition runs off the UI thread; onPostExecute runs on the UI thread and compresses and
     * shares the file at ImageUtil.SHARE_PATH. THREAD_POOL_EXECUTOR runs the task in parallel
     * instead of queuing it behind other tasks on the default serial executor.
     */
    @SuppressLint("StaticFieldLeak")
    private void shareImage() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                LoadingUtil.getInstance().showLoading(context);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Product composition reads product, url and paths; paths should already be the
                // filtered list left by sendPDTMsg.
                if (type == Constant.SHARE_PDT) {
                    ShareBitmapUtil.compound(context,
                            product.getGoodsName(),
                            product.getGoodsSn(),
                            TextUtil.getPrice(context, product.getPrice()),
                            url,
                            paths,
                            getDes());
                }
                if (type == Constant.SHARE_MSG) {
                    ShareBitmapUtil.compound(context, msgBit);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LoadingUtil.getInstance().dismiss();
                ImageUtil.compressShare();
                UMImage image = new UMImage(context, new File(ImageUtil.SHARE_PATH));
                action.withMedia(image);
                action.share();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void shareMiniApps() {
        action.withMedia(umMin);
        action.share();
    }

    /**
     * Must run before share() for a product share on the WEIXIN platform, because shareMiniApps
     * sends whatever umMin holds.
     */
    public void setMiniAppParams(String webpageUrl, String thumbUrl, String path, String title, String description) {
        // 兼容低版本的网页链接
        umMin = new UMMin(webpageUrl);
        UMImage image = new UMImage(context, thumbUrl);
        // 小程序消息封面图片
        umMin.setThumb(image);
        umMin.setTitle(title);
        umMin.setDescription(description);
        // 小程序页面路径
        umMin.setPath(path);
        // 小程序原始id
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMsgBit(Bitmap msgBit) {
        this.msgBit = msgBit;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Together with setSpec this works in either order: loading starts once a product is set and
     * spec is non-empty, and each later call to either setter starts a fresh load.
     */
    public void setProduct(ProductObject product) {
        this.product = product;
        if (TextUtil.isString(spec)) {
            loadPdtImage();
        }
    }

    public void setSpec(String spec) {
        this.spec = spec;
        if (product != null) {
            loadPdtImage();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Parses the product parameters as a JSON array and strips braces, quotes and backslashes from
     * each element's string form. For example, the element {"color":"red"} becomes color:red. If
     * parsing fails, it returns whatever was collected before the failure, which may be empty.
     */
    private List<String> getDes() {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(product.getParameters());
            for (int i = 0; i < array.length(); i++) {
                String str = array.getString(i);
                list.add(str.replace("{", "")
                        .replace("}", "")
                        .replace("\"", "")
                        .replace("\\", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Concatenates the product images of every goods image whose specification equals spec, so
     * several matching entries all contribute.
     */
    private List<ProductObject.productImage> getImages() {
        List<ProductObject.productImage> productImages = new ArrayList<>();
        for (int i = 0; i < product.getGoodsImages().size(); i++) {
            ProductObject.goodsImage goodsImage = product.getGoodsImages().get(i);
            if (goodsImage.getSpecification().equals(spec)) {
                productImages.addAll(goodsImage.getProductImages());
            }
        }
        return productImages;
    }

    /**
     * Fresh lists on each call give every load a distinct paths object, which loadImage uses to
     * tell its own callbacks from those of an earlier load.
     */
    private void loadPdtImage() {
        paths = new ArrayList<>();
        loadPaths = new ArrayList<>();
        List<ProductObject.productImage> productImages = getImages();
        for (int i = 0; i < productImages.size(); i++) {
            ProductObject.productImage productImage = productImages.get(i);
            paths.add(productImage.getSource());
        }
        loadImage();

    }

    /**
     * batch holds the list this call started with. After a reload has replaced paths, callbacks
     * from the older batch fail the batch == paths check and are ignored. Each URL ends in one of
     * complete, failed or cancelled, each reporting to sendPDTMsg once.
     */
    private void loadImage() {
        index = 0;
        final List<String> batch = paths;
        for (int i = 0; i < paths.size(); i++) {
            ImageLoader.getInstance().loadImage(paths.get(i), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    LoadingUtil.getInstance().showLoading(context);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    LoadingUtil.getInstance().dismiss();
                    if (batch == paths) {
                        sendPDTMsg("");
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    LoadingUtil.getInstance().dismiss();
                    if (batch == paths) {
                        sendPDTMsg(s);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    LoadingUtil.getInstance().dismiss();
                    if (batch == paths) {
                        sendPDTMsg("");
                    }
                }
            });
        }
    }

    /**
     * Empty strings from failures and cancels count toward index but are not collected. For
     * example, with 3 paths of which one fails, the third callback makes index 3, and paths is
     * refilled in place with the 2 loaded URIs in completion order before message 0 is sent.
     */
    private void sendPDTMsg(String str) {
        index++;
        if (TextUtil.isString(str)) {
            loadPaths.add(str);
        }
        if (index == paths.size()) {
            paths.clear();
            paths.addAll(loadPaths);
            handler.sendEmptyMessage(0);
        }

    }

    public void setShareCallback(CommunityShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public void setCommunityObject(CommunityObject communityObject) {
        this.communityObject = communityObject;
    }

}
