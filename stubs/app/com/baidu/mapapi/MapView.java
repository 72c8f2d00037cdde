// Stand-in for the old Baidu map SDK's MapView: a plain map drawn as a grid under a linear Projection. Children
// sit at their GeoPoint (or, without one, in the view's own box) by their alignment; overlays are kept in a list,
// drawn in order and given the touches; a drag pans, the built-in zoom buttons zoom.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(39915000, 116404000);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final ZoomControls zoomControls;
	private final Paint paint = new Paint();
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(0xFFD8D8D8);
		zoomControls = new ZoomControls(context);
		zoomControls.setVisibility(GONE);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(zoom + 1);
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				controller.setZoom(zoom - 1);
			}
		});
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls.setVisibility(on ? VISIBLE : GONE);
	}

	/** Overlays are always drawn here. */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	/** Overlays call this on every draw: only a changed place lays the child out again. */
	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		LayoutParams old = (LayoutParams) view.getLayoutParams(), lp = (LayoutParams) params;
		// Unlike Android's ViewGroup, which always applies the new params and lays the child out
		// again, params here are dropped when point (the same GeoPoint object) and alignment are
		// unchanged, so a new width or height alone has no effect.
		if (old.point != lp.point || old.alignment != lp.alignment) {
			super.updateViewLayout(view, params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Rect box = new Rect(0, 0, r - l, b - t);
			if (lp.point != null) {
				projection.toPixels(lp.point, p);
				box.set(p.x, p.y, p.x, p.y);
			}
			Gravity.apply(lp.alignment, child.getMeasuredWidth(), child.getMeasuredHeight(), box, out);
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		Point origin = projection.toPixels(new GeoPoint(0, 0), new Point());
		for (int x = origin.x % 64; x < getWidth(); x += 64) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = origin.y % 64; y < getHeight(); y += 64) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (Overlay o : overlays) {
			if (o.onTouchEvent(e, this)) {
				return true;
			}
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			center = projection.fromPixels(getWidth() / 2 - (int) (e.getX() - lastX), getHeight() / 2 - (int) (e.getY() - lastY));
			moved = true;
			refresh();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				GeoPoint tapped = projection.fromPixels((int) e.getX(), (int) e.getY());
				for (Overlay o : overlays) {
					if (o.onTap(tapped, this)) {
						break;
					}
				}
			}
			break;
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
