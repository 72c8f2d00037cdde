/*
 * Collects a request to lease construction machinery and submits it through the inherited
 * service's sendQzData. Type, tonnage and area come back from ChooseMachineActivity through
 * onActivityResult, the month comes from a date picker, and price, duration, contact and remarks
 * are typed in. On send, doClick checks the required fields, getSendQZData posts the request on a
 * NetAide background task, and the handler toasts the outcome and closes the screen when the reply
 * is "1".
 */
package com.pelsalix.cargoer.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我要求租，发布求租信息
 */
public class IWantAskLeaseMachineActivity extends BaseActivity {
	private Context context = this;
	private EditText price_machine, time_bymachine, people_machine, beiz_edt;
	private TextView type_machine, area_machine, dunwei_machine;
	private String publishResult;
	private ArrayList<String> strlist = null;
	/**
	 * ftypestr is fixed. The other values stay null until picked, so a form sent without choosing
	 * a month passes tick_str as null.
	 */
	private String ftypestr = "机械", prostr, citystr, stypestr, tick_str, dunweistr;
	private TextView tick_machine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_ask_lease_machine);
		initView();
	}

	private void initView() {
		price_machine = (EditText) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		tick_machine = (TextView) findViewById(R.id.tick_machine);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		time_bymachine = (EditText) findViewById(R.id.time_machine);
		dunwei_machine = (TextView) findViewById(R.id.dunwei_machine);
		// The contact field is prefilled with the saved name from LoginPreference.
		people_machine.setText(LoginPreference.getInstance(context).getMyname());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs both the result code ChooseMachineActivity returned (22 area, 21 type,
		// 25 tonnage) and the matching request code; any other pair is ignored.
		if (resultCode == 22) {
			if (requestCode == REQUEST_SORT_PROC) {
				if (data != null) {
					prostr = data.getStringExtra("pro");
					citystr = data.getStringExtra("city");
					area_machine.setText(prostr + " " + citystr);
				}
			}
		} else if (resultCode == 21) {
			if (requestCode == REQUEST_SORT_TYPE) {
				if (data != null) {
					stypestr = data.getStringExtra("typortic");
					type_machine.setText(stypestr);

				}
			}
		} else if (resultCode == 25) {
			if (requestCode == REQUEST_DUNWEI) {
				if (data != null) {
					dunweistr = data.getStringExtra("typortic");
					dunwei_machine.setText(dunweistr);
					// The label is shown unchanged, but the value later sent is a code from 1 to
					// 4, e.g. "25-35吨" becomes "3"; a label that matches none is sent as is.
					if ("20吨以下".equals(dunweistr)) {
						dunweistr = "1";
					} else if ("20-25吨".equals(dunweistr)) {
						dunweistr = "2";
					} else if ("25-35吨".equals(dunweistr)) {
						dunweistr = "3";
					} else if ("35吨以上".equals(dunweistr)) {
						dunweistr = "4";
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any reply other than "1", including null after a failed request, counts as
				// failure and keeps the form open.
				if ("1".equals(publishResult)) {
					MUtils.toast(context, "发布成功！");
					finish();
				} else {
					MUtils.toast(context, "发布失败！");
				}
				break;
			}
		}
	};

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// DatePicker months start at 0, hence the +1; monthOfYear 0 becomes 1月. The day is
			// dropped.
			tick_str = year + "年" + (monthOfYear + 1) + "月";

			tick_machine.setText(year + "年" + (monthOfYear + 1) + "月");
		}
	};

	private void getSendQZData(final String prostr, final String citystr,
			final String ftypestr, final String stypestr,
			final String tick_str, final String price_machine,
			final String time_bymachine, final String people_machine,
			final String beiz_edt, final String uid, final String dunwei) {
		if (Utils.isNetworkAvailable(IWantAskLeaseMachineActivity.this)) {

			Utils.showProgressDialog(IWantAskLeaseMachineActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// A fixed "1" is passed between the remarks and the uid.
						publishResult = service.sendQzData(prostr, citystr,
								ftypestr, stypestr, tick_str, price_machine,
								time_bymachine, people_machine, beiz_edt, "1",
								uid, dunwei);
					} catch (Exception e) {
						Log.e("IWantAskLeaseMachineActivity", e.getMessage(), e);
					}
					// Posted even after an exception, so the handler reads whatever publishResult
					// holds: null, or the reply from an earlier attempt.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();

				}
			});
		} else {
			Utils.showDialog2(IWantAskLeaseMachineActivity.this, "您的网络无链接", "提示");
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			// The picker opens on the current date.
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int date = cal.get(Calendar.DATE);
			dialog = new DatePickerDialog(context, onDateSetListener, year,
					month, date);
			break;

		}
		// Any id other than DATE_PICKER_ID returns null.
		return dialog;
	}

	public void doClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.type_ll:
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
			MUtils.startActivityForResult(IWantAskLeaseMachineActivity.this,
					ChooseMachineActivity.class, bundle, REQUEST_SORT_TYPE);
			break;
		case R.id.area_ll:

			bundle = new Bundle();
			bundle.putString("str", "area");

			MUtils.startActivityForResult(IWantAskLeaseMachineActivity.this,
					ChooseMachineActivity.class, bundle, REQUEST_SORT_PROC);
			break;
		case R.id.tick_ll:
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.machine_send:
			// Checks run in this order and stop at the first gap. Type is checked through
			// stypestr, while area and tonnage are checked through their label text. Month,
			// duration and remarks are optional.
			if (stypestr == null) {
				MUtils.toast(context, "请选择机械类型");
			} else if (TextUtils.isEmpty(price_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入求租价格");
			} else if (TextUtils.isEmpty(area_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择所在地区");
			} else if (TextUtils.isEmpty(people_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入联系人");
			} else if (TextUtils.isEmpty(dunwei_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择吨位");
			} else {
				getSendQZData(prostr, citystr, ftypestr, stypestr, tick_str,
						price_machine.getText().toString(), time_bymachine
								.getText().toString(), people_machine.getText()
								.toString(), beiz_edt.getText().toString(),
						LoginPreference.getInstance(context).getUid(), dunweistr);

			}

			break;
		case R.id.dunwei_ll:

			strlist = new ArrayList<String>();
			strlist.add("20吨以下");
			strlist.add("20-25吨");
			strlist.add("25-35吨");
			strlist.add("35吨以上");

			bundle = new Bundle();
			bundle.putString("str", "dunwei");
			bundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(IWantAskLeaseMachineActivity.this,
					ChooseMachineActivity.class, bundle, REQUEST_DUNWEI);
			break;

		}
	}

	/**
	 * Request codes must stay distinct, because onActivityResult tells the choosers apart by them
	 * together with the result code.
	 */
	private static final int REQUEST_SORT_PROC = 5, REQUEST_SORT_TYPE = 4,
			DATE_PICKER_ID = 3, REQUEST_DUNWEI = 7;
}
