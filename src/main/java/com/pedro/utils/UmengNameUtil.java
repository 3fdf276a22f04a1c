/*
 * Resolves a display name for an Activity from string resources by testing the activity against a
 * fixed list of screen classes. One static method runs every check in turn and overwrites a local
 * result on each match, so nothing is kept between calls and the only input is the activity
 * itself. The screen classes fall into groups by package: app-level pages, navigation and ad
 * lists, user sign-in flows, product pages, stores, account settings and orders.
 */
package com.pedro.utils;

import android.app.Activity;

import com.pedro.account.AccountDataActivity;
import com.pedro.account.AccountSetActivity;
import com.pedro.account.ContactServiceActivity;
import com.pedro.account.CouponActivity;
import com.pedro.account.CouponSelectActivity;
import com.pedro.account.EvaluateActivity;
import com.pedro.account.EvaluateCauseActivity;
import com.pedro.account.FavoriteActivity;
import com.pedro.account.MessageItemActivity;
import com.pedro.account.MessageListActivity;
import com.pedro.account.ModifyPasswordActivity;
import com.pedro.account.ModifyPhoneActivity;
import com.pedro.account.ReceiverActivity;
import com.pedro.account.ReceiverListActivity;
import com.pedro.account.ThirdAccountActivity;
import com.pedro.account.VIPActivity;
import com.pedro.account.VersionActivity;
import com.pedro.app.ArticleActivity;
import com.pedro.app.ArticleListActivity;
import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.app.SortActivity;
import com.pedro.app.SplashActivity;
import com.pedro.app.VideoActivity;
import com.pedro.navigation.AdListActivity;
import com.pedro.navigation.NavigationListActivity;
import com.pedro.order.OrderCreateActivity;
import com.pedro.order.OrderListActivity;
import com.pedro.order.OrderOperationActivity;
import com.pedro.order.OrderReturnActivity;
import com.pedro.order.PayMentAndShippingActivity;
import com.pedro.order.WhyReturnActivity;
import com.pedro.product.ArrivalNoticeActivity;
import com.pedro.product.GetCodeActivity;
import com.pedro.product.ProductActivity;
import com.pedro.product.ProductCustomerActivity;
import com.pedro.product.ProductImageActivity;
import com.pedro.product.ProductListActivity;
import com.pedro.product.ReferenceActivity;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.product.SizeTableActivity;
import com.pedro.product.StockCheckActivity;
import com.pedro.store.AllStoreActivity;
import com.pedro.store.StoreActivity;
import com.pedro.store.StoreListActivity;
import com.pedro.user.LoginActivity;
import com.pedro.user.RegisterActivity;
import com.pedro.user.RetrieveActivity;
import com.pedro.user.ThirdBindOrRegisterActivity;
import com.pedro.zxing.activity.CaptureActivity;

/**
 * Stateless holder for the lookup; every call rebuilds its answer from the activity's class and
 * the current string resources.
 */
public class UmengNameUtil {

    // Later matches take precedence over earlier ones.
    public static String getName(Activity activity) {
        // The empty string is the result when no check matches, including when activity is null,
        // because instanceof is false for null and no getString call is reached; unlisted screens
        // therefore yield an empty name, never null.
        String name = "";
        // Each check is a plain if rather than else-if, so all of them run on every call even
        // after a match. A subclass of a listed activity passes its parent's test too; for
        // example, a class extending ProductActivity ends with u_name_product unless it also
        // passes a check further down.
        if (activity instanceof SplashActivity) {
            // getString resolves the resource against the activity's current configuration, so the
            // returned name follows the device language when localized values exist.
            name = activity.getString(R.string.u_name_splash);
        }
        if (activity instanceof MainActivity) {
            name = activity.getString(R.string.u_name_main);
        }
        if (activity instanceof SortActivity) {
            name = activity.getString(R.string.u_name_sort);
        }
        if (activity instanceof ArticleActivity) {
            name = activity.getString(R.string.u_name_article);
        }
        if (activity instanceof ArticleListActivity) {
            name = activity.getString(R.string.u_name_article_list);
        }
        if (activity instanceof SearchActivity) {
            name = activity.getString(R.string.u_name_search);
        }
        if (activity instanceof VideoActivity) {
            name = activity.getString(R.string.u_name_video);
        }
        // CaptureActivity is the only class here imported from the zxing package, and it maps to
        // the scan string.
        if (activity instanceof CaptureActivity) {
            name = activity.getString(R.string.u_name_scan);
        }
        if (activity instanceof NavigationListActivity) {
            name = activity.getString(R.string.u_name_navigation_list);
        }
        if (activity instanceof AdListActivity) {
            name = activity.getString(R.string.u_name_ad_list);
        }
        // Sign-in flows: login, password retrieval, registration and binding; the bind screen uses
        // u_name_bind, a key whose name does not follow its class name.
        if (activity instanceof LoginActivity) {
            name = activity.getString(R.string.u_name_login);
        }
        if (activity instanceof RetrieveActivity) {
            name = activity.getString(R.string.u_name_retrieve);
        }
        if (activity instanceof RegisterActivity) {
            name = activity.getString(R.string.u_name_register);
        }
        if (activity instanceof ThirdBindOrRegisterActivity) {
            name = activity.getString(R.string.u_name_bind);
        }
        // Product screens run from the list through detail, images, bag and stock tools. Some
        // resource keys are abbreviated, such as u_name_bag and u_name_size_tab, so a new entry
        // must be matched to its key by hand rather than by a naming pattern.
        if (activity instanceof ProductListActivity) {
            name = activity.getString(R.string.u_name_product_list);
        }
        if (activity instanceof ProductActivity) {
            name = activity.getString(R.string.u_name_product);
        }
        if (activity instanceof ProductImageActivity) {
            name = activity.getString(R.string.u_name_product_image);
        }
        if (activity instanceof ShoppingBagActivity) {
            name = activity.getString(R.string.u_name_bag);
        }
        if (activity instanceof GetCodeActivity) {
            name = activity.getString(R.string.u_name_get_code);
        }
        if (activity instanceof ArrivalNoticeActivity) {
            name = activity.getString(R.string.u_name_arrival);
        }
        if (activity instanceof ReferenceActivity) {
            name = activity.getString(R.string.u_name_reference);
        }
        if (activity instanceof StockCheckActivity) {
            name = activity.getString(R.string.u_name_stock_check);
        }
        if (activity instanceof SizeTableActivity) {
            name = activity.getString(R.string.u_name_size_tab);
        }
        if (activity instanceof ProductCustomerActivity) {
            name = activity.getString(R.string.u_name_product_customer);
        }
        // Store screens: a single store, a store list and the all-stores screen, each with its own
        // key.
        if (activity instanceof StoreActivity) {
            name = activity.getString(R.string.u_name_store);
        }
        if (activity instanceof StoreListActivity) {
            name = activity.getString(R.string.u_name_store_list);
        }
        if (activity instanceof AllStoreActivity) {
            name = activity.getString(R.string.u_name_store_all);
        }
        // Account-package screens: settings, profile data, credential changes, receivers, version,
        // evaluation, VIP, coupons, messages, favorites and linked accounts.
        if (activity instanceof AccountSetActivity) {
            name = activity.getString(R.string.u_name_account_set);
        }
        if (activity instanceof AccountDataActivity) {
            name = activity.getString(R.string.u_name_account_data);
        }
        if (activity instanceof ModifyPasswordActivity) {
            name = activity.getString(R.string.u_name_modify_password);
        }
        if (activity instanceof ModifyPhoneActivity) {
            name = activity.getString(R.string.u_name_modify_phone);
        }
        if (activity instanceof ReceiverListActivity) {
            name = activity.getString(R.string.u_name_receiver_list);
        }
        if (activity instanceof ReceiverActivity) {
            name = activity.getString(R.string.u_name_receiver);
        }
        if (activity instanceof VersionActivity) {
            name = activity.getString(R.string.u_name_version);
        }
        if (activity instanceof EvaluateActivity) {
            name = activity.getString(R.string.u_name_evaluate);
        }
        if (activity instanceof EvaluateCauseActivity) {
            name = activity.getString(R.string.u_name_evaluate_cause);
        }
        if (activity instanceof ContactServiceActivity) {
            name = activity.getString(R.string.u_name_evaluate_cause);
        }
        if (activity instanceof VIPActivity) {
            name = activity.getString(R.string.u_name_vip);
        }
        if (activity instanceof CouponActivity) {
            name = activity.getString(R.string.u_name_coupon);
        }
        if (activity instanceof CouponSelectActivity) {
            name = activity.getString(R.string.u_name_coupon_select);
        }
        if (activity instanceof MessageListActivity) {
            name = activity.getString(R.string.u_name_msg_list);
        }
        if (activity instanceof MessageItemActivity) {
            name = activity.getString(R.string.u_name_msg_item);
        }
        if (activity instanceof FavoriteActivity) {
            name = activity.getString(R.string.u_name_favorite);
        }
        if (activity instanceof ThirdAccountActivity) {
            name = activity.getString(R.string.u_name_third_account);
        }
        // Order screens come last, so if an order activity also extended a class tested above, the
        // order name would be the one returned.
        if (activity instanceof OrderCreateActivity) {
            name = activity.getString(R.string.u_name_order_create);
        }
        if (activity instanceof OrderOperationActivity) {
            name = activity.getString(R.string.u_name_order_operation);
        }
        if (activity instanceof OrderListActivity) {
            name = activity.getString(R.string.u_name_order_list);
        }
        if (activity instanceof OrderReturnActivity) {
            name = activity.getString(R.string.u_name_order_return);
        }
        if (activity instanceof WhyReturnActivity) {
            name = activity.getString(R.string.u_name_return_cause);
        }
        // A new screen needs its class imported and a check added; placing the check after its
        // parent class's check lets the subclass name win.
        if (activity instanceof PayMentAndShippingActivity) {
            name = activity.getString(R.string.u_name_payment);
        }
        // Holds the string from the last matching check, or the empty string set at the start when
        // nothing matched.
        return name;
    }
}
