package com.pedro.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.BaseFragment;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Recycler;
import com.pedro.entity.AccountItemObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.UnreadMessageCountObject;
import com.pedro.entity.UserObject;
import com.pedro.listener.AlertClickListener;
import com.pedro.listener.MyOnClickListener;
import com.pedro.order.OrderListActivity;
import com.pedro.product.ProductCustomerActivity;
import com.pedro.user.LoginActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.utils.UmApiUtil;
import com.pedro.widget.MyAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * The account tab of MainActivity ("我的"): one row per member screen (type 215,
 * AccountItemDelegate) and, when logged in, the quit row. Screens of the member need a login;
 * a guest is sent to the login screen first. The bar's setting icon opens the settings hub.
 */
public class AccountFragment extends BaseFragment {

    private static final int QUIT = -1;
    private static final int ORDER = 0;
    private static final int MESSAGE = 1;
    /**
     * AccountItemDelegate shows an alarm dot on this row instead of its state.
     */
    private static final int VIP = 2;
    private static final int COUPON = 3;
    private static final int FAVORITE = 4;
    private static final int HISTORY = 5;
    private static final int DATA = 6;
    private static final int EVALUATE = 7;
    private static final int THIRD = 8;
    private static final int SERVICE = 9;
    private static final int VERSION = 10;
    private static final int LOGIN = 11;

    private BaseActivity context;
    private RecyclerView recycler;
    private RecyclerAdapter adapter;
    private List<MainRecycler> values;
    /**
     * Counts from the server, set by MainActivity; null when logged out or not loaded yet.
     */
    private UnreadMessageCountObject unread;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account, container, false);
        context = (BaseActivity) getActivity();
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recycler = view.findViewById(R.id.account_recycler);
    }

    @Override
    protected void initData() {
        super.initData();
        values = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter = new RecyclerAdapter(values);
        adapter.listener = listener;
        recycler.setAdapter(adapter);
        showItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state may have changed on another screen.
        if (adapter != null) {
            showItems();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        bar.setPedroBarStyle(true);
        bar.setNameVisible(false);
        bar.setTitle(getString(R.string.main_tab_account));
        bar.setBackVisible(false);
        bar.setSearchVisible(false);
        bar.setBagVisible(false);
        bar.setHomeVisible(false);
        bar.setSettingVisible(true);
        bar.setOnSettingClick(new MyOnClickListener() {
            @Override
            public void ndClick(View v) {
                start(AccountSetActivity.class, true);
            }
        });
    }

    public void setUnread(UnreadMessageCountObject unread) {
        this.unread = unread;
        if (adapter != null) {
            showItems();
        }
    }

    private void showItems() {
        values.clear();
        boolean login = MyApplication.loginStatus;
        if (!login) {
            addItem(new AccountItemObject(LOGIN, R.mipmap.account_login, getString(R.string.account_login), ""));
        }
        addItem(new AccountItemObject(ORDER, R.mipmap.account_order, getString(R.string.account_order), ""));
        AccountItemObject message = new AccountItemObject(MESSAGE, R.mipmap.account_message, getString(R.string.account_message), "");
        AccountItemObject vip = new AccountItemObject(VIP, R.mipmap.account_vip, getString(R.string.account_vip), "");
        AccountItemObject coupon = new AccountItemObject(COUPON, R.mipmap.account_coupon, getString(R.string.account_coupon), "");
        AccountItemObject version = new AccountItemObject(VERSION, R.mipmap.account_version, getString(R.string.account_version), context.app.appVersion(2));
        if (login && unread != null) {
            if (unread.getMessageCount() > 0) message.setState(String.valueOf(unread.getMessageCount()));
            if (unread.isVipUp()) vip.setState(getString(R.string.account_vip_up));
            if (unread.getCouponCount() > 0) coupon.setState(String.valueOf(unread.getCouponCount()));
            if (unread.isAppVersionNew()) version.setState(getString(R.string.account_version_new));
        }
        addItem(message);
        addItem(vip);
        addItem(coupon);
        addItem(new AccountItemObject(FAVORITE, R.mipmap.account_favorite, getString(R.string.account_favorite), ""));
        addItem(new AccountItemObject(HISTORY, R.mipmap.account_history, getString(R.string.account_history), ""));
        addItem(new AccountItemObject(DATA, R.mipmap.account_data, getString(R.string.account_data), ""));
        addItem(new AccountItemObject(EVALUATE, R.mipmap.account_evaluate, getString(R.string.account_evaluate), ""));
        addItem(new AccountItemObject(THIRD, R.mipmap.account_third, getString(R.string.account_third), ""));
        addItem(new AccountItemObject(SERVICE, R.mipmap.account_service, getString(R.string.account_service), ""));
        addItem(version);
        if (login) {
            // The quit row names the member who is logged in.
            UserObject user = MyApplication.getUser_2();
            String name = TextUtil.isString(user.getMobile()) ? user.getMobile() : user.getUsername();
            addItem(new AccountItemObject(QUIT, R.mipmap.account_quit, getString(R.string.account_quit), name));
        }
        adapter.notifyDataSetChanged();
    }

    private void addItem(AccountItemObject item) {
        MainRecycler recycler = new MainRecycler();
        recycler.setType(Recycler.ACCOUNTITEM);
        recycler.setValue(item);
        values.add(recycler);
    }

    private View.OnClickListener listener = new MyOnClickListener() {
        @Override
        public void ndClick(View v) {
            AccountItemObject item = (AccountItemObject) v.getTag();
            switch (item.getId()) {
                case LOGIN:
                    start(LoginActivity.class, true);
                    break;
                case ORDER:
                    start(OrderListActivity.class, true);
                    break;
                case MESSAGE:
                    start(MessageListActivity.class, true);
                    break;
                case VIP:
                    start(VIPActivity.class, true);
                    break;
                case COUPON:
                    start(CouponActivity.class, true);
                    break;
                case FAVORITE:
                    start(FavoriteActivity.class, true);
                    break;
                case HISTORY:
                    start(ProductCustomerActivity.class, false);
                    break;
                case DATA:
                    start(AccountDataActivity.class, true);
                    break;
                case EVALUATE:
                    start(EvaluateActivity.class, true);
                    break;
                case THIRD:
                    start(ThirdAccountActivity.class, true);
                    break;
                case SERVICE:
                    start(ContactServiceActivity.class, false);
                    break;
                case VERSION:
                    start(VersionActivity.class, false);
                    break;
                case QUIT:
                    quit();
                    break;
            }
        }
    };

    /**
     * A screen that needs a login sends a guest to the login screen, which comes back here.
     */
    private void start(Class target, boolean needLogin) {
        StartUtil util = new StartUtil(context);
        if (needLogin && !MyApplication.loginStatus) {
            util.putExtra("back", true);
            util.setRequest(CkRequest.LOGIN);
            util.startForActivity(LoginActivity.class);
            return;
        }
        util.startForActivity(target);
    }

    private void quit() {
        new MyAlert.Builder(context)
                .setMsg(getString(R.string.account_quit_point))
                .setLeft(new AlertClickListener())
                .setRight(new AlertClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        UserObject user = MyApplication.getUser_2();
                        user.setUserId("");
                        user.setToken("");
                        UmApiUtil.deleteOauth(context);
                        MyApplication.setUser(context, user);
                        CartUtil.getInstance().clear();
                        context.app.marketing = null;
                        ((MainActivity) context).tableUtils.clearStatus();
                        unread = null;
                        bar.showSize();
                        showItems();
                    }
                }).show();
    }
}
