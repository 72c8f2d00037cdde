/*
 * Loads listing entries through DataService and shows them either as a list or as pop-up views on
 * a Baidu map. The filters are the province, city and type values that SearchHomeActivity left in
 * static fields. The static DOL flag picks the mode: onCreate and onResume route to diTu or
 * lieBiao, and the right header button flips it in doClick. Both modes call getHomePageList, which
 * loads on a NetAide background task and posts message 0 to the handler, where the result goes to
 * the adapter or becomes map views. In map mode the location listener and the shared BMapManager
 * are started in onResume and stopped in onPause.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;
import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BMapApiDemoApp;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.HomePageAdapter;
import com.pelsalix.cargoer.been.Homepage;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.service.DataService;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;

public class HomeActivity extends MapActivity {

	/**
	 * Copied from SearchHomeActivity's static fields in onCreate and passed unchanged to every
	 * list request.
	 */
	private String province, city, ftype, stype;
	private DataService service = new DataService(this);
	/**
	 * Written by the background task in getHomePageList and read by the handler on the main
	 * thread; replaced with an empty list when a load yields null or no entries.
	 */
	private ArrayList<Homepage> all_homepagelist;
	private Context context = this;
	private RelativeLayout rlhomelist;
	private ListView mListView;
	private Button rButton;
	static MapView mMapView = null;
	private GeoPoint pt;
	private double lLatitude, lLongitude;
	/**
	 * Recreated by each LocationListener() call; onPause and the handler remove whichever instance
	 * is held here, so it must be the one that was registered.
	 */
	public static LocationListener mLocationListener = null;
	private BMapApiDemoApp app;
	private MOverLay mLocationOverlay = null;
	private String lonString, latString,s;
	/**
	 * One inflated pop-up view per loaded entry, indexed like all_homepagelist and reallocated on
	 * each map-mode load.
	 */
	static View[] mPopView = null;

	/**
	 * Static, so the chosen mode carries over to the next instance of this activity; onCreate,
	 * onResume and doClick act only on 0 and 1.
	 */
	public static int DOL = 1; // 0地图，1列表
	public static int FROB = 0;
	/**
	 * Set true at the end of every onResume but set false in onPause only in map mode.
	 */
	public static boolean isHome;
	SlidingMenuView slidingMenuView=MainActivity. slidingMenuView;// 左菜单
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);					
		
		province = SearchHomeActivity.pros;
		city = SearchHomeActivity.citys;
		ftype = SearchHomeActivity.ftypes;
		stype = SearchHomeActivity.stypes;

		rlhomelist = (RelativeLayout) findViewById(R.id.rl_homrlist);
		mListView = (ListView) findViewById(R.id.listView_home);
		rButton = (Button) findViewById(R.id.home_head_rbtn);
		mMapView = (MapView) findViewById(R.id.bmapView);
		app = (BMapApiDemoApp) this.getApplication();
		// The manager lives on the application object and is created at most once until onDestroy
		// clears it; the next onCreate or map-mode onResume then builds a new one.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan
					.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mMapView.setVisibility(View.GONE);
		super.initMapActivity(app.mBMapMan);
		if (DOL == 0) {
			diTu();
		} else if (DOL == 1) {
			lieBiao();
		}
	}

	// 地图显示
	private void diTu() {
		MUtils.look("-----------ditu------------");
		findViewById(R.id.home_top).setBackgroundResource(R.drawable.bg_head);
		mMapView.setVisibility(View.VISIBLE);
		rButton.setText("列表");
		rlhomelist.setVisibility(View.GONE);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MOverLay(this, mMapView); // 添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
		// A nonzero cached coordinate from an earlier fix skips waiting for a new one. GeoPoint
		// takes microdegrees, so for example 39.9 becomes 39900000.
		if (Global.map_lat != 0 && Global.map_lng != 0) {
			pt = new GeoPoint((int) (Global.map_lat * 1000000),
					(int) (Global.map_lng * 1000000));
			mMapView.getController().animateTo(pt);
			getHomePageList(province, city, ftype, stype);

		} else {
			// 定位
			LocationListener();
		}
	}

	// 列表显示
	private void lieBiao() {
		rButton.setText("地图");
		rlhomelist.setVisibility(View.VISIBLE);	
		mMapView.setVisibility(View.GONE);
		getHomePageList(province, city, ftype, stype);// 获取列表
	}

	/**
	 * 自定义定位图层
	 */
	private final class MOverLay extends MyLocationOverlay {
		private Bitmap bm;

		public MOverLay(Context context, MapView mapView) {
			super(context, mapView);
		}

		public void setBitmap(Bitmap bm) {
			this.bm = bm;
		}

		@Override
		protected void drawMyLocation(Canvas canvas, MapView mapView,
				Location lastFix, GeoPoint mylocation, long when) {
			// If no bitmap was set through setBitmap, or drawing throws, the catch falls back to
			// the stock location marker.
			try {
				Projection projection = mapView.getProjection();
				Point p = new Point();
				projection.toPixels(mylocation, p);
				// Centres the bitmap horizontally with its bottom edge on the point, e.g. a 40x60
				// bitmap at pixel (200,300) is drawn from (180,240).
				int x = p.x - bm.getWidth() / 2;
				int y = p.y - bm.getHeight();
				canvas.drawBitmap(bm, x, y, new Paint());
			} catch (Exception e) {
				super.drawMyLocation(canvas, mapView, lastFix, mylocation, when);
			}

		}
	}

	// 定位监听
	private void LocationListener() {
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// A fix is cached in Global.map_lat/map_lng so a later diTu can reuse it; the list
				// is requested even when location is null.
				if (location != null) {
					lLatitude = location.getLatitude();
					lLongitude = location.getLongitude();
					Global.map_lat = lLatitude;
					Global.map_lng = lLongitude;
					pt = new GeoPoint((int) (lLatitude * 1000000),
							(int) (lLongitude * 1000000));
					mMapView.getController().animateTo(pt);
				}
				getHomePageList(province, city, ftype, stype);// 获取列表数据

			}

		};

	}

	private void getHomePageList(final String province, final String city,
			final String ftype, final String stype) {
		MUtils.look(province + ":" + city + ":" + ftype + ":" + stype);
		// Without a network, only a dialog is shown and the current list or map stays as it is.
		if (Utils.isNetworkAvailable(HomeActivity.this)) {

			Utils.showProgressDialog(HomeActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {

				@Override
				public void run() {
					try {
						all_homepagelist = service.getHomePageList(province,
								city, ftype, stype);
					} catch (Exception e) {
						Log.e("HomeActivity", e.getMessage(), e);
					}
					// Sent even after an exception, so the handler then sees the previous value of
					// all_homepagelist, or null on the first load.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();

				}
			});
		} else {
			Utils.showDialog2(HomeActivity.this, "您的网络无链接",
					"提示");
		}
	}

	// 处理消息
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				// The first result in map mode stops location updates, so later fixes do not
				// trigger more loads.
				if (DOL == 0) {
					app.mBMapMan
							.getLocationManager().removeUpdates(mLocationListener);// 关闭定位
				}
				if (all_homepagelist != null&&all_homepagelist.size()>0) {

					MUtils.look("all_homepagelist != null");
					if (DOL == 0) {// 地图模式，才显示覆盖物
						// Centres on the first entry; its lat/lng strings are decimal degrees
						// scaled by 1e6 like the fixes above.
						pt = new GeoPoint(
								(int) (Double.parseDouble(all_homepagelist.get(0)
										.getMap_lat()) * 1e6),
								(int) (Double.parseDouble(all_homepagelist.get(0)
										.getMap_lng()) * 1e6));
						mMapView.getController().animateTo(pt);
						mPopView = null;// 清空resource原来的popview
						mPopView = new View[all_homepagelist.size()];
						for (int i = 0; i < all_homepagelist.size(); i++) {
							String addtub="";
							final Homepage homepage = all_homepagelist.get(i);
							mPopView[i] = LayoutInflater.from(context).inflate(
									R.layout.popview, null);							
							// Status "1" gets the btn_chepai_mang background; any other status,
							// including null, gets btn_chepai_kong.
							if ("1".equals(all_homepagelist.get(i).getStatus())) {
								mPopView[i].findViewById(R.id.ly_popview)
										.setBackgroundResource(R.drawable.btn_chepai_mang);
							} else {
								mPopView[i].findViewById(R.id.ly_popview)
										.setBackgroundResource(R.drawable.btn_chepai_kong);
							}
							// The label is the licence's first two characters, or empty when the
							// licence is null or empty.
							if(!TextUtils.isEmpty(homepage.getCar_licence())){
								addtub=homepage.getCar_licence().substring(0, 2);
							}
							
							((TextView) mPopView[i]
									.findViewById(R.id.popview_content))
									.setText(addtub);
							// Each view is added hidden and with no geo position; OverItemTth
							// receives the same list.
							mMapView.addView(mPopView[i],
									new MapView.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT, null,
											Gravity.TOP | Gravity.LEFT));							
							mPopView[i].setVisibility(View.GONE);
							mPopView[i].findViewById(R.id.ly_popview)
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											Intent intent = new Intent(
													context,
													SijiInofActivity.class);
										
											// Extras are sent under the keys id, detence and
											// lasttime.
											intent.putExtra("id", homepage.getId());
											intent.putExtra("detence", homepage.getDistance());
											intent.putExtra("lasttime", homepage.getLast_time());
											context.startActivity(intent);
										}
									});
						}
				
						mMapView.getOverlays().add(
								new OverItemTth(null, context,
										all_homepagelist));
					} else if (DOL == 1) {// 列表显示
						mListView.setAdapter(new HomePageAdapter(
								context, all_homepagelist));
					}
				
				} else {
					// The empty list is bound to the list adapter in either mode, so the list view
					// shows nothing and a toast reports no data.
					all_homepagelist = new ArrayList<Homepage>(); // 防止空指针
					mListView.setAdapter(new HomePageAdapter(
							context, all_homepagelist));
					MUtils.toast(context, "暂时没有数据");
				}			
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		// Only map mode holds location updates and a running manager, so list mode leaves both
		// untouched.
		if (DOL == 0) {
			app = (BMapApiDemoApp) this.getApplication();
			// onResume registers a new listener, so this one is removed.
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
			app.mBMapMan.stop();
			isHome = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 初始化全局参数
		Global.uid = LoginPreference.getInstance(context).getUid();
		Global.mDeviceID = LoginPreference.getInstance(context).getDeviceID();
		Global.loginUname = LoginPreference.getInstance(context).getUsername();
	
		 
		MUtils.look("---------ONRESUME-----------");
		
			// Repeats diTu's map setup, but always registers a new listener and enables location
			// and compass; each call adds another MOverLay to the map's overlays. The load is left
			// to the first location callback.
			if (DOL == 0) {
				app = (BMapApiDemoApp) this.getApplication();
				if (app.mBMapMan == null) {
					app.mBMapMan = new BMapManager(getApplication());
					app.mBMapMan.init(app.mStrKey,
							new BMapApiDemoApp.MyGeneralListener());
				}
				MUtils.look("---------DOL == 0-----------");
				LocationListener();
				app.mBMapMan
				.getLocationManager().requestLocationUpdates(mLocationListener);// 定位						
				MUtils.look("LocationListener");
				super.initMapActivity(app.mBMapMan);	
				
				mMapView = (MapView) findViewById(R.id.bmapView);
				mMapView.setVisibility(View.VISIBLE);			
				rButton.setText("列表");
				rlhomelist.setVisibility(View.GONE);
				mMapView.setBuiltInZoomControls(true);
				mMapView.setDrawOverlayWhenZooming(true);
				mLocationOverlay = new MOverLay(this, mMapView); // 添加定位图层
				mMapView.getOverlays().add(mLocationOverlay);
				mLocationOverlay.enableMyLocation();
				mLocationOverlay.enableCompass(); // 打开指南针
				app.mBMapMan.start();		

			} else if (DOL == 1) {
				lieBiao();
				MUtils.look("lieBiao");
			}					

		isHome = true;
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// app is assigned in onCreate; destroying and clearing the shared manager forces the next
		// screen to create a new one.
		if (app.mBMapMan != null) {
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		super.onDestroy();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.home_head_lbtn:
			finish();
			break;
		case R.id.home_head_rbtn:
			// Switching to list does not remove location updates. Switching to map registers
			// mLocationListener only if one exists: diTu creates one only when no cached
			// coordinate is set.
			if (DOL == 0) {
				DOL = 1;
				lieBiao();
			} else if (DOL == 1) {
				DOL = 0;
				diTu();
				if (mLocationListener != null)
					app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);

			}

			break;

		}
	}
}
