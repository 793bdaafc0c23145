/*
 * Reads the corner radius, border width, border colour and oval flag from its attributes once.
 * Each draw builds a path, an oval or a rounded rectangle, inset by half the border width. The
 * image is drawn clipped to that path, and then the same path is stroked with the border paint.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivolix.mito.R;

/**
 * ImageView clipped to an oval (riv_oval) or to rounded corners (riv_corner_radius), with an
 * optional border (riv_border_width, riv_border_color).
 */
public class RoundedImageView extends ImageView {

	private float mCornerRadius;
	private float mBorderWidth;
	private boolean mOval;
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0xFF000000));
		mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
		// A stroke paint, so the border is drawn as an outline along the path.
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The inset keeps the stroke, which is centred on the path, inside the view: width 100
		// with border 4 gives a rect from 2 to 98, and the stroke covers 0 to 100.
		mRect.set(mBorderWidth / 2, mBorderWidth / 2, getWidth() - mBorderWidth / 2, getHeight() - mBorderWidth / 2);
		mPath.reset();
		if (mOval) {
			mPath.addOval(mRect, Path.Direction.CW);
		} else {
			mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		}
		// The clip is saved and restored around the image only, so the border drawn afterwards is
		// not cut by it.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		// Skipped at width 0, because a Paint with stroke width 0 still draws a hairline.
		if (mBorderWidth > 0) {
			canvas.drawPath(mPath, mBorderPaint);
		}
	}
}
