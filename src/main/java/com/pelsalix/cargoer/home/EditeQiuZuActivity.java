/*
 * Edits an existing request record passed in as a QiugouDetailbeen and submits the changes.
 * initView fills the form from that object and seeds prostr, citystr, stypestr and tick_str.
 * ChooseMachineActivity replaces the type or region, and a date picker replaces the month text.
 * doClick validates the form and calls getSendQZData, which runs service.upQzData through
 * NetAide.execute and stores the reply in YON. It then signals the main-thread handler, which
 * finishes the screen when the reply is "1".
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
import com.pelsalix.cargoer.been.QiugouDetailbeen;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class EditeQiuZuActivity extends BaseActivity {
	private Context context = this;
	/**
	 * Selected region and machine type, kept outside the views because they are sent as separate
	 * values; a null stypestr means no type has been chosen yet.
	 */
	private String prostr;
	private String citystr;
	private String stypestr;
	private TextView type_machine;
	private TextView area_machine;
	private EditText people_machine;
	private EditText time_bymachine;
	private EditText beiz_edt;
	private EditText price_machine;
	private ArrayList<String> strlist = null;
	/**
	 * The top-level category is fixed, and only stypestr varies.
	 */
	private String ftypestr = "机械";
	private TextView time_buymachine;
	/**
	 * Month text from the picker or from the record, sent as the buy time; it stays null if
	 * neither set it.
	 */
	private String tick_str;
	/**
	 * Request codes for ChooseMachineActivity and the dialog id for showDialog.
	 */
	private static final int REQUEST_SORT_TYPE = 4;
	private static final int REQUEST_SORT_PROC = 5;
	private static final int DATE_PICKER_ID = 3;
	private QiugouDetailbeen qiufoudetail = null;
	/**
	 * Raw reply from upQzData, written on the worker thread and read by the handler, where "1"
	 * means success. If the call throws, it keeps its previous value, which starts as null.
	 */
	private String YON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edite_qiu_zu);
		initView();
	}

	private void initView() {
		qiufoudetail = (QiugouDetailbeen) getIntent().getSerializableExtra(
				"sizble");
		price_machine = (EditText) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		time_buymachine = (TextView) findViewById(R.id.tick_machine);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		time_bymachine = (EditText) findViewById(R.id.time_machine);

		if (qiufoudetail != null) {
			prostr = qiufoudetail.getProvince();
			citystr = qiufoudetail.getCity();
			stypestr = qiufoudetail.getStype();
			tick_str = qiufoudetail.getBuytime();
			price_machine.setText(qiufoudetail.getPrice());
			time_buymachine.setText(tick_str);
			people_machine.setText(qiufoudetail.getContact());
			beiz_edt.setText(qiufoudetail.getRemark());
			time_bymachine.setText(qiufoudetail.getWorktime());
			type_machine.setText(stypestr);
			// Shown here without a separator, while a picked region is shown with a space;
			// validation only checks that the text is non-empty.
			area_machine.setText(prostr + citystr);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ChooseMachineActivity answers with result code 22 for a region and 21 for a type, and
		// each is also checked against its request code.
		if (resultCode == 22) {
			if (requestCode == REQUEST_SORT_PROC) {
				if (data != null) {
					prostr = data.getStringExtra("pro");
					citystr = data.getStringExtra("city");
					area_machine.setText(prostr + " " + citystr);
				}
			}
		} else if (resultCode == 21) {
			switch (requestCode) {
			case REQUEST_SORT_TYPE:
				if (data != null) {
					stypestr = data.getStringExtra("typortic");
					type_machine.setText(stypestr);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int date = cal.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(context, onDateSetListener, year,
					month, date);
		}
		return dialog;
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear counts from 0, so the picker's first month gives 1. The day is dropped,
			// leaving only the year and month.
			tick_str = year + "年" + (monthOfYear + 1) + "月";
			time_buymachine.setText(year + "年" + (monthOfYear + 1) + "月");
		}
	};

	private void getSendQZData(final String id, final String prostr,
			final String citystr, final String ftypestr, final String stypestr,
			final String tick_str, final String price_machine,
			final String time_bymachine, final String people_machine,
			final String beiz_edt, final String uid) {
		// Without a network, a dialog is shown and nothing is sent.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Exceptions are only logged, so the handler still runs and, with YON not
						// "1", reports failure.
						YON = service.upQzData(id, prostr, citystr, ftypestr,
								stypestr, tick_str, price_machine,
								time_bymachine, people_machine, beiz_edt, uid);
					} catch (Exception e) {
						Log.e("EditeQiuZuActivity", e.getMessage(), e);
					}

					// Message 0 is sent after each attempt, success or not, and the handler
					// decides the outcome from YON.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}

	}

	/**
	 * Built during construction on the main thread, so it can toast and finish.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if ("1".equals(YON)) {
					MUtils.toast(context, "修改成功！");
					finish();
				} else {
					MUtils.toast(context, "修改失败！");
				}

				break;
			}
			}
		};
	};

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.machine_head_rbtn:
			// Only type, price, area and contact are required; work time, remark and buy month may
			// be empty.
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
			} else {
				// The record id comes from the passed-in detail, and every other value is read
				// from the fields at click time.
				getSendQZData(qiufoudetail.getId(), prostr, citystr, ftypestr,
						stypestr, tick_str, price_machine.getText().toString(),
						time_bymachine.getText().toString(),
						people_machine.getText().toString(), beiz_edt.getText()
								.toString(), LoginPreference.getInstance(
								context).getUid());
			}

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
			Bundle typeBundle = new Bundle();
			// The "str" extra tells ChooseMachineActivity which list to show. For type the options
			// are passed in; for area none are.
			typeBundle.putString("str", "type");
			typeBundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					typeBundle, REQUEST_SORT_TYPE);
			break;
		case R.id.area_ll:
			Bundle areaBundle = new Bundle();
			areaBundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					areaBundle, REQUEST_SORT_PROC);
			break;

		case R.id.tick_ll:
			showDialog(DATE_PICKER_ID);
			break;
		default:
			break;
		}
	}
}
