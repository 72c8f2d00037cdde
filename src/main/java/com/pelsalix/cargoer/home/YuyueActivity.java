/*
 * Lets the user compose and publish a booked trip: the start and end province and city are picked
 * in another screen, each pick is turned into coordinates by a network lookup, and once both ends
 * have coordinates a route lookup fills the distance field. Each network call runs on a NetAide
 * worker, stores its result in a field (YON, destence or addressLocation) and then posts a
 * numbered message to the handler, which reads that field on the UI thread. The departure time is
 * built in two steps into the times string: a date dialog limited to today through ten days ahead,
 * then a time dialog. The confirm button checks the required fields in a fixed order before
 * publishing.
 */
package com.pelsalix.cargoer.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.DingWeiAddress;
import com.pelsalix.cargoer.util.DateUtil;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发布预约行程
 */
@TargetApi(11)
public class YuyueActivity extends BaseActivity {
	private Context context = YuyueActivity.this;
	/**
	 * Start and end coordinates are filled by handler messages 2 and 3. destence holds the raw
	 * route result, times the chosen departure text and YON the publish reply.
	 */
	private String smap_lat, smap_lng, emap_lat, emap_lng, destence, times, YON;
	private RelativeLayout ry_startx, ry_start, ry_endx, ry_end;
	private EditText qidiana, zhongdiana;
	private Button qidianp, zhongdianp, linebtn;
	private EditText tv_jg, tv_bz;
	private TextView tv_cfsj, tv_gls, rl_cllx;
	/**
	 * Request codes for the picker screens. onActivityResult accepts a start or end pick only with
	 * result code 21 and a vehicle type only with result code 23.
	 */
	private static final int REQUEST_SORT_ADDRS = 20;
	private static final int REQUEST_SORT_ADDRE = 21;
	private static final int REQUEST_SORT_TYPE = 22;
	private DingWeiAddress addressLocation;
	private String sprovs, scitys, ftype, stype, eprovs, ecitys, sadd, eadd; // 起点省市区、终点省市区
	/**
	 * Time dialog, built on the first showTimePicker call and reused on later calls.
	 */
	Dialog dl;
	/**
	 * Set when the date dialog is created. The time picker and its confirm button write hours and
	 * minutes into it.
	 */
	private Calendar cCalendar;
	private static final int    DATE_PICKER_ID      = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yuyue);
		tv_gls = (TextView) findViewById(R.id.tv_gls);
		tv_cfsj = (TextView) findViewById(R.id.tv_cfsj);
		tv_jg = (EditText) findViewById(R.id.tv_jg);
		rl_cllx = (TextView) findViewById(R.id.tv_cllx);
		tv_bz = (EditText) findViewById(R.id.EditText_nz);
		linebtn = (Button) findViewById(R.id.viewline); // 查看路线

		qidiana = (EditText) findViewById(R.id.qidiana); // 详细起点网点
		zhongdiana = (EditText) findViewById(R.id.zhongdiana); // 详细终点网点

		qidianp = (Button) findViewById(R.id.qidianp); // 起点省市
		zhongdianp = (Button) findViewById(R.id.zhongdianp); // 终点省市区

		ry_startx = (RelativeLayout) findViewById(R.id.ry_startx);
		ry_start = (RelativeLayout) findViewById(R.id.ry_start);
		ry_endx = (RelativeLayout) findViewById(R.id.ry_endx);
		ry_end = (RelativeLayout) findViewById(R.id.ry_end);

		// Until an end is chosen only its placeholder row shows; onActivityResult swaps each pair
		// once a province and city come back.
		ry_startx.setVisibility(View.VISIBLE);
		ry_start.setVisibility(View.GONE);
		ry_endx.setVisibility(View.VISIBLE);
		ry_end.setVisibility(View.GONE);
	}

	/**
	 * 发布货源信息
	 */
	private void publishGoodsInfo(final String distance, final String map_lng,
			final String map_lat, final String end_map_lng,
			final String end_map_lat, final String start_province,
			final String start_city, final String start_address,
			final String end_province, final String end_city,
			final String end_address, final String ftype, final String stype,
			final String car_volume, final String price,
			final String start_date, final String subscribe,
			final String remark) {
		// Without a network only an alert shows and nothing is sent. Otherwise message 0 is posted
		// even when the call throws, so the handler always gets to report an outcome.
		if (Utils.isNetworkAvailable(YuyueActivity.this)) {
			Utils.showProgressDialog(YuyueActivity.this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						YON = service.getFindC(distance, map_lng, map_lat,
								end_map_lng, end_map_lat, start_province,
								start_city, start_address, end_province,
								end_city, end_address, ftype, stype,
								car_volume, price, start_date, subscribe,
								remark);

					} catch (Exception e) {
						Log.e("YuyueActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(YuyueActivity.this, "您的网络无链接", "提示");
		}
	}

	/**
	 * 获取起点到终点的路程
	 */
	private void getDriveLine(final String qdcity, final String zdcity,
			final String slog, final String slat, final String zlog,
			final String zlat) {
		if (Utils.isNetworkAvailable(YuyueActivity.this)) {
			Utils.showProgressDialog(YuyueActivity.this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					// Cleared first so that a failed lookup leaves null, and the handler for
					// message 1 then leaves the distance field empty.
					destence = null;
					try {
						destence = service.getDWDtenc(qdcity, zdcity, slog,
								slat, zlog, zlat);

					} catch (Exception e) {
						Log.e("YuyueActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(YuyueActivity.this, "您的网络无链接", "提示");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Both ends use the same picker screen, and the request code tells them apart. Province
		 // and city are joined without a space for the coordinate lookup.
		 if (requestCode==REQUEST_SORT_ADDRS&&resultCode==REQUEST_SORT_ADDRE&&data!=null) { //起点
	            sprovs=data.getStringExtra("pro");
	            scitys=data.getStringExtra("city");
	            qidianp.setText(""+sprovs+" "+scitys);
	            ry_startx.setVisibility(View.GONE);
				ry_start.setVisibility(View.VISIBLE);
				getDWlat(sprovs+scitys ,"qd");
	        }
		 if (requestCode==REQUEST_SORT_ADDRE&&resultCode==REQUEST_SORT_ADDRE&&data!=null) { // 终点
	            eprovs=data.getStringExtra("pro");
	            ecitys=data.getStringExtra("city");
	            zhongdianp.setText(""+eprovs+" "+ecitys);
	            ry_endx.setVisibility(View.GONE);
				ry_end.setVisibility(View.VISIBLE);
				getDWlat(eprovs+ecitys, "zd");
	        }
		 // The two type parts are kept separately for publishing and shown joined by a comma.
		 if (requestCode==REQUEST_SORT_TYPE&&resultCode==23&&data!=null) { // 车辆类型
	            ftype=data.getStringExtra("ftype");
	            stype=data.getStringExtra("stype");
	            rl_cllx.setText(""+data.getStringExtra("ftype")+","+data.getStringExtra("stype"));
	        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 根据地址查询经纬度
	 */
	private void getDWlat(final String address , final String flag) {
		// The distance shown belongs to the earlier points until the route is looked up again.
		tv_gls.setText("");
		// Unlike the other two calls, this one has its progress dialog dismissed by the handler
		// for messages 2 and 3, not by the worker.
		if (Utils.isNetworkAvailable(YuyueActivity.this)) {
			Utils.showProgressDialog(YuyueActivity.this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					addressLocation = null;
					try {
						// The result goes into the shared field addressLocation, which the handler reads for
						// message 2 or 3. Two lookups in flight can overwrite each other.
						addressLocation = service.getDWlat(address);

					} catch (Exception e) {
						Log.e("YuyueActivity", e.getMessage(), e);
					}
					// The flag "qd" selects message 2 (start); any other flag selects message 3
					// (end).
					if("qd".equals(flag)){
						handler.sendEmptyMessage(2);
					}else{
						handler.sendEmptyMessage(3);
					}
					
				}
			});
		} else {
			Utils.showDialog2(YuyueActivity.this, "您的网络无链接", "提示");
		}
		
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dpd = null;
		switch (id) {
		case DATE_PICKER_ID:
			// A fresh calendar holds the current moment. Only its hour and minute are changed
			// later; the chosen date lives in times.
			cCalendar = Calendar.getInstance();
			int year = cCalendar.get(Calendar.YEAR); // 获取年
			int month = cCalendar.get(Calendar.MONTH); // 获取月份，0表示1月份
			int day = cCalendar.get(Calendar.DAY_OF_MONTH); // 获取当前天数
			dpd = new DatePickerDialog(context, onDateSetListener, year, month, day);
			DatePicker datePicker = dpd.getDatePicker();
			try {
				// Calendar months are zero-based, hence month+1. The text parses to midnight of
				// today, so today is the earliest selectable day.
				datePicker.setMinDate(new SimpleDateFormat("yyyy-MM-dd").parse(year+"-"+(month+1)+"-"+day).getTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			try {
				// day+10 can pass the end of the month. SimpleDateFormat is lenient by default, so
				// day 28 in January builds "-1-38", which parses as 7 February, ten days ahead.
				datePicker.setMaxDate(new SimpleDateFormat("yyyy-MM-dd").parse(year+"-"+(month+1)+"-"+(day+10)).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
		return dpd;
	}
	
	private final void showTimePicker() {
		// Each call makes a new picker that starts at the current hour and minute.
		final TimePicker tp = new TimePicker(context);
		tp.setIs24HourView(true);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				cCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cCalendar.set(Calendar.MINUTE, minute);
			}
		});
		Calendar now = Calendar.getInstance();
		tp.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(now.get(Calendar.MINUTE));
		// The dialog is built once with the picker from that first call; later calls only show it
		// again.
		if (dl == null) {
			dl = new AlertDialog.Builder(this).setTitle("日期已选择").setView(tp).setIcon(R.drawable.ic_launcher).setNeutralButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											cCalendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
											cCalendar.set(Calendar.MINUTE, tp.getCurrentMinute());
											// times still holds the date from onDateSet. The field
											// shows that date followed by " HH:mm", for example "
											// 14:30", and this full text then becomes times.
											tv_cfsj.setText(times+" "+DateUtil.format(cCalendar.getTime(), "HH:mm"));
											times=tv_cfsj.getText().toString();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).create();
		}
		dl.show();
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Zero-pads month and day into yyyy-MM-dd. monthOfYear is zero-based, so a value below
			// 9 means a one-digit month; monthOfYear 2 with day 5 gives year-03-05.
			if(monthOfYear<9){
				if(dayOfMonth<10){
					times=year+"-"+"0"+(monthOfYear+1)+"-"+"0"+dayOfMonth;
				}else{
					times=year+"-"+"0"+(monthOfYear+1)+"-"+dayOfMonth;
				}
			}else{
				if(dayOfMonth<10){
					times=year+"-"+(monthOfYear+1)+"-"+"0"+dayOfMonth;
				}else{
					times=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
				}
			}
			// Only the date is stored here; the time dialog completes times.
			showTimePicker();
		}
	};

	

	/**
	 * Dispatches clicks by view id. The start and end rows and buttons open the same picker screen
	 * with the request code that onActivityResult uses to tell start from end.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.zhongdianp: // 终点省市区
			MUtils.startActivityForResult(YuyueActivity.this,
					GetProActivity2.class, REQUEST_SORT_ADDRE);
			break;
		case R.id.ry_cllx: // 车辆类型
			MUtils.startActivityForResult(YuyueActivity.this,
					GetCheTypeActivity2.class, REQUEST_SORT_TYPE);
			break;
		case R.id.qidianp: // 起点省市区
			MUtils.startActivityForResult(YuyueActivity.this,
					GetProActivity2.class, REQUEST_SORT_ADDRS);
			break;
		case R.id.ry_startx: // 起点
			MUtils.startActivityForResult(YuyueActivity.this,
					GetProActivity2.class, REQUEST_SORT_ADDRS);
			break;
		case R.id.ry_endx: // 终点
			MUtils.startActivityForResult(YuyueActivity.this,
					GetProActivity2.class, REQUEST_SORT_ADDRE);
			break;
		case R.id.tv_cfsj: // 出发时间
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.viewline: // 查看路线
			// The distance text is filled only after a route lookup, so an empty value means the
			// start or end point is missing or its lookup failed.
			if (tv_gls.getText().toString().trim() != null
					&& !"".equals(tv_gls.getText().toString().trim())) {
				Bundle bundle = new Bundle();
				bundle.putString("smap_lng", smap_lng);
				bundle.putString("smap_lat", smap_lat);
				bundle.putString("emap_lng", emap_lng);
				bundle.putString("emap_lat", emap_lat);
				MUtils.startActivity(context, SearchLineActivity.class, bundle);
			} else {
				MUtils.toast(context, "请输入起点和终点");
			}
			break;
		case R.id.home_head_rbtn: // 确定
			// Checks run in this order and only the first missing field is reported. The distance
			// must already have been filled by a route lookup.
			if (TextUtils.isEmpty(sprovs) || TextUtils.isEmpty(scitys)) {
				MUtils.toast(context, "请点击起点选择起点省市");
			} else if (TextUtils.isEmpty(eprovs) || TextUtils.isEmpty(ecitys)) {
				MUtils.toast(context, "请点击终点选择终点省市");
			}  else if (tv_gls == null
					|| "".equals(tv_gls.getText().toString())) {
				MUtils.toast(context, "请输入公里数");
			} else if (tv_cfsj == null || "".equals(tv_cfsj.getText())) {
				MUtils.toast(context, "请选择出发时间");
			} else if (tv_jg == null || "".equals(tv_jg.getText().toString())) {
				MUtils.toast(context, "请输入价格");
			} else if (rl_cllx == null || "".equals(rl_cllx.getText())) {
				MUtils.toast(context, "请选择车辆类型");
			} else {
				// Car volume is always sent as "0" and subscribe as "1". The typed detail
				// addresses become the start and end addresses, and the departure field's text is
				// sent as the start date.
				publishGoodsInfo(tv_gls.getText().toString(), smap_lng, smap_lat,
						emap_lng, emap_lat, sprovs, scitys, qidiana.getText()
								.toString(), eprovs, ecitys, zhongdiana
								.getText().toString(), ftype, stype, "0",
						tv_jg.getText().toString(), tv_cfsj.getText()
								.toString(), "1", tv_bz.getText().toString());
			}

			break;
		case R.id.homes_head_lbtn:
			finish();
			break;
		}
	}
	/**
	 * Created on the UI thread, it receives the messages the workers post and updates the views: 0
	 * for the publish reply, 1 for the distance, 2 for start coordinates and 3 for end
	 * coordinates.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Appending "" turns a null YON into "null", so a missing reply counts as failure.
				if ("1".equals(YON + "")) {
					MUtils.toast(context, "货源信息发布成功");
					Bundle bundle = new Bundle();
					bundle.putString("flag", "1");
					MUtils.startActivity(context, MainActivity.class, bundle);
					finish();
				} else {
					MUtils.toast(context, "货源信息发布失败，请检查后重新发送");
				}
				break;
			case 1:
				if (destence != null) {
					// The server's metres in kilometres: "12345" is shown as "12.345km".
					double ds = Integer.parseInt(destence) / 1000.0;
					tv_gls.setText(ds + "km");
					// The route button appears only after a distance has been shown.
					linebtn.setVisibility(View.VISIBLE);
				}
				break;
				case 2: //起点
					Utils.dismissProgressDialog();
					if(addressLocation!=null){
						smap_lat=addressLocation.getLatString()+"";
						smap_lng=addressLocation.getLondString()+"";
						// The route is looked up only when the end button already has text. Case 3
						// makes the same check on the start button, so the route lookup is
						// triggered by whichever end arrives second.
						if(zhongdianp.getText().toString().trim()!=null&&!"".equals(zhongdianp.getText().toString().trim())){
							getDriveLine(scitys, ecitys, smap_lng, smap_lat, emap_lng, emap_lat);
						}
					}
					break;
					
				case 3: //终点
					Utils.dismissProgressDialog();
					if(addressLocation!=null){
						emap_lat=addressLocation.getLatString()+"";
						emap_lng=addressLocation.getLondString()+"";
						if(qidianp.getText().toString().trim()!=null&&!"".equals(qidianp.getText().toString().trim())){
							getDriveLine(scitys, ecitys, smap_lng, smap_lat, emap_lng, emap_lat);
						}
					}
					break;
			}
		}
	};
}
