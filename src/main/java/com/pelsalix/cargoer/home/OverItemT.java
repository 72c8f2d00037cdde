/*
 * Marks one latitude/longitude point on a Baidu MapView. On every draw it moves the shared
 * CompanyLocationActivity.mPopView to that point and makes it visible. The constructor builds the
 * single item and calls populate, and afterwards createItem and size always report that same item.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

/**
 * 在地图上标出单个位置的覆盖物
 */
class OverItemT extends ItemizedOverlay<OverlayItem> {
	private Drawable marker;
	private Context mContext;
	private MapView mMapView = null;

	public OverItemT(Context context, double lLatitude, double lLongitude,
			MapView mMapView) {
		super(boundCenterBottom(null));
		this.mContext = context;
		this.mMapView = mMapView;
		// 添加覆盖物
		// 得到需要标在地图上的资源
		GeoPoint p = new GeoPoint((int) (lLatitude * 1E6),
				(int) (lLongitude * 1E6));
		// Degrees are scaled to integer microdegrees and the fraction is cut off: 39.915 becomes
		// 39915000.
		mGeoList = new OverlayItem(p, null, null);
		// Must follow setting mGeoList, because populate asks createItem for the item.
		populate();
	}

	public OverlayItem mGeoList;

	/**
	 * 把弹出的视图放到标记点的底部中央并显示
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		// The popup is placed at the item's point on each draw, so it follows the map as it moves.
		GeoPoint p = mGeoList.getPoint();
		mMapView.updateViewLayout(CompanyLocationActivity.mPopView,
				new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, p,
						81)); // 底部居中
		CompanyLocationActivity.mPopView.setVisibility(View.VISIBLE);
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(null); // 调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
	}

	public void updateOverlay() {
		this.populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		// Every index returns the single item; size fixes the count at 1.
		return mGeoList;
	}

	@Override
	public int size() {
		return 1;
	}

	/**
	 * Returning true consumes taps on the marker.
	 */
	@Override
	protected boolean onTap(int i) {
		// 处理点击泡泡事件
		return true;
	}

	/**
	 * Returning false leaves map taps outside the marker to other handlers.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// 处理点击事件
		return false;
	}
}
