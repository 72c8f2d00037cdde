// Stand-in for the old Baidu map SDK's Overlay: a layer a MapView draws and passes touches and taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
