/*
 * Displays a two-column category menu and routes taps either deeper into another instance of this
 * screen or to the product list. initData picks one of two modes from the launch intent. With
 * isRoot set and no MenuObject, it fetches the root categories over HTTP and fills only the left
 * column. Otherwise it shows the passed MenuObject's left and right sub-lists and, through
 * setTableView, a row of top-level buttons built from app.menuValues. Every list entry becomes a
 * TextView whose tag holds the entry object, so the shared click handler in addView picks the
 * destination from the tag's type and url; each tap also reports a menu_click_id analytics event
 * with the name and, when logged in, the user id.
 */
package com.pedro.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.constant.Constant;
import com.pedro.entity.MenuObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SortActivity extends BaseActivity {

    /**
     * Column containers that showLeft and showRight clear and refill, appending entries in list
     * order.
     */
    private LinearLayout left, right;
    /**
     * Top-level button strip, hidden in root mode and made visible only when the intent's isRoot
     * flag is false.
     */
    private RelativeLayout table;
    private ImageView menu_root;
    private LinearLayout menu_layout;
    /**
     * Menu currently shown; set from the intent in initData and replaced whenever a top-level
     * button in setTableView is tapped.
     */
    private MenuObject menu;
    /**
     * Disabled button that marks the selected top-level entry; assigned in setTableView by name
     * match and swapped on each in-place switch.
     */
    private Button check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort);

    }

    @Override
    protected void initViews() {
        super.initViews();

        bar = findViewById(R.id.sort_actionbar);
        left = findViewById(R.id.sort_left);
        right = findViewById(R.id.sort_right);
        table = findViewById(R.id.sort_table);
        menu_root = findViewById(R.id.sort_menu);
        menu_layout = findViewById(R.id.sort_menu_layout);
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        // Missing extras default to isRoot false and menu null, so a bare launch takes the second
        // branch and, with no menu, does nothing beyond making the table visible.
        boolean isRoot = intent.getBooleanExtra("isRoot", false);
        menu = (MenuObject) intent.getSerializableExtra(Constant.OBJECT);

        // There are three outcomes. Root with no menu fetches the root list. Root with a menu
        // (launched from a url-less category) shows that menu and leaves the table's visibility as
        // laid out. Non-root makes the table visible and shows the menu if one was passed.
        if (isRoot && menu == null)
            showRoot();
        else {
            if (isRoot == false){
                table.setVisibility(View.VISIBLE);
            }
            if(menu != null){
                showMenu();
            }
        }

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        // Opens a fresh root-mode copy of this screen with no MenuObject, so the new instance
        // takes the showRoot path.
        menu_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String eventValue = getString(R.string.menu_all);
                if (MyApplication.loginStatus) {
                    eventValue += "," + MyApplication.getUser_2().getUserId();
                }
                MobclickAgent.onEvent(SortActivity.this, "menu_click_id", eventValue);

                StartUtil start = new StartUtil(SortActivity.this);
                start.putExtra("isRoot", true);
                start.startForActivity(SortActivity.class);
            }
        });
    }

    private void showMenu() {
        // setTableView reads this.menu to pick the pre-selected button, so menu must be non-null
        // here, which initData ensures before calling.
        bar.setTitle(menu.getName());
        setTableView();
        showLeft(menu.getSubLeft());
        showRight(menu.getSubRight());
    }

    private void showRoot() {
        bar.setTitle(getString(R.string.menu_all));
        table.setVisibility(View.GONE);
        getRootMenu();
    }

    /**
     * Fetches the root categories and renders them in the left column only; the right column is
     * not touched.
     */
    private void getRootMenu() {

        HttpUtils.get(HttpPath.rootMenu, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // A response that reports failure shows the server's message and leaves both
                // columns unchanged.
                if (portal.isOK() == false){
                    MyToast.sendToast(getApplicationContext(), portal.getMsg());
                    return;
                }

                // Each array element is turned back into a string and parsed by Gson into a
                // MenuObject. If reading element i throws JSONException, null is still added, so
                // the list keeps one slot per element.
                List<Object> menuList = new ArrayList<>();
                for (int i = 0; i < portal.getResultArray().length(); i++){
                    Gson gson = new Gson();
                    Type type = new TypeToken<MenuObject>(){}.getType();

                    MenuObject menu = null;
                    try {
                        menu = gson.fromJson(portal.getResultArray().getJSONObject(i).toString(), type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    menuList.add(menu);
                }

                // Root entries are MenuObject instances, so tapping one goes through the
                // MenuObject branch of addView's click handler.
                showLeft(menuList);

            }
        });

    }

    private void showLeft(List<?> list) {
        // Clearing first makes repeated calls replace the column rather than append to it, which
        // matters when setTableView switches menus in place.
        left.removeAllViews();
        //column left

        for (int i = 0; i < list.size(); i++){
            Object object = list.get(i);
            addView(left, object);

        }
    }

    private void showRight(List<?> list) {
        right.removeAllViews();
        //column right

        for (int i = 0; i < list.size(); i++){

            Object object = list.get(i);
            addView(right, object);
        }
    }

    /**
     * Inflating with the parent but attachToRoot false gives the TextView the column's layout
     * params. It is attached explicitly at the end, once text, colour and listener are set.
     */
    private void addView(LinearLayout list, Object object){
        TextView textView = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.sort_textview, list, false);

        textView.setTag(object);//object-child
        String name = "";
        // These defaults apply when the object is neither a MenuObject nor a menuItem, for example
        // a null entry from getRootMenu, which yields empty black text whose tap does nothing.
        String color = "#000000";

        if (object instanceof MenuObject) {
            MenuObject menu = (MenuObject) object;
            name = menu.getName();
            color = menu.getColor();
        }
        if (object instanceof MenuObject.menuItem) {
            MenuObject.menuItem menu = (MenuObject.menuItem) object;
            name = menu.getName();
            color = menu.getColor();
        }

        textView.setText(name);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so entry
        // colours must be in a form such as "#RRGGBB".
        textView.setTextColor(Color.parseColor(color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Object object = view.getTag();
                StartUtil start = new StartUtil(SortActivity.this);

                // For a MenuObject with a url, only urls containing "goods" open
                // ProductListActivity; any other non-empty url just records the event. Without a
                // url, the category opens as a new instance of this screen with isRoot true and
                // the menu attached, which initData routes to showMenu.
                if (object instanceof MenuObject) {//go to child
                    MenuObject menu = (MenuObject) object;
                    String eventValue = menu.getName();
                    if (MyApplication.loginStatus) {
                        eventValue += "," + MyApplication.getUser_2().getUserId();
                    }
                    MobclickAgent.onEvent(SortActivity.this, "menu_click_id", eventValue);

                    if (TextUtil.isString(menu.getUrl())) {

                        if (menu.getUrl().contains("goods")){
                            start.setSerializable(menu);
                            start.startForActivity(ProductListActivity.class);
                        }

                    } else {
                        start.putExtra("isRoot", true);
                        start.setSerializable(menu);
                        start.startForActivity(SortActivity.class);
                    }
                }

                // Leaf items always open the product list; no url check is made for them.
                if (object instanceof MenuObject.menuItem) {

                    MenuObject.menuItem menu = (MenuObject.menuItem) object;
                    String eventValue = menu.getName();
                    if (MyApplication.loginStatus) {
                        eventValue += "," + MyApplication.getUser_2().getUserId();
                    }
                    MobclickAgent.onEvent(SortActivity.this, "menu_click_id", eventValue);
                    //go to product list
                    start.setSerializable(menu);
                    start.startForActivity(ProductListActivity.class);
                }

            }
        });
        list.addView(textView);
    }

    /**
     * Builds one button per entry of app.menuValues, casting each entry to MenuObject, so the list
     * must hold only that type. Buttons are added to menu_layout without clearing it first.
     */
    private void setTableView(){

        for (int i = 0; i < app.menuValues.size(); i++){
            MenuObject menuObject = (MenuObject) app.menuValues.get(i);

            Button button = (Button) LayoutInflater.from(this)
                    .inflate(R.layout.main_menu_button, menu_layout, false);

            button.setText(menuObject.getName());
            button.setTag(menuObject);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tapped entry becomes the current menu even when the tap then opens the
                    // product list or does nothing.
                    menu = (MenuObject) view.getTag();

                    String eventValue = menu.getName();
                    if (MyApplication.loginStatus) {
                        eventValue += "," + MyApplication.getUser_2().getUserId();
                    }
                    MobclickAgent.onEvent(SortActivity.this, "menu_click_id", eventValue);

                    // Same url rules as in addView, except that a url-less entry is shown in place
                    // instead of opening a new screen.
                    if (TextUtil.isString(menu.getUrl())) {

                        if (menu.getUrl().contains("goods")){
                            StartUtil start = new StartUtil(SortActivity.this);
                            start.setSerializable(menu);
                            start.startForActivity(ProductListActivity.class);

                        }

                    } else {

                        // Re-enables the previously selected button and disables this one. check
                        // must already refer to a button, which the name match during setup
                        // provides when some entry's name equals the initial menu's name. Example:
                        // tabs A, B and C opened on B; tapping C re-enables B, disables C and
                        // reloads both columns from C.
                        check.setEnabled(true);
                        view.setEnabled(false);
                        check = (Button) view;

                        bar.setTitle(menu.getName());
                        showLeft(menu.getSubLeft());
                        showRight(menu.getSubRight());
                    }



                }
            });

            // this.menu here is still the menu being set up, because the click handler only
            // reassigns it later; each entry's getName() must not be null.
            if (menuObject.getName().equals(this.menu.getName())){
                button.setEnabled(false);
                check = button;
            }

            menu_layout.addView(button);
        }

    }

}
