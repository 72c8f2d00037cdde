/*
 * Builds and sends a request to buy a truck, in the same way as the machinery screen, with
 * different pickers. The truck type comes from GetCheTypeActivity2 as a pair of values, while area
 * and price come from ChooseMachineActivity. onActivityResult fills the fields the send step
 * checks. getSendQGData posts on a NetAide background thread, and the handler reads the shared
 * sendResult on the main thread. This screen has no invoice field, so null is sent in that
 * position.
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
 * 我想购买货车界面
 *
 */
public class IWantBuyTruckActivity extends BaseActivity {

	private Context context = this;

	private String sendResult;

	private TextView price_machine, area_machine, type_machine;

	private EditText people_machine, beiz_edt;

	/**
	 * ftypestr has no default here; it is filled only from the "ftype" extra the type picker
	 * returns.
	 */
	private String prostr, citystr, stypestr, ftypestr, price_str;

	private ArrayList<String> strlist = null;

	private static final int REQUEST_SORT_TYPE = 4;

	private static final int REQUEST_SORT_PROC = 5;

	private static final int REQUEST_SORT_RRICE = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_buy_truck);
		initView();
	}

	private void initView() {
		price_machine = (TextView) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		people_machine.setText(LoginPreference.getInstance(context).getMyname());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are matched per screen: here 23 means truck type, while the machinery
		// screen uses 23 for invoice.
		if (resultCode == 22) {// 地区
			if (requestCode == REQUEST_SORT_PROC && data != null) {
				prostr = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");
				area_machine.setText(prostr + " " + citystr);
			}
		} else if (resultCode == 23) {// 机型
			if (requestCode == REQUEST_SORT_TYPE && data != null) {
				// Both parts are shown joined with no separator. If either extra is missing, the
				// text shows "null" in its place.
				ftypestr = data.getStringExtra("ftype");
				stypestr = data.getStringExtra("stype");
				type_machine.setText(ftypestr + stypestr);
			}
		} else if (resultCode == 24) {// 价格
			if (requestCode == REQUEST_SORT_RRICE && data != null) {
				String priceLabel = data.getStringExtra("typortic");
				// "10-19万" becomes "10-19", "10万以下" becomes "10" and "30万及以上" becomes "30". "不限"
				// and any other label are kept unchanged.
				if ("10万以下".equals(priceLabel)) {
					price_str = "10";
				} else if ("30万及以上".equals(priceLabel)) {
					price_str = "30";
				} else if ("10-19万".equals(priceLabel)) {
					price_str = "10-19";
				} else if ("20-29万".equals(priceLabel)) {
					price_str = "20-29";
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
			final String price_machines, final String people_machines,
			final String beiz_edts, final String uid) {
		// With no connection the method returns before showing progress or starting the request.
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showDialog2(this, "您的网络无链接", "提示");
			return;
		}

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.loading_data);
		NetAide.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// null fills the invoice position and "0" is the constant argument that
					// separates this request from the machinery one.
					sendResult = service.sendQgData(prostrs, citystrs,
							ftypestrs, stypestrs, null, price_machines,
							people_machines, beiz_edts, "0", uid);
				} catch (Exception e) {
					Log.e("IWantBuyMachineActivity", e.getMessage(), e);
				}
				// The message is sent whether or not the call succeeded. On failure sendResult
				// stays null on the first attempt, which leads to the failure toast.
				handler.sendEmptyMessage(0);
				Utils.dismissProgressDialog();
			}
		});
	}

	/**
	 * Only the exact string "1" closes the screen after a success toast; every other result shows
	 * the failure toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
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
		case R.id.type_ll:// 货车型号
			// The type picker is launched with no bundle, unlike the other pickers.
			MUtils.startActivityForResult(this, GetCheTypeActivity2.class,
					REQUEST_SORT_TYPE);
			break;

		case R.id.area_ll:// 所在地区
			bundle = new Bundle();
			bundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_PROC);
			break;

		case R.id.price_ll:
			strlist = new ArrayList<String>();
			strlist.add("不限");
			strlist.add("10万以下");
			strlist.add("10-19万");
			strlist.add("20-29万");
			strlist.add("30万及以上");
			bundle = new Bundle();
			bundle.putString("str", "price");
			bundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					bundle, REQUEST_SORT_RRICE);
			break;

		case R.id.machine_send://立即发布
			// Only stypestr is tested for the type, although ftypestr is set in the same result
			// step.
			if (stypestr == null) {
				MUtils.toast(context, "请选择货车类型");
				return;
			}
			if (price_str == null) {
				MUtils.toast(context, "请选择求购价格");
				return;
			}
			// Area is judged from the on-screen text, not from prostr or citystr.
			if (TextUtils.isEmpty(area_machine.getText().toString().trim())) {
				MUtils.toast(context, "请选择所在地区");
				return;
			}
			if (TextUtils.isEmpty(people_machine.getText().toString().trim())) {
				MUtils.toast(context, "请输入联系人");
				return;
			}
			getSendQGData(prostr, citystr, ftypestr, stypestr, price_str,
					people_machine.getText().toString(), beiz_edt.getText()
							.toString(), LoginPreference.getInstance(context)
							.getUid());
			break;
		default:
			break;
		}
	}
}
