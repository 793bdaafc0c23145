package com.brivolix.mito.photoview.gestures;

import android.view.MotionEvent;

/**
 * Takes raw touch events; detected gestures are reported to the listener set below.
 */
public interface GestureDetector {
	
	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	boolean isDragging();
	
	/**
	 * Set a listener for callbacks
	 * @param listener Target listener
	 */
	void setOnGestureListener(OnGestureListener listener);

}
