/*
 * Lets the row under the finger claim horizontal drags: a press selects that row if it is a
 * SlideView, and while that row reports a slide the list gets a cancel instead, so it neither
 * scrolls nor clicks.
 */
package com.pelsalix.cargoer.activitys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 功能: 把横向拖动交给按下的那一行SlideView的ListView
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press on no row gives a negative index, getChildAt returns null and the focus
			// clears.
			View child = getChildAt(pointToPosition((int) event.getX(), (int) event.getY())
					- getFirstVisiblePosition());
			mFocusedItemView = child instanceof SlideView ? (SlideView) child : null;
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// 行在横滑：列表自己的点击、滚动取消
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
