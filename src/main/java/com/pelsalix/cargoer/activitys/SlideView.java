/*
 * A list row whose content scrolls left to uncover a holder of fixed width. ListViewCompat passes
 * touches to onRequireTouchEvent, which starts a drag, follows the finger between closed and the
 * holder width, and on release snaps open or shut through a Scroller that computeScroll steps
 * frame by frame. The listener hears the drag start and the state the row snaps to.
 */
package com.pelsalix.cargoer.activitys;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelsalix.cargoer.R;

/**
 * 功能: 左滑露出“删除”区域（holder）的列表行
 */
public class SlideView extends LinearLayout {

	/** 状态：0关闭，1开始滑动，2打开 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private FrameLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mHolderWidth;
	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		// The holder width is read from its layout params, not measured, and caps how far the row
		// opens.
		mHolderWidth = findViewById(R.id.holder).getLayoutParams().width;
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起 */
	public void shrink() {
		if (getScrollX() != 0)
			smoothScrollTo(0);
	}

	/** ListViewCompat转来的触摸事件，正在横向拖动时返回true */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		boolean dragged = mDragging;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = x;
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only past the touch slop and when horizontal travel beats vertical
			// travel, so vertical list scrolls pass through.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(event.getY() - mDownY)) {
				mDragging = true;
				slide(SLIDE_STATUS_START_SCROLL);
			}
			if (mDragging)
				scrollTo(Math.max(0, Math.min(mHolderWidth, getScrollX() + (int) (mLastX - x))), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// Snaps by half the holder: with holder 120, scrollX 70 opens to 120 and scrollX
				// 50 closes to 0.
				int to = getScrollX() > mHolderWidth / 2 ? mHolderWidth : 0;
				smoothScrollTo(to);
				slide(to == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
			}
			mDragging = false;
			break;
		}
		// The flag from before the event keeps the release that ends a drag consumed.
		return dragged || mDragging;
	}

	private void slide(int status) {
		if (mOnSlideListener != null)
			mOnSlideListener.onSlide(this, status);
	}

	private void smoothScrollTo(int destX) {
		int dx = destX - getScrollX();
		// Duration is 3 ms per pixel, so 120 px takes 360 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
