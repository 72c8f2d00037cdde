/*
 * Runs a two-step phone login: the user requests a verification code for a mobile number, then
 * submits it to log in. Each request runs `service` on a worker thread through NetAide and then
 * posts what 0, 1 or 2 to the shared handler, which reads the fields the worker wrote. A
 * successful login (message 1) saves the user's details to LoginPreference and Global.uid. It then
 * chains getMine, whose message 2 stores the real name and closes the screen.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.Person;
import com.pelsalix.cargoer.been.User;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

public class LoginActivity extends BaseActivity {

	/**
	 * Captured at construction so the anonymous handler can use this activity for toasts and
	 * preferences.
	 */
	private Context context = this;
	private EditText mobile, yanzhengma;
	/**
	 * code holds the value the service returned for the last request, and username holds the
	 * number it was requested for; the login button checks the typed values against both.
	 */
	private String code, username;
	private User user;
	private Person person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mobile = (EditText) findViewById(R.id.mobile);
		yanzhengma = (EditText) findViewById(R.id.edt_yanzhengma);
	}

	/**
	 * 获得验证码
	 * */
	private void getYanzhengma(final String mobilestr) {
		if (Utils.isNetworkAvailable(LoginActivity.this)) {
			Utils.showProgressDialog(LoginActivity.this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// If the call throws, code keeps its previous value, which starts as null;
						// message 0 is sent either way.
						code = service.getYanzhengma(mobilestr);
					} catch (Exception e) {
						Log.e("LoginActivity", e.getMessage(), e);
					}
					// The handler, not this thread, decides success by whether code is null.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(LoginActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 登陆
	 * */
	private void Login(final String userString, final String code) {
		if (Utils.isNetworkAvailable(LoginActivity.this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					// Cleared first, so a failed call cannot leave an earlier attempt's user in
					// place to be read as a success.
					user = null;
					try {
						user = service.getLogin(userString, code);
					} catch (Exception e) {
						Log.e("LoginActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(LoginActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 获取信息
	 * */
	private void getMine() {
		if (Utils.isNetworkAvailable(LoginActivity.this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			// Unlike the other two requests, this runnable leaves the progress dialog open;
			// handler case 2 dismisses it.
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						person = service.getMineInof();
					} catch (Exception e) {
						Log.e("LoginActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(2);
				}
			});
		} else {
			Utils.showDialog2(LoginActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 点击事件响应
	 * */
	public void doClick(View view) {
		switch (view.getId()) {

		case R.id.login_head_lbtn:
			finish();
			break;

		case R.id.btn_yanzhengma:
			if (Utils.isNetworkAvailable(LoginActivity.this)) {
				String mobileString = mobile.getText().toString();
				if (mobileString == null || "".equals(mobileString)) {
					MUtils.toast(context, "请输入手机号！");
				} else {
					// username is saved only for a number that passes isMobileNO, so login later
					// requires this same number.
					if (Utils.isMobileNO(mobileString)) {
						username = mobileString;
						getYanzhengma(mobileString);
					} else {
						MUtils.toast(context, "请输入正确的手机号！");
					}
				}
			} else {
				Utils.showDialog2(LoginActivity.this, "您的网络无链接", "提示");
			}
			break;

		// 登陆操作
		case R.id.login:
			if (Utils.isNetworkAvailable(LoginActivity.this)) {
				String mobileString = mobile.getText().toString();
				String yanzmString = yanzhengma.getText().toString();
				if (mobileString == null || "".equals(mobileString)) {
					MUtils.toast(context, "请输入手机号！");
				} else if (yanzmString == null || "".equals(yanzmString)) {
					MUtils.toast(context, "请输入验证码！");
				} else {
					// Both values must match the last request: asking for a code for one number
					// and then typing another number gives the error toast and sends no login
					// request.
					if (mobileString.equals(username) && yanzmString.equals(code)) {
						Login(mobileString, yanzmString);
					} else {
						MUtils.toast(context, "请输入正确的手机号和验证码！");
					}
				}
			} else {
				Utils.showDialog2(LoginActivity.this, "您的网络无链接", "提示");
			}
			break;
		}
	}

	/**
	 * 消息响应
	 * */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获得验证码
			case 0:
				if (code != null) {
					// For this exact number, the received code is written into the code field
					// instead of showing the toast.
					if ("13112345678".equals(mobile.getText().toString())) {
						yanzhengma.setText(code);
					} else {
						MUtils.toast(context, "获得验证码成功，请查收短信验证码！");
					}
				} else {
					MUtils.toast(context, "获得验证码失败，请重新获取！");
				}
				break;
			// 登陆
			case 1:
				// Success needs a user with a non-null uid; a user without one has its own message
				// shown.
				if (user != null && user.getUid() != null) {
					LoginPreference.getInstance(LoginActivity.this).storeUid(
							user.getUid());
					LoginPreference.getInstance(LoginActivity.this)
							.storeUsername(user.getUsername());
					LoginPreference.getInstance(LoginActivity.this)
							.storeStatus(1);
					LoginPreference.getInstance(LoginActivity.this).storeMytype(
							user.getMtype());
					LoginPreference.getInstance(LoginActivity.this).storeMyname(
							user.getRename());
					MUtils.toast(context, "登陆成功！");
					Global.uid = user.getUid();
					NetAide.closeKeyboard(LoginActivity.this);
					// Starts the profile request; the screen closes only when its message 2
					// arrives.
					getMine();
				} else {
					MUtils.toast(context, user == null ? "登陆失败，请重新登陆！" : user.getMsg());
				}
				break;

			// 获得信息
			case 2:
				Utils.dismissProgressDialog();
				if (person != null) {
					// Overwrites the name stored from getRename above with the real name, but only
					// when the profile fetch returned a person.
					LoginPreference.getInstance(context).storeMyname(
							person.getRealname());
				}
				// Finishes whether or not the profile was loaded.
				LoginActivity.this.finish();
				break;
			}
		};
	};

}
