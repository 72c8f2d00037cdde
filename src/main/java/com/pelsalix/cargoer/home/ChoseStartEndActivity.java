/*
 * Lets the user pick a place on a map and returns its address and coordinates to the caller. The
 * map opens on the globally stored position. Each time the centre marker stops moving, that point
 * is reverse geocoded, and the returned address is shown in the bubble and split into a "province
 * city" button label and a street field. Typing a street and pressing Enter, or choosing a
 * province and city on the picker screen, forward geocodes that text on a worker thread and moves
 * the map there. Changes caused by the marker, the search listener and the worker thread are
 * posted through one handler.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BMapApiDemoApp;
import com.pelsalix.cargoer.been.DingWeiAddress;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.service.DataService;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择起始地点
 */
public class ChoseStartEndActivity extends MapActivity {
	private Context context = this;
	/**
	 * Last chosen position in degrees. It is set from the global location, a reverse-geocoded
	 * point or a forward-geocode result, and the right header button returns it as strings.
	 */
	private double lLatitude, lLongitude;//纬度,经度;
	/**
	 * Point most recently sent for reverse geocoding, in the microdegrees that GeoPoint uses.
	 */
	private GeoPoint pt;  
	private BMapManager bMapManager;
	private MKSearch mMKSearch;
	private DingWeiAddress addressLocation;
	private BMapApiDemoApp app;
	private Button dingwbtnButton;
	private EditText dingweiedt,searchedt;
	/**
	 * Screen pixel for the centre marker: half the display width, and 40 pixels above half the
	 * height.
	 */
	private int point_X, point_Y;
	/**
	 * Parts of the last split address, or the province and city from the picker screen; provice
	 * and citystr are also returned separately as "pros" and "citys".
	 */
	private String provice,citystr,addstr;
	private DataService service = new DataService(this);
	private StringBuffer proviceb,citystrb,addb;
	private String lost_tips; 
	private TextView desText;
	/**
	 * Request code for the province/city picker; its answer is accepted only with result code 21.
	 */
	private static final int REQUEST_SORT_ADDRS = 20;
	public static final int BACK_ADDR_RESPONSE = 1;
	private MapView mMapView = null; // 地图View
	private MyLocationOverlay mLocationOverlay = null;//定位图层
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_start_end);
		// The button label holds the "province city" part of the address and is read both when
		// searching and when returning.
		dingwbtnButton = (Button) findViewById(R.id.home_woyaozhaoche);
		desText = (TextView) findViewById(R.id.map_bubbleText);
		// Placeholder shown in the bubble while a reverse geocode is in flight.
		lost_tips = getResources().getString(R.string.load_tips);
		// initMap must run first, because addMyOverLay and the overlay list below both use
		// mMapView.
		initMap();
		addMyOverLay();
		// For example, a 480x800 display puts the marker at (240, 360).
		point_X = getWindowManager().getDefaultDisplay().getWidth() / 2;
		point_Y = getWindowManager().getDefaultDisplay().getHeight() / 2 - 40;
		// A dragging flag of 1 only hides the bubble. Any other value stores the new point and
		// posts message 0, which reverse geocodes it.
		mOverlay = new MyMapOverlay(point_X,point_Y) {
			@Override
			public void changePoint(GeoPoint newPoint,int dragging) {
				if (dragging == 1) {
					handler.sendEmptyMessage(MSG_GONE_ADDRESSNAME);
				} else {
					pt = newPoint;
					handler.sendEmptyMessage(0);
				}
			}
		};
		mapOverlays = mMapView.getOverlays();
		if (mapOverlays.size() > 0) {
			mapOverlays.clear();
		}
		mapOverlays.add(mOverlay);
		
		dingweiedt = (EditText) findViewById(R.id.home_yuyue);
		dingweiedt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts once per Enter press, on key release. Returning false leaves the key to the
				// text field's normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					if (dingwbtnButton.getText().toString().trim() != null
							&& !"".equals(dingwbtnButton.getText().toString().trim()) && dingweiedt.getText().toString().trim() != null
							&& !"".equals(dingweiedt.getText().toString().trim())) {
						// The query is the button label followed directly by the typed street, and
						// both must be non-blank.
						getDWlat(dingwbtnButton.getText().toString().trim()
								+ dingweiedt.getText().toString().trim());
					} else {
						MUtils.toast(context, "请输入地址后搜索");
					}
				}
				return false;
			}
		});
		// Centres the map on the stored global position and starts the first reverse geocode.
		LocationListener();
	}
	private final void initMap() {
		app = (BMapApiDemoApp) this.getApplication();
		bMapManager = app.mBMapMan;
		// The application's map manager is created and initialised with the app key only when it
		// does not exist yet, so later screens reuse the same instance.
		if (bMapManager == null) {
			bMapManager = app.mBMapMan = new BMapManager(getApplication());
			bMapManager.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		super.initMapActivity(bMapManager);
		// 从layout中获取地图View
		mMapView = (MapView) findViewById(R.id.bmapViewse);
		mMapView.setVisibility(View.VISIBLE);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapView.getController().setZoom(11);// 设置地图zoom级别
		// Search results arrive in MySearchListener, where only the address callback does
		// anything.
		mMKSearch = new MKSearch();
		mMKSearch.init(bMapManager, new MySearchListener());
	}
	/**
	 * 定位
	 */
	private void addMyOverLay(){
		// onResume and onPause switch this overlay's location and compass updates on and off.
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
	}
	private void LocationListener() {
		lLatitude = Global.map_lat;
		lLongitude = Global.map_lng;
		// Converts degrees to microdegrees, truncating through the int cast; for example, 45.75
		// becomes 45750000.
		pt = new GeoPoint((int) (lLatitude * 1E6), (int) (lLongitude * 1E6));
		handler.sendEmptyMessage(0);
	}
	/**
	 * Forward geocodes the text through DataService on a NetAide worker, then dismisses the
	 * progress dialog and posts message 2. Without a network connection it shows a dialog and
	 * searches nothing.
	 */
	private void getDWlat(final String add) {
		if (Utils.isNetworkAvailable(this)) {// 有网
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						addressLocation = service.getDWlat(add);
					} catch (Exception e) {
						Log.e("ChoseStartEndActivity", e.getMessage(), e);	

					}
						// Posted after the try block, so the handler runs whether or not the
						// lookup threw.
						handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}
			});
		} else {// 无网络连接
			Utils.showDialog2(this,"您的网络无链接", "提示");
		}
	}
	
	private MyMapOverlay mOverlay;
	private List<Overlay> mapOverlays;
	public final int MSG_VIEW_LONGPRESS = 10001;
	public final int MSG_VIEW_ADDRESSNAME = 10002;
	public final int MSG_GONE_ADDRESSNAME = 10003;
	/**
	 * Message 0 reverse geocodes pt and shows the loading text. MSG_VIEW_ADDRESSNAME shows and
	 * splits an address. Message 2 applies a forward-geocode result. MSG_GONE_ADDRESSNAME hides
	 * the bubble.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (pt != null) {
					// Converts back to degrees; for example, 45750000 gives 45.75.
					lLatitude = pt.getLatitudeE6() / 1000000.0;
					lLongitude = pt.getLongitudeE6() / 1000000.0;
					// The answer arrives in onGetAddrResult, which posts MSG_VIEW_ADDRESSNAME with
					// the address string.
					mMKSearch.reverseGeocode(pt);
					mMapView.getController().animateTo(pt);
					desText.setVisibility(View.VISIBLE);
					desText.setText(lost_tips);
					mMapView.invalidate();// 刷新地图
				}
				break;
			case MSG_VIEW_ADDRESSNAME:
				String add = (String) msg.obj;
				desText.setText(add);
				desText.setVisibility(View.VISIBLE);
				// New buffers for each address, so a split replaces the previous one rather than
				// extending it.
				proviceb = new StringBuffer();
				citystrb=new StringBuffer();
				addb=new StringBuffer();				
				// The province ends with 省, 自治区, 行政区 or (a municipality) 市, the city after it
				// with 市, 盟, 自治州, 地区 or (in a municipality) 区 or 县; e.g. "黑龙江省哈尔滨市南岗区"
				// gives 黑龙江省, 哈尔滨市 and 南岗区 as the street, "北京市东城区..." 北京市 and 东城区.
				Matcher matcher = Pattern.compile("(.+?(?:省|自治区|行政区|市))?(.+?(?:市|盟|自治州|地区|区|县))?").matcher(add);
				// lookingAt anchors the match at the start but may stop before the end. Both
				// groups are optional, so the match always succeeds, possibly with length zero.
				matcher.lookingAt();
				// end(1) is -1 when the province group did not match, so max turns it into 0 and
				// nothing goes to the province.
				int provinceEnd = Math.max(matcher.end(1), 0), cityEnd = matcher.end();
				for(int i=0;i<add.length();i++){
					// The address is split at those ends: characters before provinceEnd become the province,
					// those before cityEnd the city and the rest the street.
					if(i<provinceEnd){
						proviceb.append(add.charAt(i));
					}else if(i<cityEnd){
						citystrb.append(add.charAt(i));
					}else{
						addb.append(add.charAt(i));
					}
				}
				provice=proviceb.toString();
				citystr=citystrb.toString();
				addstr=addb.toString();
				// The label gets province, a space and city, and the field gets the street, so a
				// later Enter search sends all three parts again.
				dingwbtnButton.setText(provice+" "+citystr);
				dingweiedt.setText(addstr);	
				break;
			// Sent after the forward geocode whether or not it succeeded. If the service threw,
			// addressLocation keeps its previous value, so a first failed search changes nothing on the map.
			// Unlike message 0, this does not reverse geocode, so the typed text stays in the
			// bubble.
			case 2:
				if(addressLocation!=null){
					lLatitude=addressLocation.getLatString();
					lLongitude=addressLocation.getLondString();				
					// Converted back to microdegrees for the map, while lLatitude and lLongitude
					// stay in degrees for returning.
					pt = new GeoPoint((int) (addressLocation.getLatString() * 1E6), (int) (addressLocation.getLondString() * 1E6));
					desText.setText(dingwbtnButton.getText().toString().trim()+dingweiedt.getText().toString().trim());
					mMapView.getController().animateTo(pt);
				}
				break;
			case MSG_GONE_ADDRESSNAME:
				desText.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only onGetAddrResult acts. A null result posts nothing, so the bubble keeps showing the
	 * loading text.
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error)
		{
		}
		//获取经纬度相对应的地理位置
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError)
		{
			if (result != null)
			{
				Message msg = new Message();
				msg.what = MSG_VIEW_ADDRESSNAME;
				msg.obj=result.strAddr;
				handler.sendMessage(msg);
			}
		}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
		{
		}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
		{
		}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error)
		{
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {
		}
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onPause() {
		// The location overlay and the shared map manager are stopped while the screen is hidden
		// and restarted in onResume.
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass(); // 关闭指南针
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		BMapApiDemoApp app = (BMapApiDemoApp) this.getApplication();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass(); // 打开指南针
		app.mBMapMan.start();
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The picker's province and city replace the label, the street is cleared, and the pair is
		// forward geocoded to move the map there.
		if (requestCode == REQUEST_SORT_ADDRS && resultCode == 21) {
			if (data != null) {
				provice = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");

				dingwbtnButton.setText(provice + " " + citystr);
				dingweiedt.setText("");
				getDWlat(provice+citystr);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	/**
	 * 事件处理方法
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.home_head_lbtn:
			finish();
			break;		
		case R.id.home_head_rbtn:	
			// Returns only when the label is not empty. "pro" carries the whole "province city"
			// label, "city" carries the typed street, "pros" and "citys" carry the separate parts,
			// and the coordinates are sent as decimal strings.
			if(!TextUtils.isEmpty(dingwbtnButton.getText().toString())){
				Intent intent=new Intent();
				intent.putExtra("pro",dingwbtnButton.getText().toString());
				intent.putExtra("city",dingweiedt.getText().toString().trim());
				intent.putExtra("pros",provice);
				intent.putExtra("citys",citystr);
				intent.putExtra("lat",lLatitude+"");
				intent.putExtra("lon",lLongitude+"");
				//设置返回数据
				this.setResult(BACK_ADDR_RESPONSE, intent);		
				finish();//结束Activity	
			}else{
				MUtils.toast(context, "请按左下角绿色按钮选择省市！");					
			}
			break;
		case R.id.home_woyaozhaoche:
			// Opens the province/city picker; its answer comes back through onActivityResult.
			MUtils.startActivityForResult(this, GetProActivity2.class, REQUEST_SORT_ADDRS);
			break;		
		default:
			break;
		}
	}

}
