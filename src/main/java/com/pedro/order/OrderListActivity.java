/*
 * Shows the user's orders as a paged RecyclerView list. orderList increments pageNumber before
 * each request, and tags the request with requestCount so that a late response to an older request
 * is dropped. A failed request rolls pageNumber back. The scroll listener fetches the next page
 * unless a load is running or no page is loaded yet. Swipe refresh and a return from
 * CkRequest.ORDER both clear the list and restart at page one. A MarketingObject passed in the
 * intent is shown as a popup once the window gains focus.
 */
package com.pedro.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.CkRequest;
import com.pedro.constant.Constant;
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.customview.ActionBar;
import com.pedro.customview.MarketingPopup;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.MarketingObject;
import com.pedro.entity.OrderListObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.widget.MyToast;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {
	
	/**
	 * Shown only while the list holds no items after a response.
	 */
	private LinearLayout nothing;
	private SwipeRefreshLayout swipe;
	private RecyclerView recycler;
	private List<MainRecycler> values;
	private RecyclerAdapter adapter;
	private MarketingObject marketing;
	
	//加载数据
	private int mState = 0;
	/**
	 * Number of pages requested so far; 0 means no page is loaded yet or a refresh is running.
	 */
	private int pageNumber = 0;
	private int pageSize = 10;
	/**
	 * Counts issued list requests; only the response to the latest one is applied.
	 */
	private int requestCount = 0;
	private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			if (mState == FooterState.Loading || pageNumber == 0) {
				return;
			}
			// With pageSize 10 and pageNumber 2, 17 items means the last page came back short, so
			// the list has ended. Exactly 20 items fetches page 3, which may come back empty.
			if (values.size() < pageNumber * pageSize) {
				setState(FooterState.TheEnd);
			} else {
				setState(FooterState.Loading);
				orderList(false);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		bar = (ActionBar) findViewById(R.id.order_list_action_bar);
		swipe = findViewById(R.id.order_list_swipe);
		recycler = (RecyclerView) findViewById(R.id.order_list_recycler);
		nothing = findViewById(R.id.order_list_nothing);
	}
	
	@Override
	protected void initData() {
		super.initData();
		if (getIntent().hasExtra(Constant.OBJECT)) {
			Serializable serializable = getIntent().getSerializableExtra(Constant.OBJECT);
			if(serializable!=null&&serializable instanceof MarketingObject){
				marketing = (MarketingObject) serializable;
			}
		}
		LinearLayoutManager linearManager = new LinearLayoutManager(this);
		// 1 is vertical orientation.
		linearManager.setOrientation(1);
		recycler.setLayoutManager(linearManager);
		recycler.addOnScrollListener(mOnScrollListener);
		values = new ArrayList<>();
		
		swipe.setRefreshing(true);
		orderList(false);
	}
	
	@Override
	protected void initEventListeners() {
		super.initEventListeners();
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Restarting at page zero also makes orderList bump requestCount, so any older
				// pending response is discarded.
				pageNumber = 0;
				values.clear();
				setState(FooterState.Normal);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				orderList(false);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled for any result code. adapter must already exist, which needs one response to
		// have been shown.
		if (requestCode == CkRequest.ORDER) {
			pageNumber = 0;
			values.clear();
			setState(FooterState.Normal);
			adapter.notifyDataSetChanged();
			swipe.setRefreshing(true);
			orderList(false);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On dismiss, marketing is cleared so the popup does not reappear on later focus changes.
		if(hasFocus){
			if(marketing!=null){
				MarketingPopup popup = new MarketingPopup(this, marketing,bar,new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						marketing = null;
					}
				});
				popup.showPopup();
			}
		}
	}
	
	private void orderList(boolean isLoad) {
		HttpParams params = new HttpParams();
		// Incremented before the request so the page sent is the next one; both failure paths roll
		// it back so that page is retried.
		pageNumber++;
		final int request = ++requestCount;
		params.put("pageSize", pageSize);
		params.put("pageNumber", pageNumber);
		HttpUtils.get(HttpPath.orderList, params, new MyCallback(this, isLoad) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);
				// Drops responses to requests that a refresh or a later load has superseded.
				if (request != requestCount) {
					return;
				}
				if (portal.isOK()) {
					Gson gson = new Gson();
					Type type = new TypeToken<OrderListObject>() {
					}.getType();
					OrderListObject object = gson.fromJson(portal.getResultObject().toString(), type);
					setState(FooterState.Normal);
					showView(object);
				} else {
					pageNumber--;
					setState(FooterState.Normal);
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
					if (swipe.isRefreshing()) {
						swipe.setRefreshing(false);
					}
				}
			}
			
			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				if (request != requestCount) {
					return;
				}
				pageNumber--;
				setState(FooterState.Normal);
				if (swipe.isRefreshing()) {
					swipe.setRefreshing(false);
				}
			}
		});
	}
	
	/**
	 * Appends one page and turns off the refresh spinner. Items are taken only when total is
	 * non-zero and fewer than total are loaded: with total 12 and 12 already loaded, a returned
	 * page is ignored.
	 */
	private void showView(OrderListObject object) {
		if (swipe.isRefreshing()) {
			swipe.setRefreshing(false);
		}
		List<MainRecycler> values1 = new ArrayList<>();
		if (object.getTotal() != 0 && values.size() < object.getTotal() && object.getData() != null) {
			for (int i = 0; i < object.getData().size(); i++) {
				OrderListObject.Order listObject = object.getData().get(i);
				MainRecycler recycler = new MainRecycler();
				recycler.setValue(listObject);
				recycler.setType(Recycler.ORDERLIST);
				values1.add(recycler);
			}
		}
		values.addAll(values1);
		// The adapter is created on the first response. Before that, setState only stores the
		// state in mState.
		if (adapter == null) {
			adapter = new RecyclerAdapter(values);
			adapter.isLoad(getString(R.string.load_end_order));
			recycler.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (values.size() == 0) {
			nothing.setVisibility(View.VISIBLE);
		} else {
			nothing.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置加载动画
	 * 
	 * @param state 0默认 1加载 2加载完
	 */
	protected void setState(int state) {
		// Stored even without an adapter, so onLoadNextPage still sees the Loading state.
		this.mState = state;
		if (adapter != null && adapter.load != null) {
			adapter.load.setData(state);
		}
	}
}
