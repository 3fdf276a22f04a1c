/*
 * Holds app-wide in-memory state and runs the process start-up setup. onCreate loads the
 * preferences store, device id, version name and base URL. Unless this is the first start, it then
 * calls initAfterUserAgree. That method starts the map, analytics, push and customer-service SDKs
 * only when the policy flag is set, and in every case sets up images, cached system data, the
 * stored user's request headers, the HTTP client and the home-page lists. Static fields filled in
 * onCreate (shared, version) are read by the static user methods, so those need onCreate to have
 * run first. Instance methods keep product-filter selections, turn picked album files into image
 * items, and send clicks on home and banner models to activities.
 */
package com.pedro.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.danikula.videocache.HttpProxyCacheServer;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pedro.community.CommunityDetailActivity;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.AreaObject;
import com.pedro.entity.BannerObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.MenuObject;
import com.pedro.entity.NavigationObject;
import com.pedro.entity.PdtListObject;
import com.pedro.entity.SystemInitObject;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpUtils;
import com.pedro.navigation.NavigationListActivity;
import com.pedro.newHome.activity.ClassificationActivity;
import com.pedro.newHome.activity.DiscoveryActivity;
import com.pedro.newHome.entity.HomeNavigationObject;
import com.pedro.product.ProductActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.ImageUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.UmApiUtil;
import com.pedro.utils.VideoUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于保存在内存
 */
public class MyApplication extends Application {

    /**
     * Filled in onCreate from the ANDROID_ID setting; getLIVUserInfo uses it as the guest id for
     * every user, logged in or not.
     */
    public String DEVICE_ID;//设备ID

    /**
     * Builds the video cache proxy on the first call with the given context and stores it in
     * proxy; later calls return that same instance and ignore their context. The cap is
     * 1024*1024*1024 bytes, i.e. 1 GiB.
     */
    public HttpProxyCacheServer getProxy(Context context) {
        HttpProxyCacheServer proxyCacheServer = proxy;
        if (proxyCacheServer == null) {
            proxy = new HttpProxyCacheServer.Builder(context)
                    .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                    .build();
            proxyCacheServer = proxy;
        }
        return proxyCacheServer;
    }

    public String com_context;
    /**
     * Null until getProxy first runs.
     */
    public HttpProxyCacheServer proxy;
    /**
     * Created in onCreate, so it is non-null even when initAfterUserAgree is skipped;
     * setMergeValues refills it with MenuObject items.
     */
    public ArrayList<Serializable> menuValues;//菜单
    /**
     * Rows for the home list, rebuilt by setMergeValues; when cached merge data exists the first
     * row is a BLANK placeholder.
     */
    public ArrayList<MainRecycler> mergeValues;//页面渲染
    public MarketingObject marketing;//营销活动
    /**
     * Keyed by a filter's group name (getUpName), valued by the selected option names; null until
     * initFilters runs, and every filter method below dereferences it.
     */
    public Map<String, List<String>> filters;//筛选
    /**
     * Same layout as filters, but holds category options, which are matched by id rather than by
     * name.
     */
    public Map<String, List<PdtListObject.CategoryFilters.Option>> categoryFilters;//筛选
    /**
     * checkCom_Images clears this list and com_Images, so both must be assigned before it is
     * called.
     */
    public ArrayList<AlbumFile> albumFiles;//照片视频
    public ArrayList<CommunityObject.ImageItem> com_Images;//照片视频缩放
    public AreaObject areas;//地区集合
    public static DisplayMetrics dm;
    /**
     * Set only by setUser, from whether the stored user has a token.
     */
    public static boolean loginStatus = false;//登录状态
    /**
     * Assigned in onCreate; the static getUser_2, setUser and setSystemInit all read it.
     */
    public static SharedPreferences shared;
    /**
     * Parsed from cached JSON by setSystemInit; stays null if nothing is cached.
     */
    public static SystemInitObject systemInit;
    /**
     * Created on the first setChangedData call; holds at most one entry per community item id.
     */
    public static List<CommunityObject> changedData;

    /**
     * Passed to HttpUtils.setUrl in onCreate to pick the formal or test server.
     */
    private boolean isFormal = true;//切换正式|测试模式

    /**
     * Runs on each process start. The first-start and policy flags both default to true, so on a
     * first start initAfterUserAgree is skipped and the SDKs, image loader, headers and HTTP
     * client stay unset until it is called.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        menuValues = new ArrayList<>();
        // Must come before any call that reads shared, including getUser_2 and setUser through
        // initAfterUserAgree.
        shared = getSharedPreferences(Constant.SHARED, Context.MODE_PRIVATE);
        DEVICE_ID = GetDeviceId();
        // Type 2 returns the version name only; setUser reads it for the AppVersion header.
        version = appVersion(2);
        HttpUtils.setUrl(isFormal);
        boolean first = shared.getBoolean(Constant.FIRST_START, true);
        boolean agreePolicy = shared.getBoolean(Constant.IS_AGREE_POLICY, true);
        if (!first) initAfterUserAgree(agreePolicy);
    }

    /**
     * 用户隐私政策初始化操作
     */
    public void initAfterUserAgree(boolean isAgreePolicy) {
        // Only this block depends on consent; the local setup after it runs either way.
        if (isAgreePolicy) {//同意协议后//手机系统基本功能初始化
            fitCamera();
            SDKInitializer.initialize(getApplicationContext());//百度地图初始化
            UmApiUtil.init(this);//友盟统计初始化
            JPushInterface.init(this);//极光推送
            Set<String> set = new HashSet<>();
            set.add(HttpUtils.jTag);
            // Tags the device with HttpUtils.jTag using sequence 0, while setUser uses sequence 1
            // for alias calls.
            JPushInterface.setTags(this, 0, set);
            registerLive();//在线客服
        }
        ImageUtil.initPath();
        imageLoader();//图片初始化
        setSystemInit();
        // Returns an empty UserObject when no user is stored, so setUser then takes its logged-out
        // branch.
        UserObject user = getUser_2();//登陆用户信息
        // Runs before setOkHttp, so the common headers are added to the OkGo singleton before its
        // client is set.
        setUser(this, user);//设置登陆用户信息
        setOkHttp();//请求头信息初始化
        // Rebuilds the menu and home rows from cached preferences so the home page can render
        // before any network call.
        setMergeValues();
    }

    /** 客服注册-----------------------------------------------------------------------------------*/
    public String AppSecret = "YOUR_LIVE800_APP_SECRET";//客户端密钥
    private void registerLive() {
        // The SDK is set up only in the main process, so extra processes of the same app skip it.
        if (shouldInit()) {
            LIVManager.init(this);
            LIVManager.setServerUrl("https://sdkcare3.live800.com/sdk");
            LIVManager.setAppKey("YOUR_LIVE800_APP_KEY");
            LIVManager.setAppSecret(AppSecret);
            LIVManager.setSendVideoEnable(false);
        }
    }
    /**
     * Builds the customer-service user on each call. The guest id is always DEVICE_ID; when logged
     * in, id, name, mobile and rank come from the stored user and the user is marked trusted,
     * otherwise only a guest name is set.
     */
    public LIVUserInfo getLIVUserInfo(RequestInfo requestInfo) {
        LIVUserInfo user = new LIVUserInfo();
        user.setGuestId(DEVICE_ID);
        if (loginStatus) {
            UserObject object = getUser_2();
            user.setTrustUser(true);
            user.setUserId(object.getUserId());
            user.setName(object.getUsername());// 用户昵称
            user.setMobileNo(object.getMobile());// 用户手机号
            user.setGrade(object.getMemberRankName());// 用户等级
            user.setMemo("Android");// 备注
        } else {
            user.setTrustUser(false);
            user.setName("游客");
        }
        user.setRequestInfo(requestInfo);
        return user;
    }
    /**
     * Returns true when a running process has this pid and a name equal to the package name, which
     * holds only for the main process; otherwise it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
/** 客服注册-----------------------------------------------------------------------------------*/

    private void fitCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 获取手机标识符
     */
    private String GetDeviceId(){
        return Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Static so that the static setUser can send it; it is null until onCreate assigns it.
     */
    private static String version;
    /**
     * Type 1 gives "name (code)", e.g. "2.3.1 (45)"; type 2 the name; type 3 the code. Any other
     * type, or a failed package lookup, returns "".
     */
    public String appVersion(int type) {
        String result = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            switch (type) {
                case 1:
                    result = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
                    break;
                case 2:
                    result = packageInfo.versionName;
                    break;
                case 3:
                    result = String.valueOf(packageInfo.versionCode);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces both maps with empty ones, which drops all selections; the filter methods below
     * need it to have run.
     */
    public void initFilters() {
        filters = new HashMap<>();
        categoryFilters = new HashMap<>();
    }

    /**
     * Builds the new item list before clearing com_Images because imageItem searches the current
     * com_Images to reuse existing items; clearing first would force every item to be rebuilt and
     * lose the reused data.
     */
    public void checkCom_Images(ArrayList<AlbumFile> temp) {
        albumFiles.clear();
        albumFiles.addAll(temp);
        List<CommunityObject.ImageItem> imageItems = new ArrayList<>();
        for (int i = 0; i < temp.size(); i++) {
            CommunityObject.ImageItem item = imageItem(temp.get(i));
            imageItems.add(item);
        }
        com_Images.clear();
        com_Images.addAll(imageItems);
    }

    /**
     * Reuses an existing item whose image or video URL is contained in the file path; the loop
     * does not break, so the last match wins. Otherwise it reads only the bounds (no pixel memory)
     * to get the size; for a video, the size comes from the cover image made by VideoUtil. A
     * failed decode leaves the width and height at -1.
     */
    private CommunityObject.ImageItem imageItem(AlbumFile albumFile) {
        boolean isVideo = false;
        if (albumFile.getMediaType() == AlbumFile.TYPE_VIDEO) isVideo = true;
        String imagePath = albumFile.getPath();
        String path = "";
        if (isVideo) path = VideoUtil.getVideoCover(imagePath);
        CommunityObject.ImageItem imageItem = null;
        for (int i = 0; i < com_Images.size(); i++) {
            CommunityObject.ImageItem item = com_Images.get(i);
            String url = isVideo ? item.getVideoUrl() : item.getImageUrl();
            // Matching uses containment, so an item URL "/sdcard/a.jpg" matches the path
            // "/sdcard/a.jpg" and also any longer path that contains it.
            if (url != null && imagePath.contains(url)) {
                imageItem = item;
            }
        }
        if (imageItem == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (isVideo) {
                BitmapFactory.decodeFile(path, options);
                imageItem = new CommunityObject.ImageItem();
                imageItem.setImageUrl(path);
                imageItem.setVideoUrl(imagePath);
            } else {
                BitmapFactory.decodeFile(imagePath, options);
                imageItem = new CommunityObject.ImageItem();
                imageItem.setImageUrl(imagePath);
            }
            imageItem.setWidth(options.outWidth);
            imageItem.setHeight(options.outHeight);
        }
        return imageItem;
    }

    /**
     * Does nothing if the item is already selected, so there are no duplicates. For example,
     * Filter("Color","Red") on empty filters gives {"Color":["Red"]}, and a later "Blue" in the
     * same group gives {"Color":["Red","Blue"]}.
     */
    public void setFiltersItem(Serializable serializable) {
        if (!containsFilterItem(serializable)) {
            if (serializable instanceof PdtListObject.Filter) {
                PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
                if (filters.containsKey(filter.getUpName())) {
                    filters.get(filter.getUpName()).add(filter.getName());
                } else {
                    List<String> filterList = new ArrayList<>();
                    filterList.add(filter.getName());
                    filters.put(filter.getUpName(), filterList);
                }
            }
            if (serializable instanceof PdtListObject.CategoryFilters) {
                PdtListObject.CategoryFilters option = (PdtListObject.CategoryFilters) serializable;
                if (categoryFilters.containsKey(option.getUpName())) {
                    categoryFilters.get(option.getUpName()).add(option.getOption());
                } else {
                    List<PdtListObject.CategoryFilters.Option> optionList = new ArrayList<>();
                    optionList.add(option.getOption());
                    categoryFilters.put(option.getUpName(), optionList);
                }
            }
        }
    }

    /**
     * Acts only when containsFilterItem is true, so the group's list is known to exist; an emptied
     * list stays in the map under its group key.
     */
    public void removeFiltersItem(Serializable serializable) {
        if (containsFilterItem(serializable)) {
            if (serializable instanceof PdtListObject.Filter) {
                PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
                filters.get(filter.getUpName()).remove(filter.getName());
            }
            if (serializable instanceof PdtListObject.CategoryFilters) {
                PdtListObject.CategoryFilters option = (PdtListObject.CategoryFilters) serializable;
                List<PdtListObject.CategoryFilters.Option> optionList = categoryFilters.get(option.getUpName());
                for (int i = 0; i < optionList.size(); i++) {
                    PdtListObject.CategoryFilters.Option remove = optionList.get(i);
                    // Option ids are compared with ==, as in containsFilterItem.
                    if (remove.getId() == option.getOption().getId()) {
                        optionList.remove(remove);
                    }
                }
            }
        }
    }

    /**
     * Filter names are matched with List.contains (equals) and category options by id; any other
     * type returns false.
     */
    public boolean containsFilterItem(Serializable serializable) {
        if (serializable instanceof PdtListObject.Filter) {
            PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
            if (this.filters.containsKey(filter.getUpName())) {
                List<String> strings = this.filters.get(filter.getUpName());
                if (strings.contains(filter.getName())) {
                    return true;
                }
            }
        }
        if (serializable instanceof PdtListObject.CategoryFilters) {
            PdtListObject.CategoryFilters option = (PdtListObject.CategoryFilters) serializable;
            if (categoryFilters.containsKey(option.getUpName())) {
                List<PdtListObject.CategoryFilters.Option> options = categoryFilters.get(option.getUpName());
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getId() == option.getOption().getId()) return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the item's own name is a group key with at least one selection. For example,
     * a Filter named "Color" with {"Color":["Red"]} gives true, but {"Color":[]} gives false.
     */
    public boolean containsItem(Serializable serializable) {
        if (serializable instanceof PdtListObject.Filter) {
            PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
            if (this.filters.containsKey(filter.getName()) && this.filters.get(filter.getName()).size() > 0) {
                return true;
            }
        }
        if (serializable instanceof PdtListObject.CategoryFilters) {
            PdtListObject.CategoryFilters option = (PdtListObject.CategoryFilters) serializable;
            if (categoryFilters.containsKey(option.getName()) && categoryFilters.get(option.getName()).size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only for an "all" item, and then removes the whole group keyed by that item's name.
     */
    public void removeFilterForType(Serializable serializable) {
        if (serializable instanceof PdtListObject.Filter) {
            PdtListObject.Filter filter = (PdtListObject.Filter) serializable;
            if (filter.isAll()) {
                this.filters.remove(filter.getName());
            }
        }
        if (serializable instanceof PdtListObject.CategoryFilters) {
            PdtListObject.CategoryFilters option = (PdtListObject.CategoryFilters) serializable;
            if (option.isAll()) categoryFilters.remove(option.getName());
        }
    }

    /**
     * 初始化系统所需数据
     */
    public void setSystemInit() {
        String system = shared.getString(Constant.SYSTEM, "");
        if (TextUtil.isString(system)) {
            systemInit = new Gson().fromJson(system, new TypeToken<SystemInitObject>() {
            }.getType());
        }
    }

    /**
     * Clears the existing lists rather than replacing them, so other holders of these list
     * references see the rebuilt contents.
     */
    public void setMergeValues() {
        if (mergeValues == null) {
            mergeValues = new ArrayList<>();
        } else {
            mergeValues.clear();
        }
        if (menuValues == null) {
            menuValues = new ArrayList<>();
        } else {
            menuValues.clear();
        }
        String merge = shared.getString(Constant.MERGE, "");
        String menu = shared.getString(Constant.MENU, "");
        // One catch covers both parses, so rows added before an exception are kept. For example,
        // merge JSON without "nav" keeps the BLANK, banner and recommend rows but adds no
        // navigation rows.
        try {
            if (TextUtil.isString(menu)) {
                JSONArray menuList = new JSONArray(menu);
                for (int i = 0; i < menuList.length(); i++) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<MenuObject>() {
                    }.getType();
                    MenuObject obj = gson.fromJson(menuList.getJSONObject(i).toString(), type);
                    menuValues.add(obj);
                }
            }

            if (TextUtil.isString(merge)) {
                // Refreshes systemInit whenever merge data is present.
                setSystemInit();
                JSONObject json = new JSONObject(merge);
                MainRecycler main = new MainRecycler();
                main.setType(Recycler.BLANK);
                mergeValues.add(main);
                if (json.has("banner")) {
                    String banner = json.getString("banner");
                    boolean bannerTemp = TextUtil.isString(banner);
                    if (bannerTemp)
                        mergeValues.add(getValue(banner, Recycler.BANNER));
                }
                if (json.has("recommend")) {
                    String recommend = json.getString("recommend");
                    // The length check skips two-character values such as "{}" or "[]".
                    if (TextUtil.isString(recommend) && recommend.length() > 2) {
                        MainRecycler value = getValue(recommend, Recycler.RECOMMEND);
                        if (value != null)
                            mergeValues.add(value);
                    }
                }
                // getJSONArray throws when "nav" is absent, which the catch at the end of the
                // method handles.
                JSONArray mergeList = json.getJSONArray("nav");
                for (int a = 0; a < mergeList.length(); a++) {
                    String merge_one = mergeList.getString(a);
                    MainRecycler value = getValue(merge_one, Recycler.NAVIGATION);
                    if (value != null) mergeValues.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any entry with the same id (compared with equals), then appends, so the latest
     * version of an item moves to the end of the list.
     */
    public static void setChangedData(CommunityObject item) {
        if (item == null) return;
        if (changedData == null) changedData = new ArrayList<>();
        for (int i = 0; i < changedData.size(); i++) {
            if (changedData.get(i).getId().equals(item.getId())) {
                changedData.remove(i);
                break;
            }
        }
        changedData.add(item);
    }

    /**
     * Returns the live list when one exists, so callers see later changes; otherwise it returns a
     * new empty list that is not stored.
     */
    public static List<CommunityObject> getChangedData() {
        if (changedData == null)
            return new ArrayList<>();
        else
            return changedData;
    }

    public static void clearChangedData() {
        if (changedData != null) changedData.clear();
    }

    /**
     * Returns null for a recommend block with no goods, or for a navigation block whose width or
     * height is 0. For any other type the row has no type set and a null value.
     */
    private MainRecycler getValue(String value, int type) {
        Gson gson = new Gson();
        MainRecycler main = new MainRecycler();
        Serializable serializable = null;
        switch (type) {
            case Recycler.BANNER://广告
                Type typeBanner = new TypeToken<BannerObject>() {
                }.getType();
                serializable = gson.fromJson(value, typeBanner);
                main.setType(Recycler.BANNER);
                break;
            case Recycler.RECOMMEND://专辑
                Type typeNav = new TypeToken<NavigationObject>() {
                }.getType();
                serializable = gson.fromJson(value, typeNav);
                NavigationObject object = (NavigationObject) serializable;
                if (object.getGoodsList().size() == 0) return null;
                main.setType(Recycler.RECOMMEND);
                break;
            case Recycler.NAVIGATION://导航
                Type typeMerge = new TypeToken<NavigationObject>() {
                }.getType();
                serializable = gson.fromJson(value, typeMerge);
                NavigationObject object2 = (NavigationObject) serializable;
                // Maps the server type to a row type: "txt" gives MAGAZINE, "goodsGroup" gives
                // GOODSLIST, "recommend" gives RECOMMEND, "mixed" gives MIXED, and anything else
                // gives NAVIGATION.
                if (object2.getType().equals("txt")) {//边框
                    main.setType(Recycler.MAGAZINE);
                } else if (object2.getType().equals("goodsGroup")) {//组合商品
                    main.setType(Recycler.GOODSLIST);
                } else if (object2.getType().equals("recommend")) {//新品推荐
                    main.setType(Recycler.RECOMMEND);
                    // Setting a fixed 100x100 size means recommend and mixed blocks always pass
                    // the zero-size check below.
                    object2.setWidth(100);
                    object2.setHeight(100);
                } else if (object2.getType().equals("mixed")) {//混合模式
                    main.setType(Recycler.MIXED);
                    object2.setWidth(100);
                    object2.setHeight(100);
                } else {
                    main.setType(Recycler.NAVIGATION);
                }
                // For example, an "img" navigation block sent with width 0 is dropped from the
                // home rows.
                if (object2.getWidth() == 0 || object2.getHeight() == 0) return null;
                break;
        }
        main.setValue(serializable);
        return main;
    }

    /**
     * Sets 30-minute read, write and connect timeouts, BASIC logging (request and response lines
     * only) and zero automatic retries.
     */
    private void setOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);            //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);            //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(30L, TimeUnit.MINUTES);         //全局的读取超时时间
        builder.writeTimeout(30L, TimeUnit.MINUTES);         //全局的写入超时时间
        builder.connectTimeout(30L, TimeUnit.MINUTES);         //全局的连接超时时间

        OkGo.getInstance().init(this).setRetryCount(0).setOkHttpClient(builder.build());
    }

    /**
     * Returns a new empty UserObject when nothing is stored; needs shared to be set, so it fails
     * if called before onCreate.
     */
    public static UserObject getUser_2() {
        UserObject user = new UserObject();
        String persons = shared.getString(Constant.USER, "");
        if (TextUtil.isString(persons)) {
            user = new Gson().fromJson(persons, UserObject.class);
        }
        return user;
    }

    /**
     * The token alone decides the login state. Logged in: it adds the id, platform, version and
     * Authorization headers, drops the cart cache and sets the push alias to the user id. Logged
     * out: it resets the headers, drops the verification cache and deletes the alias. Both
     * branches save the user JSON, so logging out with an empty user overwrites the stored one.
     */
    public static void setUser(Context context, UserObject user) {
        if (TextUtil.isString(user.getToken())) {
            loginStatus = true;
            HttpHeaders headers = new HttpHeaders();
            headers.put("UserId", user.getUserId());
            headers.put("Type", "android");
            headers.put("AppVersion", version);
            headers.put("Authorization", "Contoso " + user.getToken());
            OkGo.getInstance().addCommonHeaders(headers);
            shared.edit().remove(Constant.CART).apply();
            JPushInterface.setAlias(context, 1, user.getUserId());
        } else {
            loginStatus = false;
            // Clears the existing header object so the previous Authorization header is gone
            // before the anonymous headers are added again.
            HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
            if (headers != null) {
                headers.clear();
            } else {
                headers = new HttpHeaders();
            }
            headers.put("UserId", "");
            headers.put("Type", "android");
            headers.put("AppVersion", version);
            OkGo.getInstance().addCommonHeaders(headers);
            shared.edit().remove(Constant.VERIFICATION).apply();
            JPushInterface.deleteAlias(context, 1);
        }
        Gson gson = new Gson();
        String toJson = gson.toJson(user);
        shared.edit().putString(Constant.USER, toJson).apply();
    }

    /**
     * ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888. The disk cache in the app's own
     * cache folder is unlimited and names files by the MD5 of the URI. LIFO loads the newest
     * requests first, and only one size per URI is kept in memory.
     */
    private void imageLoader() {
        SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_4444);
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Northwind/ImageLoader");
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .showImageOnLoading(R.mipmap.back_bg)    //设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.back_bg)       //设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(4)
                .threadPoolSize(5)
                .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads the event name, analytics id, link type, URL, video URL and first goods entry from
     * whichever of the four click models is passed, logs the event, then starts an activity.
     * startUtil carries the original object as its extra, except in case 7, which swaps in the
     * goods item.
     */
    public void linkClick(Context context, Serializable serializable) {
        StartUtil startUtil = new StartUtil(context);
        startUtil.setSerializable(serializable);
        String event = null, eventId = "nav_click_id", linkType = null, url = null, videoUrl = null;
        NavigationObject.GoodsItem item = new NavigationObject.GoodsItem();
        if (serializable instanceof HomeNavigationObject) {
            HomeNavigationObject object = (HomeNavigationObject) serializable;
            eventId = "nav_click_id";
            event = object.getName();
            linkType = object.getLinkType();
            // An "img" model overrides its link type, so it always goes to the gallery list.
            if (object.getType().equals("img")) {
                linkType = "img";
            }
            if (object.getGoodsList() != null && object.getGoodsList().size() > 0) {
                item.setId(object.getGoodsList().get(0).getId());
                item.setImageSpec(object.getGoodsList().get(0).getImageSpec());
            }
            url = object.getUrl();
            videoUrl = object.getVideoUrl();
        } else if (serializable instanceof HomeNavigationObject.child) {
            HomeNavigationObject.child object = (HomeNavigationObject.child) serializable;
            eventId = "nav_click_id";
            event = object.getName();
            linkType = object.getLinkType();
            if (object.getGoodsList() != null && object.getGoodsList().size() > 0) {
                item.setId(object.getGoodsList().get(0).getId());
                item.setImageSpec(object.getGoodsList().get(0).getImageSpec());
            }
            url = object.getUrl();
            videoUrl = object.getVideoUrl();
        } else if (serializable instanceof HomeNavigationObject.Banner) {//NewHome
            HomeNavigationObject.Banner object = (HomeNavigationObject.Banner) serializable;
            eventId = "banner_click_id";
            event = object.getName();
            linkType = object.getLinkType();
            if (object.getGoodsList() != null && object.getGoodsList().size() > 0) {
                item.setId(object.getGoodsList().get(0).getId());
                item.setImageSpec(object.getGoodsList().get(0).getImageSpecification());
            }
            url = object.getUrl();
            videoUrl = object.getVideoUrl();
        } else if (serializable instanceof BannerObject.BannerItem) {//OldHome 首页：Banner
            BannerObject.BannerItem object = (BannerObject.BannerItem) serializable;
            eventId = "banner_click_id";
            event = object.getTitle();
            linkType = object.getLinkType();
            if (object.getGoods() != null && object.getGoods().size() > 0) {
                item.setId(object.getGoods().get(0).getId());
                item.setImageSpec(object.getGoods().get(0).getImageSpec());
            }
            url = object.getUrl();
            videoUrl = object.getVideoUrl();
        }

        if (TextUtil.isString(event)) {//友盟统计
            // When logged in, the user id is appended, e.g. "Sale" becomes "Sale,1024".
            if (loginStatus) event += (',' + getUser_2().getUserId());
            MobclickAgent.onEvent(context, eventId, event);
        }

        if (TextUtil.isString(linkType)) {//跳转连接
            int type;
            // An unknown link type maps to -1, which matches no case below, so nothing is started.
            switch (linkType) {
                case "goods":
                    type = 0;
                    break;
                case "goodsListTemplate":
                    type = 1;
                    break;
                case "ad":
                    type = 2;
                    break;
                case "video":
                    type = 3;
                    break;
                case "H5":
                    type = 4;
                    break;
                case "category":
                    type = 5;
                    break;
                case "img":
                    type = 6;
                    break;
                case "goodsContent":
                    type = 7;
                    break;
                case "postContent":
                    type = 8;
                    break;
                case "topicContent":
                    type = 9;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0://商品详情
                // "goods" and "goodsListTemplate" both open the product list.
                case 1://商品列表
                    if (TextUtil.isString(url))
                        startUtil.startForActivity(ProductListActivity.class);
                    break;
                case 2://专题
                    if (TextUtil.isString(url))
                        startUtil.startForActivity(DiscoveryActivity.class);
                    break;
                case 3://视频
                    // Unlike the other cases, video opens without checking the URL.
                    startUtil.startForActivity(VideoActivity.class);
                    break;
                case 4://H5
                    if (TextUtil.isString(url)) {
                        startUtil.startForActivity(ArticleActivity.class);
                    }
                    break;
                case 5://分类
                    if (TextUtil.isString(url))
                        startUtil.startForActivity(ClassificationActivity.class);
                    break;
                case 6://图集
                    if (TextUtil.isString(url))
                        startUtil.startForActivity(NavigationListActivity.class);
                    break;
                case 7:
                    // The product page opens only when a non-zero id was copied from the first
                    // goods entry.
                    if (item.getId() != 0) {
                        startUtil.setSerializable(item);
                        startUtil.startForActivity(ProductActivity.class);
                    }
                    break;
                case 8:
                case 9:
                    if (TextUtil.isString(url)) {
                        // Posts and topics both pass the URL as the post id.
                        startUtil.putExtra("postId", url);
                        startUtil.startForActivity(CommunityDetailActivity.class);
                    }
                    break;
            }
        } else if (TextUtil.isString(videoUrl)) {//视频
            startUtil.startForActivity(VideoActivity.class);
        } else if (TextUtil.isString(url)) {//专题和商品
            // The two checks are independent, so a URL like "ad?goods=1" starts both activities.
            if (url.contains("ad"))
                startUtil.startForActivity(DiscoveryActivity.class);
            if (url.contains("goods"))
                startUtil.startForActivity(ProductListActivity.class);
        }
    }
}
