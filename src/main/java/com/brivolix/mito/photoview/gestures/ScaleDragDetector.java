/*
 * Feeds each touch event to a ScaleGestureDetector, which passes finite scale factors and their
 * focus point to the listener. It then averages the positions of the pointers that stay down, so
 * it follows one centre point. A move becomes a drag once that centre has travelled at least the
 * touch slop from its last recorded spot. Drag deltas go to the listener only while no scale is in
 * progress. Each event other than move, up or cancel records the centre again, so a pointer going
 * down or up does not show as a jump.
 */
package com.brivolix.mito.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Reports pinches as scale and moves of the pointers' centre (past the touch slop) as drags.
 */
public class ScaleDragDetector implements GestureDetector {

	/**
	 * Receives every event first, in onTouchEvent, so isScaling is current before a drag is
	 * reported.
	 */
	private final ScaleGestureDetector mScaleDetector;
	private final float mTouchSlop;
	private OnGestureListener mListener;
	private float mLastX, mLastY;
	/**
	 * Set once the slop is passed and cleared only by up, cancel or a new down.
	 */
	private boolean mDragging;

	public ScaleDragDetector(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// NaN and infinite factors are dropped, and nothing is reported while no listener
				// is set.
				if (!Float.isNaN(factor) && !Float.isInfinite(factor) && mListener != null) {
					mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
				}
				// Returning true tells the detector the event was handled, so the next factor is
				// measured against this span and not the gesture's start.
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// On ACTION_POINTER_UP the lifting pointer is still in the event, so it is left out of the
		// average. With pointers at x=100 and x=300 and the second lifting, the centre is 100
		// rather than 200.
		int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < ev.getPointerCount(); i++) {
			if (i == skip) continue;
			x += ev.getX(i);
			y += ev.getY(i);
			n++;
		}
		x /= n;
		y /= n;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX, dy = y - mLastY;
			if (!mDragging) {
				// With a slop of 8, a move of dx=6, dy=6 gives 8.49 and starts the drag.
				mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
			}
			if (mDragging) {
				if (!mScaleDetector.isInProgress() && mListener != null) {
					mListener.onDrag(dx, dy);
				}
				// The last point moves only while dragging, so before the slop is passed the
				// distance adds up from the down point.
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			// Pointer down and pointer up only record the new centre and keep the drag state. A
			// fresh down also clears it.
			if (action == MotionEvent.ACTION_DOWN) mDragging = false;
			mLastX = x;
			mLastY = y;
		}
		return true;
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public boolean isDragging() {
		return mDragging;
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}
}
