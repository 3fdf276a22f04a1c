/*
 * Shows a searchable list of stores with a letter index, and either returns the tapped store to
 * the caller or opens its detail screen. initData picks the data source from the intent extra. A
 * StoreObject with a product serial starts a stock query, a StoreObject without one starts a query
 * for all stores, and a MainRecycler supplies its values directly. Each source fills the shared
 * lists field, computing sort keys through setPinYin, then calls showList. showList filters into
 * showList, sorts with PinyinComparator, and creates or refreshes the single adapter. initData
 * uses views found in initViews, so those views must exist first.
 */
package com.pedro.store;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.AllStoreAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.RunSearchListener;
import com.pedro.customview.SearchView;
import com.pedro.customview.SideBar;
import com.pedro.entity.EvaluateObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.StoreObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllStoreActivity extends BaseActivity {

    private SearchView search_layout;
    private ListView listView;
    private SideBar side;
    private LinearLayout stock_point, pdt_point;
    /**
     * Read from the intent. When true, tapping a row hands the store back as a result instead of
     * opening StoreActivity.
     */
    private boolean isCheck = false;

    /**
     * Unfiltered source list of StoreObject or EvaluateObject.store items. It stays null until a
     * source fills it, and each request callback replaces it with a new list.
     */
    private List<Serializable> lists;

    /**
     * Filtered and sorted copy given to the adapter. The same instance is cleared and refilled on
     * each search, and after the adapter exists only notifyDataSetChanged is called.
     */
    private List<Serializable> showList;
    private AllStoreAdapter adapter;

    /**
     * The StoreObject extra. Its coordinates are copied onto every fetched store, and its serial
     * and size drive the stock query.
     */
    private StoreObject m_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_store);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bar = findViewById(R.id.all_store_action_bar);
        search_layout = findViewById(R.id.all_store_search);
        listView = findViewById(R.id.all_store_list);
        side = findViewById(R.id.all_store_side_bar);
        stock_point = findViewById(R.id.all_store_stock_txt);
        pdt_point = findViewById(R.id.all_store_pdt_point);
    }

    @Override
    protected void initData() {
        super.initData();

        isCheck = getIntent().getBooleanExtra(Constant.CHECK, false);

        Serializable serializable = getIntent().getSerializableExtra(Constant.OBJECT);

        // The two instanceof checks are independent. A null or other extra matches neither, so no
        // request runs and lists stays null.
        if(serializable instanceof StoreObject){

            m_location = (StoreObject) serializable;

            // A product serial switches the screen into stock mode: the stock hint row is shown
            // and the title changes before querying.
            if(TextUtil.isString(m_location.getPdt_sn())){
                stock_point.setVisibility(View.VISIBLE);
                bar.setTitle(getString(R.string.pdt_store_stock));
                selectStock();
            }else {
                searchStore();
            }

        }

        // Every element of the MainRecycler values must be an EvaluateObject.store. The cast sits
        // outside the try, so only setPinYin failures are caught and skipped.
        if(serializable instanceof MainRecycler) {
            bar.setTitle(getString(R.string.store_buy));
            lists = (List<Serializable>) ((MainRecycler) serializable).getValues();

            for (int i = 0; i < lists.size(); i++) {
                EvaluateObject.store sore = (EvaluateObject.store) lists.get(i);
                try {
                    setPinYin(sore);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty filter copies the whole list into showList.
            showList("");
        }

    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();

        side.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first row for the touched letter. A result of -1 means no entry has
                // that letter, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                StartUtil startUtil = new StartUtil(AllStoreActivity.this);
                // The store is taken from the row view's tag, not from position i in showList.
                Serializable store = (Serializable) view.getTag();
                startUtil.setSerializable(store);

                if (isCheck) {
                    startUtil.setResult();
                } else {
                    startUtil.startForActivity(StoreActivity.class);
                }

            }
        });

        search_layout.setOnSearchListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                // The search action only hides the keyboard. Filtering happens through the
                // RunSearchListener below, and returning false leaves default handling in place.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    keyBoardCancle();
                }

                return false;
            }
        });

        search_layout.setRunSearch(new RunSearchListener() {
            @Override
            public void run(String s) {
                // Each text change re-filters the list from lists, so earlier searches do not
                // narrow later ones.
                showList(s);
            }
        });

    }

    //查询可买库存店
    private void selectStock(){

        HttpParams httpParams = new HttpParams();
        // Serial and size come from the incoming object; code is sent empty and itemClass as 0.
        httpParams.put("sn",m_location.getPdt_sn());
        httpParams.put("size",m_location.getPdtSize());
        httpParams.put("code","");
        httpParams.put("itemClass",0);
        HttpUtils.get(HttpPath.selectStock, httpParams, new MyCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                // When the response is not OK, a toast shows its message and the previous lists is
                // kept unchanged.
                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }

                lists = new ArrayList<>();

                // Each array element is parsed on its own. An element that fails to parse or gives
                // no pinyin is logged and skipped, and the rest are still listed.
                for(int i=0;i<portal.getResultArray().length();i++){
                    Gson gson = new Gson();
                    try{
                        StoreObject sore = gson.fromJson(portal.getResultArray().get(i).toString(), StoreObject.class);
                    
                        setPinYin(sore);
                        // The user's coordinates and the requested size are copied onto each
                        // store, so StoreActivity can route from the user and show stock for that
                        // size.
                        sore.setM_longitude(m_location.getM_longitude());
                        sore.setM_latitude(m_location.getM_latitude());
                        sore.setPdtSize(m_location.getPdtSize());
                        
                        lists.add(sore);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                showList("");

            }
        });

    }

    //查询所有店家
    private void searchStore(){

        HttpParams httpParams = new HttpParams();
        // State and city are sent empty.
        httpParams.put("state","");
        httpParams.put("city","");
        HttpUtils.get(HttpPath.searchStore, httpParams, new MyCallback(this) {

            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);

                if(!portal.isOK()){
                    MyToast.sendToast(getApplicationContext(),portal.getMsg());
                    return;
                }

                lists = new ArrayList<>();

                for(int i=0;i<portal.getResultArray().length();i++){
                    Gson gson = new Gson();
                    try{
                        StoreObject sore = gson.fromJson(portal.getResultArray().get(i).toString(), StoreObject.class);
                        setPinYin(sore);
                        // Only the coordinates are copied here; pdtSize is not set in this path.
                        sore.setM_longitude(m_location.getM_longitude());
                        sore.setM_latitude(m_location.getM_latitude());
                        
                        lists.add(sore);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                showList("");

            }
        });
    }

    /**
     * 设置首字母
     */
    private void setPinYin(EvaluateObject.store sore) throws Exception {

        // The short pinyin gives one letter per character. If it is empty, substring throws, and
        // the callers catch that and skip the entry.
        String pinyin = PinyinHelper.getShortPinyin(sore.getName());
        String letter = pinyin.substring(0, 1).toUpperCase();
        //简拼 阿姆斯特丹--->ams
        sore.setSortStr(returnResultMultiple(pinyin).toUpperCase());

        // Any first character outside A to Z is indexed under "#". For instance, a name whose
        // short pinyin starts with "7" gets "#".
        if (letter.matches("[A-Z]")) {
            sore.setSortLetters(letter);
        } else {
            sore.setSortLetters("#");
        }

    }

    /**
     * Same key calculation as above, but for StoreObject and based on its branch description
     * instead of a name.
     */
    private void setPinYin(StoreObject sore) throws Exception {

        String pinyin = PinyinHelper.getShortPinyin(sore.getBranchDesc());
        String letter = pinyin.substring(0, 1).toUpperCase();
        //简拼 阿姆斯特丹--->ams
        sore.setSortStr(returnResultMultiple(pinyin).toUpperCase());

        if (letter.matches("[A-Z]")) {
            sore.setSortLetters(letter);
        } else {
            sore.setSortLetters("#");
        }

    }

    /**
     * 多音字---字母
     */
    private String returnResultMultiple(String words) {
        String str = "";
        if (words.equals("")) {
            return "";
        }
        // Keeps only characters for which Character.isLetter is true, so "a,m1s" becomes "ams".
        // Han characters also count as letters and are kept.
        for (int i = 0; i < words.length(); i++) {
            char a = words.charAt(i);
            if (Character.isLetter(a)) {
                str += a;
            }
        }
        return str;
    }

    /**
     * 搜索过滤
     */
    private void showList(String s){

        if (showList == null) {
            showList = new ArrayList<>();
        } else {
            showList.clear();
        }

        // Before any data has arrived, this returns early with showList emptied, and the views and
        // adapter are left untouched.
        if(lists == null){
            return;
        }

        // Matching is a plain, case-sensitive substring test: stores match on city or branch
        // description, and evaluate-store items match on name.
        if (TextUtil.isString(s)) {

            for (int i = 0; i < lists.size(); i++) {
                Serializable object = lists.get(i);
                if(object instanceof StoreObject) {
                    StoreObject sore = (StoreObject) object;
                    if (sore.getCity().contains(s) || sore.getBranchDesc().contains(s)) {
                        showList.add(sore);
                    }
                }

                if(object instanceof EvaluateObject.store){
                    EvaluateObject.store sore = (EvaluateObject.store) object;
                    if (sore.getName().contains(s)) {
                        showList.add(sore);
                    }
                }

            }
        } else {
            showList.addAll(lists);
        }

        // An empty result shows the no-data hint. The side bar is only ever made visible here,
        // never hidden again.
        if(showList.size() == 0){
            pdt_point.setVisibility(View.VISIBLE);
        }else {
            pdt_point.setVisibility(View.GONE);
            side.setVisibility(View.VISIBLE);

        }

        // The list is sorted in place on every call, so a filtered result keeps alphabetical
        // order.
        Collections.sort(showList, new PinyinComparator());
        if (adapter == null) {
            adapter = new AllStoreAdapter(this, showList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
