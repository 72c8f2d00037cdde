package com.pelsalix.cargoer.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BMapApiDemoApp;

/**
 * 查看路线：在地图上标出起点和终点
 */
public class SearchLineActivity extends MapActivity {
	private BMapApiDemoApp app;
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_line);
		app = (BMapApiDemoApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapViewsl);
		mMapView.setBuiltInZoomControls(true);
		final GeoPoint start = addPoint("起点", getIntent().getStringExtra("smap_lat"), getIntent().getStringExtra("smap_lng"));
		final GeoPoint end = addPoint("终点", getIntent().getStringExtra("emap_lat"), getIntent().getStringExtra("emap_lng"));
		if (start != null && end != null) {
			mMapView.getController().animateTo(new GeoPoint((start.getLatitudeE6() + end.getLatitudeE6()) / 2,
					(start.getLongitudeE6() + end.getLongitudeE6()) / 2));
			// 地图有了大小后再缩放到两端都在图内
			mMapView.post(new Runnable() {
				public void run() {
					mMapView.getController().zoomToSpan(Math.abs(start.getLatitudeE6() - end.getLatitudeE6()) * 3 / 2,
							Math.abs(start.getLongitudeE6() - end.getLongitudeE6()) * 3 / 2);
				}
			});
		} else if (start != null || end != null) {
			mMapView.getController().animateTo(start != null ? start : end);
		}
	}

	/**
	 * 在经纬度处放一个标签，经纬度为空时不放，返回该点
	 */
	private GeoPoint addPoint(String name, String lat, String lng) {
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return null;
		}
		GeoPoint p = new GeoPoint((int) (Double.parseDouble(lat) * 1E6), (int) (Double.parseDouble(lng) * 1E6));
		TextView tv = new TextView(this);
		tv.setText(name);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(R.color.green);
		tv.setPadding(8, 4, 8, 4);
		mMapView.addView(tv, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, p, 81)); // 底部居中
		return p;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.searchline_head_lbtn:
			finish();
			break;
		default:
			break;
		}
	}
}
