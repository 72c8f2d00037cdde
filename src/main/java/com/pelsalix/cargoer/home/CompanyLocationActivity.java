/*
 * Shows a company's address on a Baidu map. onCreate reads the name, address and phone extras,
 * starts the app-wide BMapManager, prepares a hidden popup with the name and address, and calls
 * getDWlat to geocode the address off the UI thread. The worker stores the result in
 * addressLocation and posts message 0. The handler then centres the map on that point and adds an
 * OverItemT overlay, or shows a toast when no location came back. onPause and onResume stop and
 * restart the shared manager.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BMapApiDemoApp;
import com.pelsalix.cargoer.been.DingWeiAddress;
import com.pelsalix.cargoer.service.DataService;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

public class CompanyLocationActivity extends MapActivity {

	private Context context = this;

	/**
	 * Static, so it is shared by all instances: each onCreate replaces it, and onDestroy drops its own.
	 */
	static View mPopView = null;
	private String name, address, phone;

	private BMapManager bMapManager;
	private BMapApiDemoApp app;

	private GeoPoint pt;
	private MapView mMapView = null;

	private double lLatitude, lLongitude;
	private DataService service = new DataService(this);

	private DingWeiAddress addressLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_location);
		name = getIntent().getExtras().getString("name");
		address = getIntent().getExtras().getString("address");
		phone = getIntent().getExtras().getString("phone");
		app = (BMapApiDemoApp) this.getApplication();
		bMapManager = app.mBMapMan;
		// The manager lives on the application object and is created and initialised only once;
		// later screens reuse it and only start it.
		if (bMapManager == null) {
			bMapManager = app.mBMapMan = new BMapManager(getApplication());
			bMapManager.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		bMapManager.start();
		super.initMapActivity(bMapManager);
		mMapView = (MapView) findViewById(R.id.bmapViewca);
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);

		// Zoom level 16 is set before the location is known; animateTo later moves only the
		// centre.
		mMapView.getController().setZoom(16);

		mPopView = LayoutInflater.from(context).inflate(R.layout.popu_company_location, null);
		((TextView) (mPopView.findViewById(R.id.namecommpany))).setText(name);
		((TextView) (mPopView.findViewById(R.id.addrcommpany))).setText(address);

		// 未点击前不可见
		mPopView.setVisibility(View.GONE);

		// The popup is attached at the top-left with no geo point and stays GONE here.
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		getDWlat(address);
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// addressLocation stays null when the geocode returned nothing or threw.
				if (addressLocation != null) {
					lLatitude = addressLocation.getLatString();
					lLongitude = addressLocation.getLondString();
					// GeoPoint takes integer micro-degrees, so a latitude of 31.5 becomes
					// 31500000, and the cast drops any digits past the sixth decimal.
					pt = new GeoPoint((int) (addressLocation.getLatString() * 1E6), (int) (addressLocation.getLondString() * 1E6));

					mMapView.getController().animateTo(pt);

					mMapView.getOverlays().add(new OverItemT(context, lLatitude, lLongitude, mMapView));

				} else {
					MUtils.toast(context, "抱歉，未找到地址");
				}
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onPause() {
		app = (BMapApiDemoApp) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		app = (BMapApiDemoApp) this.getApplication();
		// mBMapMan is non-null here because onCreate, which always runs before onResume, sets it
		// when missing.
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared popup only when it is attached to this instance's map view, so a newer
		// instance's popup is left alone.
		if (mPopView != null && mPopView.getParent() == mMapView) {
			mPopView = null;
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * With no network it only shows a dialog and never posts message 0, so the map stays at its
	 * default position.
	 */
	private void getDWlat(final String add) {
		if (Utils.isNetworkAvailable(this)) {

			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						addressLocation = service.getDWlat(add);
					} catch (Exception e) {
						Log.e("CompanyLocationActivity", e.getMessage(), e);
					}
					// The message is sent even after an exception, so in either case the handler
					// runs and the progress dialog is dismissed.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}

			});

		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.home_head_lbtn:
			finish();
			break;
		case R.id.call:
			MUtils.toCall(this, phone);
			break;
		default:
			break;
		}
	}
}
