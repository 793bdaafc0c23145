/*
 * Draws through three matrices: mBaseMatrix fits and centres the drawable in the view, mSuppMatrix
 * holds the user's zoom and pan, and mDrawMatrix is the base followed by the supplementary one.
 * Drag and pinch callbacks change mSuppMatrix, and each change goes through applyMatrix, which
 * centres or clamps the picture before it is shown. A new drawable or a new view size resets both
 * matrices.
 */
package com.brivolix.mito.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivolix.mito.photoview.gestures.GestureDetector;
import com.brivolix.mito.photoview.gestures.OnGestureListener;
import com.brivolix.mito.photoview.gestures.ScaleDragDetector;

/**
 * ImageView fitted to its bounds that a pinch zooms (1x to 3x) and a drag moves while zoomed.
 * A tap is reported with its place in the picture as fractions of its width and height.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	/**
	 * x and y are fractions of the shown picture's width and height; taps outside the picture give
	 * values below 0 or above 1.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * A scratch buffer reused by getScale to avoid allocating on every touch event.
	 */
	private final float[] mValues = new float[9];
	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is needed, or setImageMatrix has no effect on drawing.
		setScaleType(ScaleType.MATRIX);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPhotoTapListener != null) {
					RectF r = getDisplayRect();
					// Example: with the picture shown from 100 to 1100, a tap at x 350 reports
					// 0.25.
					mPhotoTapListener.onPhotoTap(PhotoView.this, (e.getX() - r.left) / r.width(),
							(e.getY() - r.top) / r.height());
				}
				return true;
			}
		});
		resetMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new picture starts fitted, with any zoom or pan from the previous one cleared.
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fit depends on the view size, so it is rebuilt when the size changes.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both detectors see every event: one for single taps, the other for drags and pinches.
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		if (getParent() != null) {
			// The parent may take over the gesture only while the picture is at about 1x and no
			// pinch is running; the 1.01 margin allows for float drift.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || mScaleDragDetector.isScaling());
		}
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
	}

	/**
	 * Flings are received but do nothing.
	 */
	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the zoom to between 1x and 3x. Example: at 2.5 with a factor of 1.5, the target
		// of 3.75 is cut to 3, so the post-scale is 3 / 2.5 = 1.2 around the focus point.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
		mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		applyMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Reads the user zoom alone, without the base fit, so 1 means the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		// Null while the super constructor sets an android:src drawable.
		if (mBaseMatrix == null) return;
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Before layout the width is 0 and the base stays identity; onSizeChanged calls this again
		// once a size is known.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		// Without a usable drawable the view's own bounds stand in for the picture.
		RectF r = d == null || d.getIntrinsicWidth() <= 0
				? new RectF(0, 0, getWidth(), getHeight())
				: new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDrawMatrix.mapRect(r);
		return r;
	}

	/** Keeps the picture centred where it is smaller than the view and its edges out where larger. */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		int w = getWidth(), h = getHeight();
		// Example: with a view width of 1000 and a picture 600 wide at left 100, dx = 200 - 100 =
		// 100, which centres it. When the picture is 1500 wide at left 50, dx = -50, which pulls
		// its left edge back to 0.
		float dx = r.width() <= w ? (w - r.width()) / 2 - r.left
				: r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
		float dy = r.height() <= h ? (h - r.height()) / 2 - r.top
				: r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
		// The correction is added to mSuppMatrix, so it stays in place for later gestures.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
