/*
 * Marks one point per Homepage entry on a Baidu map. On each draw it places
 * HomeActivity.mPopView[index] at the point of item index. The constructor turns each entry's
 * map_lat and map_lng strings into a GeoPoint item and calls populate. createItem and size then
 * read the same list, so the popup array and the entry list are matched by position.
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
import com.pelsalix.cargoer.been.Homepage;
import com.pelsalix.cargoer.util.MUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上标出多个货源位置的覆盖物
 */
class OverItemTth extends ItemizedOverlay<OverlayItem> {
	private Context mContext;
	public OverItemTth(Drawable defaultMarker, Context context,ArrayList<Homepage>all_homepagelist) {
		super(boundCenterBottom(null));
		this.marker = defaultMarker;
		this.mContext = context;
		this.all_homepagelist = all_homepagelist;
		// 添加覆盖物
		if(all_homepagelist!=null && all_homepagelist.size()>0){
			// Runs only for a non-empty list; for null or empty input no items are added and
			// populate is not called.
			MUtils.look("all_homepagelist.size():"+all_homepagelist.size());
			// 得到需要标在地图上的资源
			GeoPoint[] p = new GeoPoint[all_homepagelist.size()];
			for (int i = 0; i < p.length; i++) {
				double mLat,mLon;
				// Both coordinates must be non-null and non-empty, or the point falls back to
				// (0,0). A non-numeric string makes parseDouble throw NumberFormatException out of
				// the constructor.
				if(all_homepagelist.get(i).getMap_lat()!=null && all_homepagelist.get(i).getMap_lng()!=null && !"".equals(all_homepagelist.get(i).getMap_lat())&& !"".equals(all_homepagelist.get(i).getMap_lng())){
					mLat = Double.parseDouble(all_homepagelist.get(i).getMap_lat());
					mLon = Double.parseDouble(all_homepagelist.get(i).getMap_lng());
				}else{
					mLat = 0;
					mLon = 0;
				}
				// Scales degrees to integer microdegrees, so 116.404 becomes 116404000.
				p[i] = new GeoPoint((int) (mLat * 1E6),(int) (mLon * 1E6));
				mGeoList.add(new OverlayItem(p[i], null, null));
			}
			populate();
		}
	}
	private ArrayList<Homepage> all_homepagelist;

	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor adds items to it.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	/**
	 * 把每个弹出的视图放到对应标记点的底部中央并显示
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView,
			boolean shadow) {
		// Walks the items from last to first and moves each popup to its item's point.
		for (int index = size() - 1; index >= 0; index--) { // 遍历mGeoList
			OverlayItem overLayItem = mGeoList.get(index);
			GeoPoint p = overLayItem.getPoint();
			// Items past the end of the popup array get no popup; for example, 5 items and 3
			// popups leave indices 3 and 4 without one.
			if(HomeActivity.mPopView.length>index){
				HomeActivity.mMapView.updateViewLayout(HomeActivity.mPopView[index], new
						MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, p,
								81)); // 底部居中
				HomeActivity.mPopView[index].setVisibility(View.VISIBLE);
			}
			
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(null); // 调整一个drawable边界，使得（0，0）是这个drawable底部最后一行中心的一个像素
	}
	public void updateOverlay() {
		this.populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		// Index i maps to the i-th Homepage entry, which also selects mPopView[i] in draw.
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// 处理点击泡泡事件
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// 处理点击事件
		return false;
	}
}
