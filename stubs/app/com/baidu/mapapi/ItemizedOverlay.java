// Stand-in for the old Baidu map SDK's ItemizedOverlay: draws a marker (a dot when there is none) at each item.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
		paint.setColor(Color.RED);
	}

	/** Sets the bounds so that (0, 0) is the drawable's bottom centre. */
	protected static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth();
			d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
		}
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), p);
			if (marker != null) {
				canvas.save();
				canvas.translate(p.x, p.y);
				marker.draw(canvas);
				canvas.restore();
			} else {
				canvas.drawCircle(p.x, p.y, 6, paint);
			}
		}
	}
}
