/*
 * Lists the user's messages page by page in a RecyclerView with pull-to-refresh. getMsgList
 * advances pageNumber before each request and rolls it back on failure, and showView appends the
 * parsed messages to the shared values list. The scroll listener asks for the next page only when
 * the last one came back full. mState guards against overlapping loads, and onActivityResult marks
 * a row read when the detail screen returns its id.
 */
package com.pedro.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.pedro.constant.FooterState;
import com.pedro.constant.Recycler;
import com.pedro.entity.AcMsgObject;
import com.pedro.entity.MainRecycler;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.RecyclerScrollListener;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

	private RecyclerAdapter adapter;
	private RecyclerView recycler;
	private SwipeRefreshLayout swipe;

	/**
	 * Backs the adapter directly; rows are cleared and appended in place, each time followed by
	 * notifyDataSetChanged.
	 */
	private List<MainRecycler> values;

	/**
	 * Last footer state; Loading blocks further next-page requests until a response arrives.
	 */
	private int mState = 0;

	/**
	 * pageNumber counts pages already requested; 0 means nothing has been loaded yet, which also
	 * stops the scroll listener from paging.
	 */
	private int pageNumber = 0, pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_list);
	}

	@Override
	protected void initViews() {
		super.initViews();

		bar = findViewById(R.id.msg_list_action_bar);
		recycler = findViewById(R.id.msg_list_recycler);
		swipe = findViewById(R.id.msg_list_swipe);
	}

	@Override
	protected void initData() {
		super.initData();

		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(RecyclerView.VERTICAL);
		recycler.setLayoutManager(manager);
		recycler.addOnScrollListener(mOnScrollListener);

		values = new ArrayList<>();
		adapter = new RecyclerAdapter(values);
		adapter.isLoad(getString(R.string.load_end_msg));
		recycler.setAdapter(adapter);

		adapter.isMenu();
		// Shows the spinner for the first load; showView or either failure path turns it off.
		swipe.setRefreshing(true);

		getMsgList();
	}

	@Override
	protected void initEventListeners() {
		super.initEventListeners();

		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reset to 0 because getMsgList increments before sending, so the refresh asks for
				// page 1.
				pageNumber = 0;
				values.clear();

				setState(FooterState.Normal);
				adapter.notifyDataSetChanged();

				getMsgList();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// 修改已读
			if (requestCode == CkRequest.MSG) {
				// -1 is the fallback when no id came back; it matches no row unless a message has
				// id -1.
				int id = data.getIntExtra("id", -1);

				for (int i = 0; i < values.size(); i++) {
					// Every row is built in showView with a Message value, so the cast holds for
					// all entries.
					AcMsgObject.Message msg = (AcMsgObject.Message) values.get(i).getValue();
					if (id == msg.getId()) {
						msg.setRead(true);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取消息列表
	 */
	private void getMsgList() {
		HttpParams params = new HttpParams();
		// Incremented first so the request carries the page being fetched; both failure paths
		// decrement it, so a retry asks for the same page.
		pageNumber++;
		params.put("pageSize", pageSize);
		params.put("pageNumber", pageNumber);

		HttpUtils.get(HttpPath.MsgList, params, new MyCallback(this, false) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);

				if (!portal.isOK()) {
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
					pageNumber--;
					setState(FooterState.Normal);
					if (swipe.isRefreshing())
						swipe.setRefreshing(false);
					return;
				}

				Gson gson = new Gson();
				Type type = new TypeToken<AcMsgObject>() {
				}.getType();
				AcMsgObject amo = gson.fromJson(portal.getResultObject().toString(), type);

				// Footer goes back to Normal before appending, which lets the scroll listener
				// request the following page.
				setState(FooterState.Normal);
				showView(amo);
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				pageNumber--;
				setState(FooterState.Normal);
				if (swipe.isRefreshing())
					swipe.setRefreshing(false);
			}
		});
	}

	private void showView(AcMsgObject amo) {
		List<MainRecycler> list = new ArrayList<>();

		// Appends nothing when the total is 0, when the list already holds the total, or when the
		// message list is null; the refresh spinner is still stopped below.
		if (amo.getTotal() != 0 && values.size() < amo.getTotal() && amo.getMessage() != null) {
			for (int i = 0; i < amo.getMessage().size(); i++) {
				AcMsgObject.Message msg = (AcMsgObject.Message) amo.getMessage().get(i);

				MainRecycler mr = new MainRecycler();
				mr.setValue(msg);
				mr.setType(Recycler.ACMSG);
				list.add(mr);
			}
		}

		values.addAll(list);
		adapter.notifyDataSetChanged();
		if (swipe.isRefreshing())
			swipe.setRefreshing(false);
	}

	private RecyclerScrollListener mOnScrollListener = new RecyclerScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);

			// 正在加载或首页尚未加载，忽略
			if (mState == FooterState.Loading || pageNumber == 0)
				return;

			// 主动加载下一页

			if (values.size() < pageNumber * pageSize) {
				// A short last page means there is no more data. For example, after page 2 with
				// pageSize 20, 35 rows is below 40, so the footer shows the end, while 40 rows
				// would fetch page 3.
				setState(FooterState.TheEnd);
			} else {
				setState(FooterState.Loading);
				getMsgList();
			}
		}
	};

	protected void setState(int state) {
		mState = state;

		// The footer view may not exist yet, so the state is kept in mState even when it cannot be
		// shown.
		if (adapter != null && adapter.load != null)
			adapter.load.setData(state);
	}
}
