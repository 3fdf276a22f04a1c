/*
 * Shows one message's detail screen. The message passed in the starting intent supplies the id,
 * and getMsgContent fetches the full item. showView then fills in the title, HTML body, optional
 * banner, optional button and recommended goods, and only after that does setMsgRead report the
 * message as read to the server. The isRead flag, set by that second request, decides in
 * onBackPressed whether the id is returned to the caller. Sharing renders the whole scroll content
 * into one bitmap for the share popup.
 */
package com.pedro.account;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.pedro.adapter.ItemPdtAdapter;
import com.pedro.app.BaseActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.customview.MediaView;
import com.pedro.customview.ShownGridView;
import com.pedro.entity.AcMsgItemObject;
import com.pedro.entity.AcMsgObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.listener.MyOnClickListener;
import com.pedro.product.ProductListActivity;
import com.pedro.utils.LoadingUtil;
import com.pedro.utils.ShareUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;
import com.pedro.widget.ShareAlert;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItemActivity extends BaseActivity {

	private MediaView banner;
	private TextView content;
	private Button pdt_more;
	private ShownGridView pdt_grid;
	private TextView share, pdt_title;
	private ScrollView scroll;

	/**
	 * Message handed over by the list screen; only its id is used here, for both the detail fetch
	 * and the read mark.
	 */
	private AcMsgObject.Message msg;

	/**
	 * Turns true only after the server accepts the read mark; stays false if either request fails.
	 */
	private boolean isRead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_item);
	}

	@Override
	protected void initViews() {
		super.initViews();

		bar = findViewById(R.id.msg_item_action_bar);
		content = findViewById(R.id.msg_item_title);
		banner = findViewById(R.id.msg_item_banner);
		pdt_title = findViewById(R.id.msg_item_pdt_title);
		pdt_grid = findViewById(R.id.msg_item_pdt_grid);
		pdt_more = findViewById(R.id.msg_item_more);
		share = findViewById(R.id.msg_item_share);
		scroll = findViewById(R.id.msg_item_scroll);
	}

	@Override
	protected void initData() {
		super.initData();

		// Must run before getMsgContent, which reads msg's id; a missing extra leaves msg null.
		msg = (AcMsgObject.Message) getIntent().getSerializableExtra(Constant.OBJECT);

		getMsgContent();
	}

	@Override
	protected void initEventListeners() {
		super.initEventListeners();

		bar.setOnBackClick(new MyOnClickListener() {
			@Override
			public void ndClick(View v) {
				onBackPressed();
			}
		});

		pdt_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the detail object stored by showView; the button is only visible once
				// that tag has been set.
				AcMsgItemObject abci = (AcMsgItemObject) v.getTag();
				StartUtil util = new StartUtil(MessageItemActivity.this);
				util.setSerializable(abci);
				// Only button ids containing "goods" open the product list, carrying the detail
				// object as the serializable extra; any other id makes the tap do nothing.
				if (abci.getButtonTempId().contains("goods")) {
					util.startForActivity(ProductListActivity.class);
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgShare();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closes any loading dialog still shown by a pending request so it does not outlive the
		// visible screen.
		LoadingUtil.getInstance().dismissAll();
	}

	/**
	 * 点击后退按钮
	 */
	@Override
	public void onBackPressed() {
		// MessageListActivity's onActivityResult looks up this "id" extra to mark the matching row
		// read; without a confirmed read mark, the default back handling runs and no result is set
		// here.
		if (isRead) {
			StartUtil util = new StartUtil(MessageItemActivity.this);
			util.putExtra("id", msg.getId());
			util.setResult();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 消息的分享
	 */
	private void msgShare() {
		ShareUtil su = new ShareUtil(this);
		su.setType(Constant.SHARE_MSG);
		su.setMsgBit(createBitmap());

		ShareAlert popup = new ShareAlert(this, su);
		popup.showPopup(bar);
	}

	/**
	 * 获取消息详情
	 */
	private void getMsgContent() {
		HttpUtils.get(HttpPath.msgContent(msg.getId()), new MyCallback(this) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);

				// A non-OK portal shows the server message and skips both display and the read
				// mark, so the message stays unread.
				if (!portal.isOK()) {
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
					return;
				}

				Gson gson = new Gson();
				Type type = new TypeToken<AcMsgItemObject>() {
				}.getType();
				AcMsgItemObject abci = gson.fromJson(portal.getResultObject().toString(), type);

				showView(abci);
				// Called after showView, so a message is only marked read once its content has
				// been shown.
				setMsgRead();
			}
		});
	}

	private void setMsgRead() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", msg.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.post(HttpPath.MsgRead, json, new MyCallback(this) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);

				if (!portal.isOK()) {
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
					return;
				}

				// Server confirmed the read mark; from now on, back returns the id to the caller.
				isRead = true;
			}
		});
	}

	private void showView(AcMsgItemObject abci) {
		bar.setTitle(abci.getTitle());

		content.setText(Html.fromHtml(abci.getContent()));

		// 判断是否有按钮
		if (TextUtil.isString(abci.getButtonTempId()) && TextUtil.isString(abci.getButtonText())) {
			// Shown only when both the button id and its label are non-empty strings; otherwise
			// the button is hidden and its click listener never fires.
			pdt_more.setVisibility(View.VISIBLE);
			pdt_more.setTag(abci);
			pdt_more.setText(abci.getButtonText());
		} else {
			pdt_more.setVisibility(View.GONE);
		}

		if (TextUtil.isString(abci.getBanner())) {
			// Sizes the banner from the server's width and height before loading, so the image
			// keeps that aspect ratio.
			TextUtil.setImageViewParams(abci.getWidth(), abci.getHeight(), banner);
			banner.showImg(abci.getBanner(), false);
		} else {
			banner.setVisibility(View.GONE);
		}

		// 判断推荐商品是否为空
		if (abci.getGoodsList() != null && abci.getGoodsList().size() > 0) {
			ItemPdtAdapter adapter = new ItemPdtAdapter(this, abci.getGoodsList());

			pdt_grid.setAdapter(adapter);
			// Share appears only when goods are listed; with no goods the grid is hidden and share
			// is left as the layout set it.
			share.setVisibility(View.VISIBLE);
		} else {
			pdt_grid.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取零散view的整体的长度和
	 */
	private Bitmap createBitmap() {
		// Adds up the children's heights so the bitmap covers the full scrolled content, not just
		// the visible window. For example, one child 2400 px tall in a 1080 px wide view gives a
		// 1080×2400 bitmap. Width and height must be above zero, since Bitmap.createBitmap rejects
		// zero sizes.
		int h = 0;
		for (int i = 0; i < scroll.getChildCount(); i++)
			h += scroll.getChildAt(i).getHeight();

		Bitmap bit = Bitmap.createBitmap(scroll.getWidth(), h, Bitmap.Config.ARGB_8888);
		Canvas cas = new Canvas(bit);
		scroll.draw(cas);
		return bit;
	}
}
