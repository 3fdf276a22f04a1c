/*
 * Lets the user change their password. The save action stays disabled until all three fields have
 * text. A click then checks that the new and confirm entries match, that the new password differs
 * from the old one, and that it fits the length range from the system settings. pwUpdate sends
 * both passwords hashed and, on success, clears the stored token and user id and opens the login
 * screen so the user signs in again.
 */
package com.pedro.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.model.Response;
import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.entity.UserObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;
import com.pedro.http.MyCallback;
import com.pedro.user.LoginActivity;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;
import com.pedro.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {

	private EditText old, npw, check;

	/**
	 * Replaced in initData by the range from MyApplication.systemInit, read as [minimum, maximum].
	 */
	private List<Integer> pwdLength = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modify_password);
	}

	@Override
	protected void initViews() {
		super.initViews();

		bar = findViewById(R.id.modify_pw_action_bar);
		old = findViewById(R.id.modify_pw_old);
		npw = findViewById(R.id.modify_pw_new);
		check = findViewById(R.id.modify_pw_check);
	}

	@Override
	protected void initData() {
		super.initData();

		// Save starts disabled; the text watcher enables it once every field is non-empty.
		bar.setSaveEnabled(false);
		bar.setSave();

		pwdLength = MyApplication.systemInit.getPasswordLength();
	}

	@Override
	protected void initEventListeners() {
		super.initEventListeners();

		bar.setOnSaveClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old_s = old.getText().toString();
				String new_s = npw.getText().toString();

				// 判断两次输入是否一致
				if (new_s.equals(check.getText().toString())) {

					// Checked only after the confirm check passes, so a mismatch is reported
					// before an unchanged password.
					if (old_s.equals(new_s)) {
						MyToast.sendToast(ModifyPasswordActivity.this, getString(R.string.point_modify));
						return;
					}

					// The length check is skipped unless exactly two bounds are present. Both ends
					// are inclusive: with [6, 16], a 5-character password is rejected and a
					// 16-character one passes.
					if (pwdLength.size() == 2) {
						// 判断密码长度
						if (new_s.length() < pwdLength.get(0) || new_s.length() > pwdLength.get(1)) {
							MyToast.sendToast(ModifyPasswordActivity.this,
									String.format(getString(R.string.point_pwd_limit), pwdLength.get(0), pwdLength.get(1)));
							return;
						}
					}

					pwUpdate(old_s, new_s);
				} else {
					MyToast.sendToast(ModifyPasswordActivity.this, getString(R.string.point_modify_check));
				}
			}
		});

		old.addTextChangedListener(watcher);
		npw.addTextChangedListener(watcher);
		check.addTextChangedListener(watcher);
	}

	/**
	 * 修改密码
	 *
	 * @param o     原密码
	 * @param new_s 新密码
	 */
	private void pwUpdate(String o, String new_s) {
		JSONObject json = new JSONObject();
		try {
			// Both values go through HttpUtils.stringToMD5, so the typed passwords themselves are
			// not put in the request body.
			json.put("password", HttpUtils.stringToMD5(new_s));
			json.put("currentPassword", HttpUtils.stringToMD5(o));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.post(HttpPath.passwordUpdate, json, new MyCallback(this) {
			@Override
			public void onSuccess(Response<String> response) {
				super.onSuccess(response);

				if (!portal.isOK()) {
					MyToast.sendToast(getApplicationContext(), portal.getMsg());
					return;
				}

				// Stores the new password with an emptied token and user id, so the saved session
				// no longer holds the old login when LoginActivity opens.
				UserObject u = MyApplication.getUser_2();
				u.setPassword(new_s);
				u.setToken("");
				u.setUserId("");
				MyApplication.setUser(ModifyPasswordActivity.this, u);

				StartUtil util = new StartUtil(ModifyPasswordActivity.this);
				util.startForActivity(LoginActivity.class);
			}
		});
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads all three fields on every change, whichever one was edited, so the save state
			// always reflects the whole form.
			String o = old.getText().toString();
			String n = npw.getText().toString();
			String c = check.getText().toString();

			if (TextUtil.isString(o) && TextUtil.isString(n) && TextUtil.isString(c)) {
				bar.setSaveEnabled(true);
			} else {
				bar.setSaveEnabled(false);
			}
		}
	};
}
