package com.brivolix.mito.photoview.gestures;

/**
 * Simple listener for callbacks from GestureDetectors
 *
 */
public interface OnGestureListener {

    /**
     * Callback for drag events
     *
     * @param dx - the delta of the x axis since last event
     * @param dy - the delta of the y axis since last event
     */
    void onDrag(float dx, float dy);

    /**
     * Callback for fling events
     *
     * @param startX - start x
     * @param startY - start y
     * @param velocityX - velocity x
     * @param velocityY - velocity y
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for scale events
     *
     * @param scaleFactor - the scale factor
     * @param focusX - focus x
     * @param focusY - focus y
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
