package com.pelsalix.cargoer.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * 地图上固定的标记点(x, y)：拖动地图开始时以1通知，拖动结束时以标记下的新位置和0通知
 */
public abstract class MyMapOverlay extends Overlay {
	private int x, y;
	private boolean moving;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyMapOverlay(int x, int y) {
		this.x = x;
		this.y = y;
		paint.setColor(Color.RED);
	}

	public abstract void changePoint(GeoPoint newPoint, int dragging);

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		if (e.getAction() == MotionEvent.ACTION_MOVE && !moving) {
			moving = true;
			changePoint(mapView.getProjection().fromPixels(x, y), 1);
		} else if (e.getAction() == MotionEvent.ACTION_UP && moving) {
			moving = false;
			changePoint(mapView.getProjection().fromPixels(x, y), 0);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		canvas.drawCircle(x, y, 8, paint);
	}
}
