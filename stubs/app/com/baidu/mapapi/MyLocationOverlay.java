// Stand-in for the old Baidu map SDK's MyLocationOverlay: draws the device's last fix as a blue dot (no compass).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final MKLocationManager locations;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locations = new MKLocationManager(context);
		paint.setColor(0xFF3377FF);
	}

	public boolean enableMyLocation() {
		locations.requestLocationUpdates(this);
		return true;
	}

	public void disableMyLocation() {
		locations.removeUpdates(this);
	}

	public boolean enableCompass() {
		// Always false, and no compass is drawn; in the map SDK this turns the compass on and
		// reports whether that worked.
		return false;
	}

	public void disableCompass() {
	}

	public void onLocationChanged(Location location) {
		fix = location;
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix != null) {
			drawMyLocation(canvas, mapView, fix,
					new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6)), fix.getTime());
		}
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, new Point());
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
