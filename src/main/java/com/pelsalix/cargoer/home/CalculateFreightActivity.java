/*
 * Lets the user pick a start point and an end point, then fetches the driving distance between
 * them in the background and shows it in kilometres. From there it either opens a route page with
 * the coordinates or passes the distance and a tonnage on to CalculateResultActivity. Each point
 * comes back through onActivityResult. Once both points have text, getDriveLine runs the distance
 * call on NetAide and posts message 1 to handler, which fills the distance view on the main
 * thread. The field destence is shared by that worker, handler and doClick, and the result screen
 * is fed from the distance view's "…km" text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

public class CalculateFreightActivity extends BaseActivity {
	private Context   context=this;
	/**
	 * Read from MainActivity's static field once, when this activity object is constructed, so a
	 * later change to that field is not seen here.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;		

	private TextView rl_qd;					
	private TextView	rl_zd;					
	private TextView	tv_gls;					
	private EditText	tv_dw;						
	/**
	 * Request codes for the two picker launches in doClick; onActivityResult uses them to tell a
	 * start-point reply from an end-point reply.
	 */
	private static final int REQUEST_SORT_ADDRS = 20;
	private static final int REQUEST_SORT_ADDRE = 21;
	private Button linebtn;

	/**
	 * Kept as the strings from the picker's "lon" and "lat" extras and passed unchanged both to
	 * the distance call and to the route page.
	 */
	private String   smap_lng;  //起点经度
	private String   smap_lat;  //起点纬度
	private String   emap_lng;  //终点经度
	private String   emap_lat;  //终点纬度
	private String   sprovs,scitys,eprovs,ecitys,sadd,eadd;

	/**
	 * Distance in metres as a numeric string, or null after a failed lookup; written on the
	 * NetAide worker and read on the main thread.
	 */
	private String     destence;
	private String     ftype,stype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate_freight);
		rl_qd=(TextView) findViewById(R.id.tv_ssedt);   //起点
		rl_zd=(TextView) findViewById(R.id.tv_zd);   //目的地
		tv_gls=(TextView) findViewById(R.id.EditTextgls); // 公里数
		tv_dw=(EditText) findViewById(R.id.tv_dw);  //吨位
		linebtn=(Button) findViewById(R.id.viewline);
	}

	//取路线   
	private void getDriveLine(final String qdcity,final String zdcity,final String slog,final String slat,final String zlog,
			final String zlat)
	{
		// Without a network only a dialog is shown, so the distance view keeps whatever text it
		// had.
		if (Utils.isNetworkAvailable(CalculateFreightActivity.this)) {
			Utils.showProgressDialog(CalculateFreightActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					// Cleared first so that a failed call cannot leave the previous route's
					// distance in place.
					destence=null;
					try {
						destence=service.getDWDtenc(qdcity, zdcity, slog, slat, zlog, zlat);
					} catch (Exception e) {
						Log.e("CalculateFreightActivity", e.getMessage(), e);  
					}
					// Sent even when the call throws, so destence stays null; handler checks for null.
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(CalculateFreightActivity.this, "您的网络无链接",
					"提示");
		}
	}


	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the views.
	 */
	private final Handler handler =new Handler(){
		public void handleMessage(final Message msg) {
			switch(msg.what){
			case 1:	
				if (destence!=null) {
					// Metres to kilometres, e.g. "12345" is shown as "12.345km". Only a distance of 0
					// gives "0.0km", which doClick rejects.
					double dst=(Integer.parseInt(destence)/1000.0);
					tv_gls.setText(dst+"km");
					// The route button appears only after a distance has been shown.
					linebtn.setVisibility(View.VISIBLE);
				}else {
					// No distance for the new pair of points: the previous route's is not kept.
					tv_gls.setText("");
				}

				break;


			}    	    
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Start-point reply: the text view shows province and city, and the coordinates and names
		// are kept for the next lookup.
		if (requestCode==REQUEST_SORT_ADDRS&&resultCode==ChoseStartEndActivity.BACK_ADDR_RESPONSE ) {
			if (data!=null ) {
				rl_qd.setText(data.getStringExtra("pro")+" "+data.getStringExtra("city"));
				smap_lng=data.getStringExtra("lon");
				smap_lat=data.getStringExtra("lat");
				sprovs=data.getStringExtra("pros");
				scitys=data.getStringExtra("citys");
				sadd=data.getStringExtra("city");
				// The lookup runs only when the other point already has text; both branches send
				// the full set of start and end values, so whichever point is picked last triggers
				// the distance fetch.
				if(rl_zd.getText().toString().trim()!=null&&!"".equals(rl_zd.getText().toString().trim())){
					getDriveLine(scitys,ecitys,smap_lng,smap_lat,emap_lng,emap_lat);
				}

			}
		}
		if (requestCode==REQUEST_SORT_ADDRE&&resultCode==ChoseStartEndActivity.BACK_ADDR_RESPONSE ) {
			if (data!=null ) {
				rl_zd.setText(data.getStringExtra("pro")+" "+data.getStringExtra("city"));
				emap_lng=data.getStringExtra("lon");
				emap_lat=data.getStringExtra("lat");
				eprovs=data.getStringExtra("pros");
				ecitys=data.getStringExtra("citys");
				eadd=data.getStringExtra("city");
				if(rl_qd.getText().toString().trim()!=null&&!"".equals(rl_qd.getText().toString().trim())){
					getDriveLine(scitys,ecitys,smap_lng,smap_lat,emap_lng,emap_lat);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.viewline:
			// This branch tests the shown distance text rather than destence, so it depends on
			// handler having written the view.
			if (tv_gls.getText().toString().trim()==null||"".equals(tv_gls.getText().toString().trim())
					) {
				MUtils.toast(context, "请输入起点和终点");
				return;
			}else{
				// "0.0km" is what handler writes for a distance of 0, so it counts as no usable
				// route.
				if("0.0km".equals(tv_gls.getText().toString().trim())){
					MUtils.toast(context, "请输入正确的起点和终点");
					return;
				}
			}
			// 将起点和终点坐标传给路线页面
			Bundle bundle=new Bundle();
			// The route page receives only the four coordinate strings, not the names or the
			// distance.
			bundle.putString("smap_lng", smap_lng);
			bundle.putString("smap_lat", smap_lat);
			bundle.putString("emap_lng", emap_lng);
			bundle.putString("emap_lat", emap_lat);
			MUtils.startActivity(context, SearchLineActivity.class,bundle);
			break;
		case R.id.yfjs_head_lbtn:   //                             显示侧边栏
			slidingMenuView.snapToScreen(0);
			break;

		case R.id.yfjs_js:   //                             计算 结果
			// A non-empty destence means the last lookup succeeded.
			String dw = tv_dw.getText().toString().trim();
			if ( TextUtils.isEmpty(destence)) {
				MUtils.toast(context, "请输入起点和终点");
				return;
			}
			if(TextUtils.isEmpty(dw)) {
				MUtils.toast(context, "请输入吨位");
				return;
			}
			
			Intent intent = new Intent(context, CalculateResultActivity.class);
			// The kilometre value is taken back from the view text, e.g. "12.345km" becomes
			// 12.345; CalculateResultActivity reads it as the "distance" extra.
			intent.putExtra("distance", Double.parseDouble(tv_gls.getText().toString().replace("km", "")));
			intent.putExtra("weight", Double.parseDouble(tv_dw.getText().toString()));
			startActivity(intent);
			break;
		case R.id.ry_ss:   //                             选择起点
			// Start and end use the same picker, and only the request code tells the replies
			// apart.
			MUtils.startActivityForResult(this, ChoseStartEndActivity.class, REQUEST_SORT_ADDRS);
			break;
		case R.id.ry_typc:   //                             选择 终点
			MUtils.startActivityForResult(this, ChoseStartEndActivity.class, REQUEST_SORT_ADDRE);
			break;
			
		default:
			break;
		}
	}
}
