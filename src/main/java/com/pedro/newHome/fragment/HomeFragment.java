/*
 * Shows the shop's home screen: a women/men selector, a row of scrollable tabs, and a ViewPager
 * with one HomeItemFragment per navigation menu entry. The chosen gender is saved and sent with
 * the navigation menu request. A successful reply stores the menus and starts the cart refresh,
 * whose badge update leads to marketing for logged-in users; it then rebuilds the tabs and pages
 * through showView. Marketing data is cached on context.app.marketing, so the popup appears only
 * when that data is fetched, and later refreshes only restore the floating button. initData and
 * initEventListeners rely on initViews having filled the view fields.
 */
package com.pedro.newHome.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.app.BaseFragment;
import com.pedro.app.MainActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.app.SearchActivity;
import com.pedro.constant.Constant;
import com.pedro.customview.MarketingPopup;
import com.pedro.entity.MarketingObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.newHome.adapter.FragmentItemAdapter;
import com.pedro.newHome.entity.HomeMenuObject;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment
{
	// 上下文
	private MainActivity context;
	/**
	 * Gender sent as the menu request's gender parameter; it is loaded from and saved to
	 * MyApplication.shared under Constant.SELECTTYPE, with 1 when nothing is stored.
	 */
	private int type;
	// 顶部标签
	private TabLayout table;
	/**
	 * These three labels form an expandable selector: their current visibility both shows the
	 * chosen gender and decides what the next tap does in the handlers below.
	 */
	private TextView select_man;
	private TextView select_women1;
	private TextView select_women2;
	private ImageView status;
	private LinearLayout status_layout;
	// 客服
	private TextView service;
	// 数据列表
	private List<HomeMenuObject.MenuItem> menus;
	// 显示数据
	private ViewPager viewPager;
	/**
	 * Replaced by every showView call and null until the first menu load succeeds, which
	 * returnToTop checks.
	 */
	private FragmentItemAdapter adapter;
	/**
	 * Shows the current page as a step out of the menu count; showView sets the maximum and the
	 * page listener sets the value.
	 */
	private ProgressBar progressBar;
	// 无数据
	private TextView noData;
	// 标签选择监听
	private TabLayout.OnTabSelectedListener tabListener;

	// ======================================== methods ========================================

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_home, container, false);

		// The cast ties this fragment to MainActivity, whose chat method, app.marketing cache and
		// context are used below.
		context = (MainActivity) getActivity();

		return view;
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		table = view.findViewById(R.id.home_table);
		status = view.findViewById(R.id.home_status);
		select_man = view.findViewById(R.id.home_select_man);
		select_women1 = view.findViewById(R.id.home_select_women1);
		select_women2 = view.findViewById(R.id.home_select_women2);
		status_layout = view.findViewById(R.id.home_status_layout);
		service = view.findViewById(R.id.home_service);
		viewPager = view.findViewById(R.id.home_viewpager);
		progressBar = view.findViewById(R.id.home_progressbar);
		noData = view.findViewById(R.id.home_no_data);
	}

	@Override
	protected void initData()
	{
		super.initData();

		// With no stored choice this yields 1. Type 0 hides the men option; any other value hides
		// select_women1.
		type = MyApplication.shared.getInt(Constant.SELECTTYPE, 1);
		if (type == 0) {
			select_man.setVisibility(View.GONE);
		}
		else {
			select_women1.setVisibility(View.GONE);
		}

		// 0: 女士分类 1: 男士分类
		getMenuList();
	}

	@Override
	protected void initEventListeners()
	{
		super.initEventListeners();

		// 客服
		service.setOnClickListener(new MyOnClickListener(){
			        @Override
			        public void ndClick(View v)
					{
						context.startCustomerServiceChat();
					}
		});

		// 悬浮按钮: showStatus keeps its MarketingObject.Button as the tag; a tap does what the
		// button says, as the popup's buttons do.
		status.setOnClickListener(new MyOnClickListener(){
			        @Override
			        public void ndClick(View v)
					{
						MarketingPopup.onClick(context, (MarketingObject.Button) v.getTag(), bar);
					}
		});

		// 女士（展开/收起男士选项）
		select_women1.setOnClickListener(new View.OnClickListener(){
			        @Override
			        public void onClick(View v)
			        {
				        // The collapsed women label only shows or hides the men option and never
				        // changes the gender.
				        if (select_man.getVisibility() == View.GONE) {
							select_man.setVisibility(View.VISIBLE);
				        }
				        else {
							select_man.setVisibility(View.GONE);
				        }
			        }
		});

		// 女士
		select_women2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While the men option is hidden, a tap only expands the selector. While it is
				// shown, a tap commits to women: the selector collapses to select_women1, type
				// becomes 0, the menus reload and the choice is saved.
				if (select_man.getVisibility() == View.GONE) {
					select_man.setVisibility(View.VISIBLE);
				}
				else
				{
					select_women1.setVisibility(View.VISIBLE);
					select_women2.setVisibility(View.GONE);
					select_man.setVisibility(View.GONE);
					type = 0;
					getMenuList();
					MyApplication.shared.edit().putInt(Constant.SELECTTYPE, type).apply();
				}
			}
		});

		// 男士点击事件
		select_man.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With both women labels hidden, a tap expands the selector by showing
				// select_women2. If select_women2 is showing, the tap collapses it again.
				// Otherwise select_women1 is showing, so the tap switches to men: it hides both
				// women labels, sets type 1, reloads the menus and saves the choice.
				if (select_women1.getVisibility() == View.GONE && select_women2.getVisibility() == View.GONE)
				{
					select_women2.setVisibility(View.VISIBLE);
				}
				else if (select_women2.getVisibility() == View.VISIBLE)
				{
					select_women2.setVisibility(View.GONE);
				}
				else
				{
					select_women1.setVisibility(View.GONE);
					select_women2.setVisibility(View.GONE);
					type = 1;
					getMenuList();
					MyApplication.shared.edit().putInt(Constant.SELECTTYPE, type).apply();
				}

			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@RequiresApi(api = Build.VERSION_CODES.N)
			@Override
			public void onPageSelected(int position)
			{
				// Pages are zero-based and the progress is one-based, so with 5 menus, page index
				// 2 shows 3 of 5. The two-argument setProgress exists only from API 24, hence the
				// annotation.
				progressBar.setProgress(position + 1, true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		noData.setOnClickListener(new View.OnClickListener(){
			        @Override
			        public void onClick(View v)
					{
					}
		});
	}

	@Override
	public void initBar()
	{
		super.initBar();

		bar.setPedroBarStyle(true);
		bar.setNameVisible(true);
		bar.setTitle("");
		bar.setSettingVisible(false);

		bar.setSearchVisible(true);
		bar.setSearchResource(R.mipmap.main_search);
		bar.setOnSearchClick(new View.OnClickListener(){
			        @Override
			        public void onClick(View v)
					{
			        	new StartUtil(context).startForActivity(SearchActivity.class);
			        }
		});

		bar.setBagVisible(true);
		bar.setBagTextReset(false);
		bar.setBagResource(R.mipmap.tabbar_cart_selected);
		bar.setOnBagClick(new View.OnClickListener(){
			        @Override
			        public void onClick(View v)
					{
						new StartUtil(context).startForActivity(ShoppingBagActivity.class);
					}
		});

		bar.setHomeVisible(false);
	}

	public void returnToTop()
	{
		// Does nothing until showView has built an adapter; after that, the adapter's itemFragment
		// is asked to return to its top.
		if (adapter == null || adapter.itemFragment == null)
			return;
		adapter.itemFragment.returnTop();
	}

	/**
	 * 获取菜单
	 */
	private void getMenuList()
	{
		// Runs at startup and after each gender switch; each successful reply replaces menus and
		// rebuilds every page.
		HttpParams params = new HttpParams();
		params.put("gender", type);

		HttpUtils.get(HttpPath.navigationMenu, params, new MyCallback(context){
			        @Override
			        public void onSuccess(Response<String> response)
			        {
						super.onSuccess(response);

						// A failed reply only toasts the server message, and the pages already
						// shown stay.
						if (!portal.isOK())
						{
							MyToast.sendToast(context, portal.getMsg());
							return;
						}

						try {
							JSONObject object = portal.getResultObject();
							if(object != null)
							{
								Gson gson = new Gson();
								// This local type is a Gson Type and shadows the gender field of
								// the same name inside the callback.
								Type type = new TypeToken<HomeMenuObject>(){}.getType();
								HomeMenuObject menuObject = gson.fromJson(object.toString(), type);
								// menus is overwritten even when the reply holds none. Only a
								// non-null list leads to the cart refresh and the rebuild, and a
								// parse exception is only printed.
								menus = menuObject.getMenus();

								if (menus != null)
								{
									cartList();
									showView();
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
			        }

					@Override
					public void onError(Response<String> response)
					{
						super.onError(response);

					}
		});
	}

	/**
	 * 检查购物车
	 */
	private void cartList()
	{
		// A logged-in user's server cart is stored in CartUtil before the badge refresh. Otherwise
		// CartUtil gets its no-argument setCart and the badge is refreshed at once.
		if (MyApplication.loginStatus)
		{
			HttpUtils.get(HttpPath.cartList, new MyCallback(getActivity(), false){
				        @Override
				        public void onSuccess(Response<String> response)
				        {
							super.onSuccess(response);

							if (!portal.isOK())
							{
								MyToast.sendToast(context, portal.getMsg());
								return;
							}

							CartUtil.getInstance().setCart(portal.getResultObject().toString());

							showSize();
				        }
			});
		}
		else
		{
			CartUtil.getInstance().setCart();
			showSize();
		}
	}

	/**
	 * 刷新购物车提示
	 */
	private void showSize()
	{
		// For logged-in users, marketing is fetched when nothing is cached, which can show the
		// popup. Otherwise the cached object only restores the floating button.
		bar.showSize();

		if (MyApplication.loginStatus)
		{
			if (context.app.marketing == null)
			{
				marketingIndex();
			}
			else
			{
				showStatus();
			}
		}
	}

	/**
	 * 营销推广
	 */
	public void marketingIndex()
	{
		HttpParams params = new HttpParams();
		// showSize calls this only while loginStatus is true, so a logged-in user is assumed here.
		params.put("userId", MyApplication.getUser_2().getUserId());
		params.put("ids", 0);
		params.put("position", "index");

		HttpUtils.get(HttpPath.marketingIndex, params, new MyCallback(context, false){
			        @Override
			        public void onSuccess(Response<String> response)
			        {
						super.onSuccess(response);

						if (!portal.isOK())
						{
							MyToast.sendToast(context, portal.getMsg());
							return;
						}

						Gson gson = new Gson();
						Type type = new TypeToken<MarketingObject>() {}.getType();

						// Caching on the application object makes later showSize calls skip both
						// this request and the popup.
						context.app.marketing = gson.fromJson(portal.getResultObject().toString(), type);

						showMarketingPopup();
			        }
		});
	}

	/**
	 * 显示营销弹框
	 */
	private void showMarketingPopup()
	{
		showStatus();

		// The floating button is restored first, so it appears even when there is no message for
		// the popup.
		if (context.app.marketing.getMessageList() == null || context.app.marketing.getMessageList().size() == 0)
			return;

		new MarketingPopup(context, context.app.marketing, bar).showPopup();
	}

	/**
	 * 显示悬浮按钮
	 */
	private void showStatus()
	{
		// Only the first button entry is used, and its Button becomes the tag that the status
		// click handler passes to MarketingPopup.onClick. With no buttons, the view's visibility
		// is left as it was.
		if(context.app.marketing.getButtonList() != null && context.app.marketing.getButtonList().size() > 0)
		{
			status.setVisibility(View.VISIBLE);

			MarketingObject.Items item = context.app.marketing.getButtonList().get(0);
			status.setTag(item.getButton());
			ImageLoader.getInstance().displayImage(item.getIconImagePath(), status);
		}
	}

	/**
	 * 初始化
	 */
	private void showView()
	{
		// An empty list still runs the rest of the method with zero pages, next to the no-data
		// text.
		if (menus.size() == 0)
		{
			noData.setVisibility(View.VISIBLE);
		}
		else
		{
			noData.setVisibility(View.GONE);
		}

		// The maximum equals the page count, and the value starts at 1 for the first page, which
		// matches the listener's position + 1.
		progressBar.setMax(menus.size());
		progressBar.setProgress(1);
		status_layout.setVisibility(View.VISIBLE);

		List<HomeItemFragment> fragmentList = new ArrayList<>();
		for (int i = 0; i < menus.size(); i++)
		{
			HomeMenuObject.MenuItem item = menus.get(i);
			HomeItemFragment fragment = new HomeItemFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable(Constant.OBJECT, item);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}
		// Each rebuild creates fresh fragments under the child fragment manager. Calling
		// setupWithViewPager before setAdapter lets the TabLayout rebuild its tabs from the new
		// adapter, and setTabTextColor then walks those tabs.
		adapter = new FragmentItemAdapter(getChildFragmentManager(), fragmentList, menus);
		table.setTabGravity(TabLayout.GRAVITY_FILL);
		table.setTabMode(TabLayout.MODE_SCROLLABLE);
		table.setupWithViewPager(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(1);
		// showView runs on every gender switch, so the previous listener is removed to keep
		// listeners from piling up on the reused TabLayout.
		if (tabListener != null)
			table.removeOnTabSelectedListener(tabListener);
		tabListener = new TabLayout.OnTabSelectedListener(){
			        @Override
			        public void onTabSelected(TabLayout.Tab tab)
			        {
						// Only the TextViews installed by setTabTextColor are recolored: the
						// selected tab takes its menu's selected color, looked up by the selected
						// position.
						View view1 = tab.getCustomView();
						if (view1 instanceof TextView)
						{
							((TextView) view1).setTextColor(TextUtil.getColor(menus.get(table.getSelectedTabPosition()).getSelectedColor()));
						}
			        }

			        @Override
			        public void onTabUnselected(TabLayout.Tab tab)
			        {
						View view1 = tab.getCustomView();
						if (view1 instanceof TextView)
						{
							// The unselected tab's index is found by scanning all tabs, and that
							// menu's normal color is then applied.
							for (int i = 0; i < table.getTabCount(); i++)
							{
								if (table.getTabAt(i) == tab)
								{
									((TextView) view1).setTextColor(TextUtil.getColor(menus.get(i).getColor()));
									break;
								}
							}
						}
			        }

			        @Override
			        public void onTabReselected(TabLayout.Tab tab)
			        {

			        }
		};
		table.addOnTabSelectedListener(tabListener);
		setTabTextColor();
		viewPager.setCurrentItem(0);
	}

	/**
	 * 设置文字颜色
	 */
	private void setTabTextColor()
	{
		// Each tab gets a TextView with its menu name. Tab 0 starts in its selected color because
		// the pager is then set to page 0, and every other tab starts in its normal color. The
		// loop reads menus by tab index, so it needs a menu entry for every tab.
		for (int i = 0; i < table.getTabCount(); i++)
		{
			TabLayout.Tab tab = table.getTabAt(i);
			TextView textView = new TextView(context);
			textView.setText(menus.get(i).getName());
			textView.setTextSize(14);
			textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			textView.setGravity(4);

			if (i == 0)
			{
				textView.setTextColor(TextUtil.getColor(menus.get(i).getSelectedColor()));
			}
			else
			{
				textView.setTextColor(TextUtil.getColor(menus.get(i).getColor()));
			}
			tab.setCustomView(textView);
		}
	}
}
