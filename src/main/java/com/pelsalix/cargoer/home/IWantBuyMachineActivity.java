/*
 * Builds and sends a request to buy construction machinery. Each row click in doClick opens
 * ChooseMachineActivity with a mode string and, for type, price and invoice, a list of options.
 * onActivityResult stores each returned choice in a field and shows it on screen. When the user
 * sends, doClick checks those fields, and getSendQGData posts the request on a background thread
 * through NetAide. The handler then reads the shared sendResult field on the main thread, so each
 * picker has to return before the send check can pass.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

/**
 * 我想购买机械界面
 *
 */
public class IWantBuyMachineActivity extends BaseActivity {
	/**
	 * The initializer can use this because instance field initializers run against the object
	 * being built.
	 */
	private Context context = this;

	private String sendResult;

	private TextView price_machine, area_machine, tick_machine, type_machine;

	private EditText people_machine, beiz_edt;

	private ArrayList<String> strlist = null;

	/**
	 * ftypestr is fixed, so every request sends the same first-level category. citystr, prostr,
	 * stypestr, price_str and tick_str stay null until their picker returns.
	 */
	private String citystr, prostr, stypestr, ftypestr = "机械", price_str,
			tick_str;

	/**
	 * The request code sent with each picker launch is checked again in onActivityResult, together
	 * with the picker's result code.
	 */
	private static final int REQUEST_SORT_TYPE = 4;

	private static final int REQUEST_SORT_PROC = 5;

	private static final int REQUEST_SORT_TICK = 6;

	private static final int REQUEST_SORT_RRICE = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_buy);
		initView();
	}

	private void initView() {
		price_machine = (TextView) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		tick_machine = (TextView) findViewById(R.id.tick_machine);
		people_machine.setText(LoginPreference.getInstance(context).getMyname());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the result code and the request code must match, and data must be non-null. Any
		// other pairing is ignored; for example, result code 22 arriving with request code 4
		// changes nothing.
		if (resultCode == 22) {// 地区
			if (requestCode == REQUEST_SORT_PROC && data != null) {
				prostr = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");
				area_machine.setText(prostr + " " + citystr);
			}
		} else if (resultCode == 21) {// 机型
			if (requestCode == REQUEST_SORT_TYPE && data != null) {
				stypestr = data.getStringExtra("typortic");
				type_machine.setText(stypestr);
			}
		} else if (resultCode == 23) {// 发票
			if (requestCode == REQUEST_SORT_TICK && data != null) {
				tick_str = data.getStringExtra("typortic");
				tick_machine.setText(tick_str);
			}
		} else if (resultCode == 24) {// 价格
			if (requestCode == REQUEST_SORT_RRICE && data != null) {
				String priceLabel = data.getStringExtra("typortic");
				// Labels are turned into compact values that are both shown and sent. For example,
				// "50-69万" becomes "50-69" and "30万以下" becomes "30". Any other label, such as
				// "不限", is kept as it is.
				if ("30万以下".equals(priceLabel)) {
					price_str = "30";
				} else if ("90万及以上".equals(priceLabel)) {
					price_str = "90";
				} else if ("30-49万".equals(priceLabel)) {
					price_str = "30-49";
				} else if ("50-69万".equals(priceLabel)) {
					price_str = "50-69";
				} else if ("70-89万".equals(priceLabel)) {
					price_str = "70-89";
				} else {
					price_str = priceLabel;
				}
				price_machine.setText(price_str);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getSendQGData(final String prostrs, final String citystrs,
			final String ftypestrs, final String stypestrs,
			final String tick_strs, final String price_machines,
			final String people_machines, final String beiz_edts,
			final String uid) {

		// With no connection only the dialog appears; no progress dialog is shown and no request
		// is started.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showDialog2(this, "您的网络无链接", "提示");
			return;
		}

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);
		// The blocking service call runs off the main thread. Its result comes back only through
		// the sendResult field and a handler message.
		NetAide.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The constant "1" is passed in the argument where the truck screen passes
					// "0". The invoice choice is passed through as the label text the picker
					// returned.
					sendResult = service.sendQgData(prostrs, citystrs,
							ftypestrs, stypestrs, tick_strs, price_machines,
							people_machines, beiz_edts, "1", uid);
				} catch (Exception e) {
					// If the call fails, sendResult keeps its earlier value, which is null on the
					// first attempt, so the handler reports failure.
					Log.e("IWantBuyMachineActivity", e.getMessage(), e);
				}
				// The message is sent whether or not the call succeeded, so the handler always
				// gives the user a response.
				handler.sendEmptyMessage(0);
				Utils.dismissProgressDialog();
			}
		});

	}

	/**
	 * This Handler is created while the activity is being built, so handleMessage runs on that
	 * thread and can safely show toasts and call finish.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the exact string "1" counts as success, and only success closes the screen;
				// any other result leaves the form open for another try.
				if ("1".equals(sendResult)) {
					MUtils.toast(context, "发布成功！");
					finish();
				} else {
					MUtils.toast(context, "发布失败！");
				}
				break;

			}
		};
	};

	public void doClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.machined_head_lbtn:// 返回

			finish();
			break;

		case R.id.type_ll:// 机型
			// The option list is built fresh on each click. It travels under the key "list", next
			// to the "str" mode that tells ChooseMachineActivity which kind of choice this is.
			strlist = new ArrayList<String>();
			strlist.add("挖掘机");
			strlist.add("装载机");
			strlist.add("推土机");
			strlist.add("压路机");
			strlist.add("摊铺机");
			strlist.add("平地机");
			strlist.add("铣刨机");
			strlist.add("旋挖钻");
			strlist.add("其他");
			bundle = new Bundle();
			bundle.putString("str", "type");
			bundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_TYPE);
			break;

		// Area mode sends no list; the picker returns the province and city as the extras "pro"
		// and "city".
		case R.id.area_ll:// 所在地区
			bundle = new Bundle();
			bundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_PROC);
			break;

		case R.id.price_ll:// 价格
			strlist = new ArrayList<String>();
			strlist.add("不限");
			strlist.add("30万以下");
			strlist.add("30-49万");
			strlist.add("50-69万");
			strlist.add("70-89万");
			strlist.add("90万及以上");
			bundle = new Bundle();
			bundle.putString("str", "price");
			bundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_RRICE);
			break;

		case R.id.tick_ll:// 发票
			strlist = new ArrayList<String>();
			strlist.add("不限");
			strlist.add("有");
			strlist.add("无");
			bundle = new Bundle();
			bundle.putString("str", "tick");
			bundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_TICK);
			break;

		case R.id.machine_send:// 立即发布
			// Checks run in the order type, price, area, invoice, contact, and the first one
			// missing stops the send with its own toast. The remark field is optional.
			if (stypestr == null) {
				MUtils.toast(context, "请选择机械类型");
				return;
			}
			if (price_str == null) {
				MUtils.toast(context, "请选择求购价格");
				return;
			}
			// Area is checked through the displayed text rather than prostr. Once a pick has
			// filled it, the text holds at least the joining space.
			if (TextUtils.isEmpty(area_machine.getText().toString().trim())) {
				MUtils.toast(context, "请选择所在地区");
				return;
			}
			if (tick_str == null) {
				MUtils.toast(context, "请选择购机发票");
				return;
			}
			if (TextUtils.isEmpty(people_machine.getText().toString().trim())) {
				MUtils.toast(context, "请输入联系人");
				return;
			}
			// The contact and remark are checked after trimming but sent untrimmed.
			getSendQGData(prostr, citystr, ftypestr, stypestr, tick_str,
					price_str, people_machine.getText().toString(), beiz_edt
							.getText().toString(), LoginPreference
							.getInstance(context).getUid());
			break;
		default:
			break;
		}
	}
}
