/*
 * Collects a "find a car" request and publishes it. The user picks the start and end points
 * through ChoseStartEndActivity and the vehicle type through GetCheTypeActivity2, and
 * onActivityResult stores each returned value in a field. Once both ends are chosen, getDriveLine
 * fetches the driving distance on a background thread, and handler message 1 shows it and reveals
 * the route button. The publish button checks the fields in order, then publishFindCar sends the
 * request on a background thread, and handler message 0 either opens MainActivity or shows a
 * failure toast. The worker threads write YON and destence, and the UI thread reads them in the
 * handler.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

public class IWantFindCarActivity extends BaseActivity {

	private TextView rl_qd;// 起始地
	private TextView rl_zd;// 目的地
	private TextView tv_gls;// 公里数
	private EditText tv_jg;// 价格
	private TextView rl_cllx;// 车辆类型
	private EditText tv_bz;// 备注
	private Button linebtn;

	/**
	 * Set only by the vehicle-type result in onActivityResult. They are sent with the publish
	 * request.
	 */
	private String ftype;
	private String stype;

	/**
	 * Assigned on the worker thread by publishFindCar. If the service call throws, it keeps
	 * whatever it held before.
	 */
	private String YON;// 是否接口连接成功和是否有数据标识
	private Context context = this;
	/**
	 * Distance string from the service, parsed as an integer by handler case 1. It stays null
	 * until a call succeeds.
	 */
	private String destence;
	/**
	 * The start and end pickers open the same activity, so only this request code tells their
	 * results apart in onActivityResult.
	 */
	private static final int REQUEST_SORT_ADDRS = 20;

	private static final int REQUEST_SORT_ADDRE = 21;

	private static final int REQUEST_SORT_TYPE = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_find_car);
		rl_qd = (TextView) findViewById(R.id.tv_ssedt);
		rl_zd = (TextView) findViewById(R.id.tv_zd);
		tv_gls = (TextView) findViewById(R.id.EditTextgls);
		tv_jg = (EditText) findViewById(R.id.tv_jg);
		rl_cllx = (TextView) findViewById(R.id.tv_cllx);
		tv_bz = (EditText) findViewById(R.id.tv_bz);
		linebtn= (Button)findViewById(R.id.viewline);
	}

	/**
	 * If there is no network it only shows a dialog. Otherwise it shows a progress dialog and
	 * calls the service off the UI thread.
	 */
	private void publishFindCar(final String distance,
			final String map_lng, final String map_lat,
			final String end_map_lng, final String end_map_lat,
			final String start_province,final String start_city, final String start_address, final String end_province, final String end_city,
			final String end_address, final String ftype,
			final String stype,final String car_volume,final String price,final String start_date,
			final String subscribe, final String remark ) {// 发布找车信息
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		} else {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						YON = service.getFindC(distance, map_lng, 
								map_lat, end_map_lng, end_map_lat, start_province, start_city, start_address, end_province, end_city, end_address, 
								ftype, stype, car_volume, price, start_date, subscribe, remark);
						
					} catch (Exception e) {
						Log.e("IWantFindCarActivity", e.getMessage(), e);
					}
					// Sent whether or not the call threw, so the handler always reports an outcome
					// and the progress dialog is dismissed.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Follows the same pattern as publishFindCar but posts message 1. The result reaches the
	 * screen only through the handler.
	 */
	private void getDriveLine(final String qdcity, final String zdcity,
			final String slog, final String slat, final String zlog,
			final String zlat) {// 公里数
		if (!Utils.isNetworkAvailable(this)) {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		} else {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						destence = service.getDWDtenc(qdcity, zdcity, slog,
								slat, zlog, zlat);
					} catch (Exception e) {
						Log.e("IWantFindCarActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that runs the field
	 * initializer, which is the activity's main thread.
	 */
	private final Handler handler = new Handler() {// 在UI线程中执行的handler

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the exact string "1" counts as success, and a null YON falls through to the
				// failure toast.
				if ("1".equals(YON)) {
					MUtils.toast(context, "找车信息发布成功");
					Bundle bundle = new Bundle();
					bundle.putString("flag", "1");
					MUtils.startActivity(context,
							MainActivity.class, bundle);
					IWantFindCarActivity.this.finish();
				} else {
					MUtils.toast(IWantFindCarActivity.this.context,
							"找车信息发布失败，请检查后重新发送");
				}
				break;
			case 1:
				// Null means no distance call has succeeded yet. In that case the field and the
				// route button are left unchanged.
				if (destence != null) {
					// Metres to kilometres, so a value of "12345" shows as "12.345km", and only 0
					// shows as "0.0km". A non-numeric value throws here.
					double dst = Integer.parseInt(destence) / 1000.0;
					tv_gls.setText(dst + "km");
					linebtn.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each of the three blocks requires its own request code, the expected result code and
		// non-null data, so a cancelled picker changes nothing.
		if (requestCode == REQUEST_SORT_ADDRS && resultCode == ChoseStartEndActivity.BACK_ADDR_RESPONSE
				&& data != null) {
			// The label shows the "pro" and "city" extras, while the service later receives "pros"
			// and "citys" plus "city" as the address.
			rl_qd.setText(data.getStringExtra("pro") + " "
					+ data.getStringExtra("city"));
			smap_lng = data.getStringExtra("lon");
			smap_lat = data.getStringExtra("lat");
			sprovs=data.getStringExtra("pros");
			scitys = data.getStringExtra("citys");
			sadd = data.getStringExtra("city");
			// The distance is requested only when the other end already has text. This way the
			// second pick triggers it, and re-picking either end recalculates it with the other
			// end's stored values.
			if (rl_zd.getText().toString().trim() != null
					&& !"".equals(rl_zd.getText().toString().trim()))
				getDriveLine(scitys, ecitys, smap_lng, smap_lat, emap_lng,
						emap_lat);
		}
		if (requestCode == REQUEST_SORT_ADDRE && resultCode == ChoseStartEndActivity.BACK_ADDR_RESPONSE
				&& data != null) {
			rl_zd.setText(data.getStringExtra("pro") + " "
					+ data.getStringExtra("city"));
			emap_lng = data.getStringExtra("lon");
			emap_lat = data.getStringExtra("lat");
			eprovs=data.getStringExtra("pros");
			ecitys = data.getStringExtra("citys");
			eadd = data.getStringExtra("city");
			if (rl_qd.getText().toString().trim() != null
					&& !"".equals(rl_qd.getText().toString().trim()))
				getDriveLine(scitys, ecitys, smap_lng, smap_lat, emap_lng,
						emap_lat);
		}

		// The vehicle-type picker must return result code 23, not the address response code.
		if (requestCode == REQUEST_SORT_TYPE && resultCode == 23 // 车辆类型
				&& data != null) {
			// Shows the two type levels joined by a comma, for example "ftype,stype".
			rl_cllx.setText(data.getStringExtra("ftype") + ","
					+ data.getStringExtra("stype"));
			ftype = data.getStringExtra("ftype");
			stype = data.getStringExtra("stype");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Filled by onActivityResult and read by the publish and route branches of doClick. They stay
	 * null until the matching picker returns.
	 */
	private String sadd;// 起始地址
	private String eadd;// 目的地址
	private String smap_lat;// 起始地纬度
	private String smap_lng;// 起始地经度
	private String emap_lat;// 目的地纬度
	private String emap_lng;// 目的地经度
	private String eprovs;//结束城市省
	private String sprovs;//起始城市省
	private String ecitys;// 结束城市
	private String scitys;// 起始城市

	/**
	 * The publish branch checks start, end, distance, price and vehicle type in that order. The
	 * first empty one produces its own toast, and nothing is sent.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.home_head_rbtn: // 发布
			if (rl_qd != null && !"".equals(rl_qd.getText())) {
				if (rl_zd != null && !"".equals(rl_zd.getText())) {
					if (tv_gls != null
							&& !"".equals(tv_gls.getText().toString())) {
						if (tv_jg != null
								&& !"".equals(tv_jg.getText().toString())) {
							if (rl_cllx != null && !"".equals(rl_cllx.getText())) {
								Log.e("11111111",
										tv_gls.getText().toString() + smap_lng
												+ smap_lat + emap_lng
												+ emap_lat + sprovs + scitys + sadd
												+ eprovs + ecitys + eadd + ftype
												+ stype + null
												+ tv_jg.getText().toString()
												+ null + "0" + tv_bz.getText().toString());
								
								// The distance argument is the displayed text, such as "12.345km",
								// including the suffix. Car volume is sent as "0", start date as
								// null and subscribe as "0".
								publishFindCar(tv_gls.getText().toString(),
										smap_lng, smap_lat, emap_lng, emap_lat,
										sprovs, scitys, sadd, eprovs, ecitys, eadd, ftype,
										stype, "0", tv_jg.getText().toString(), null, "0",
										tv_bz.getText().toString());
								

							} else {
								MUtils.toast(context, "请选择车辆类型");
							}
						} else {
							MUtils.toast(context, "请输入价格");
						}
					} else {
						MUtils.toast(context, "请输入公里数");
					}

				} else {
					MUtils.toast(context, "请选择终点");
				}
			} else {
				MUtils.toast(context, "请选择起点");
			}
			break;
		case R.id.homes_head_lbtn: // 返回
			this.finish();
			break; 
		// Each picker branch only launches the activity, and the chosen values arrive later in
		// onActivityResult under the matching request code.
		case R.id.ry_ss:// 起始地
			MUtils.startActivityForResult(IWantFindCarActivity.this,
					ChoseStartEndActivity.class, REQUEST_SORT_ADDRS);
			break;
		case R.id.ry_typc: // 目的地
			MUtils.startActivityForResult(IWantFindCarActivity.this,
					ChoseStartEndActivity.class, REQUEST_SORT_ADDRE);
			break;
		case R.id.ry_cllx: // 车辆类型
			MUtils.startActivityForResult(IWantFindCarActivity.this,
					GetCheTypeActivity2.class, REQUEST_SORT_TYPE);
			break;
		case R.id.viewline://路线页面
			if (tv_gls.getText().toString().trim() != null && !"".equals(tv_gls.getText().toString().trim())){
				// "0.0km" is what the distance step writes for a distance of 0, so it counts as an
				// invalid start/end pair.
				if("0.0km".equals(tv_gls.getText().toString().trim()))
				{
					MUtils.toast(context, "请输入正确的起点和终点");				}
		          else{
		        	  // Only the four stored coordinates are passed to SearchLineActivity. They
		        	  // came from the last start and end picks.
		        	  Bundle bundle = new Bundle();
		        	  bundle.putString("smap_lng", smap_lng);
		        	  bundle.putString("smap_lat", smap_lat);
		        	  bundle.putString("emap_lng", emap_lng);
		        	  bundle.putString("emap_lat", emap_lat);
		        	  MUtils.startActivity(context, SearchLineActivity.class, bundle);
		          }
			}else {
				MUtils.toast(context, "请输入起点和终点");
			}
			break;
		default:
			break;
		}
	}
}
