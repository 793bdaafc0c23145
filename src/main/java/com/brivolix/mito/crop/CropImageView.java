/*
 * Shows the bitmap with FIT_CENTER and draws a shaded surround and a frame over it. The frame is
 * held in bitmap pixels and mapped to the screen through the image matrix for drawing and hit
 * testing. Touch moves are divided by the matrix scale before they move or resize the frame, and
 * each change is clamped so the frame stays inside the bitmap. getCropRect then gives whole pixels
 * for the cut-out.
 */
package com.brivolix.mito.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brivolix.mito.R;

/**
 * The picture fitted to the view with a frame: drag inside to move it, drag a corner to resize.
 * The frame is kept in bitmap coordinates.
 */
public class CropImageView extends ImageView {

	private final Paint shade = new Paint();
	private final Paint frame = new Paint();
	/**
	 * 24dp on either side of an edge counts as grabbing that edge.
	 */
	private final float touchSlop;
	/**
	 * Null until setImage runs; drawing and touch handling skip work while it is null.
	 */
	private RectF crop;
	private int bitmapWidth, bitmapHeight;
	private boolean square;
	private boolean dragging;
	// the dragged corner as signs (-1 left/top, 1 right/bottom); 0, 0 moves the frame
	private int cornerX, cornerY;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
		// Uses the highlightColor attribute when it is set, and this opaque colour otherwise.
		frame.setColor(a.getColor(R.styleable.CropImageView_highlightColor, 0xFF33B5E5));
		a.recycle();
		float density = getResources().getDisplayMetrics().density;
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2 * density);
		shade.setColor(0x99000000);
		touchSlop = 24 * density;
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setImage(Bitmap bitmap, boolean square) {
		this.square = square;
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		// Starts at 80% of each side, centred. Example: 1000x600 gives 800x480; square shrinks
		// both to 480, giving (260,60)-(740,540).
		float w = bitmapWidth * 0.8f, h = bitmapHeight * 0.8f;
		if (square) w = h = Math.min(w, h);
		crop = new RectF((bitmapWidth - w) / 2, (bitmapHeight - h) / 2,
				(bitmapWidth + w) / 2, (bitmapHeight + h) / 2);
		setImageBitmap(bitmap);
	}

	/** The frame in bitmap pixels. */
	public Rect getCropRect() {
		Rect r = new Rect();
		crop.round(r);
		// Rounding can push an edge half a pixel past the bitmap; intersect pulls it back inside.
		r.intersect(0, 0, bitmapWidth, bitmapHeight);
		return r;
	}

	private RectF frameOnView() {
		RectF r = new RectF();
		// The image matrix maps to the content area, so padding is added to reach view
		// coordinates.
		getImageMatrix().mapRect(r, crop);
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	private float scale() {
		float[] v = new float[9];
		getImageMatrix().getValues(v);
		// FIT_CENTER scales both axes equally, so the x scale stands for both.
		return v[0];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (crop == null) return;
		RectF r = frameOnView();
		// These four bands shade everything outside the frame without covering its inside.
		canvas.drawRect(0, 0, getWidth(), r.top, shade);
		canvas.drawRect(0, r.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, r.top, r.left, r.bottom, shade);
		canvas.drawRect(r.right, r.top, getWidth(), r.bottom, shade);
		canvas.drawRect(r, frame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before setImage there is no frame, so touches are left for other handlers.
		if (crop == null) return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = frameOnView();
			cornerX = Math.abs(x - r.left) < touchSlop ? -1 : Math.abs(x - r.right) < touchSlop ? 1 : 0;
			cornerY = Math.abs(y - r.top) < touchSlop ? -1 : Math.abs(y - r.bottom) < touchSlop ? 1 : 0;
			// A grab counts as a corner only when both axes are near an edge. Example: near the
			// left edge at mid-height gives -1, 0, which resets to 0, 0 and so moves the frame
			// instead.
			if (cornerX == 0 || cornerY == 0) {
				cornerX = cornerY = 0;
			}
			// A corner can be grabbed up to touchSlop outside the frame; other grabs must fall
			// inside it.
			dragging = cornerX != 0 || r.contains(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) break;
			float s = scale();
			if (cornerX == 0) {
				// Converts the finger delta to bitmap pixels. Example: at scale 0.5, 10 view
				// pixels become 20 bitmap pixels.
				move((x - lastX) / s, (y - lastY) / s);
			} else {
				grow((x - lastX) / s, (y - lastY) / s);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Updated on every event, including DOWN, so the first MOVE measures from the touch-down
		// point.
		lastX = x;
		lastY = y;
		return true;
	}

	private void move(float dx, float dy) {
		// Limits the shift so no edge leaves the bitmap. Example: with left at 5 and dx of -20, dx
		// becomes -5.
		dx = Math.max(-crop.left, Math.min(dx, bitmapWidth - crop.right));
		dy = Math.max(-crop.top, Math.min(dy, bitmapHeight - crop.bottom));
		crop.offset(dx, dy);
	}

	private void grow(float dx, float dy) {
		// The anchor is the corner opposite the one being dragged; it stays fixed while the other
		// side grows or shrinks.
		float anchorX = cornerX > 0 ? crop.left : crop.right;
		float anchorY = cornerY > 0 ? crop.top : crop.bottom;
		// The largest size possible from the anchor out to the bitmap edge on the dragged side.
		float maxW = cornerX > 0 ? bitmapWidth - anchorX : anchorX;
		float maxH = cornerY > 0 ? bitmapHeight - anchorY : anchorY;
		// The frame cannot shrink below a tenth of the bitmap's shorter side.
		float min = Math.min(bitmapWidth, bitmapHeight) / 10f;
		// Multiplying by the corner sign makes outward drags grow the frame. Example: for a left
		// corner (-1), dx of -10 adds 10 to the width.
		float w = crop.width() + cornerX * dx, h = crop.height() + cornerY * dy;
		if (square) {
			// Square mode averages the two sizes, then clamps. Example: w 300 and h 320 give 310,
			// limited by the smaller of maxW and maxH.
			w = h = Math.min(Math.max((w + h) / 2, min), Math.min(maxW, maxH));
		} else {
			w = Math.min(Math.max(w, min), maxW);
			h = Math.min(Math.max(h, min), maxH);
		}
		// Rebuilds the frame from the anchor; min and max keep left at or before right and top at
		// or before bottom.
		crop.set(Math.min(anchorX, anchorX + cornerX * w), Math.min(anchorY, anchorY + cornerY * h),
				Math.max(anchorX, anchorX + cornerX * w), Math.max(anchorY, anchorY + cornerY * h));
	}
}
