package com.brivolix.mito.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a line under each line of text.
 */
public class UnderlineEditText extends EditText {

	private final Rect mRect = new Rect();
	private final Paint mPaint = new Paint();

	public UnderlineEditText(Context context) {
		this(context, null);
	}

	public UnderlineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xFFCCCCCC);
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < getLineCount(); i++) {
			// getLineBounds returns the baseline and fills mRect with the line's bounds; a
			// baseline at 40 puts the line at 44.
			int baseline = getLineBounds(i, mRect) + 4;
			canvas.drawLine(mRect.left, baseline, mRect.right, baseline, mPaint);
		}
		// The lines are drawn first so the text is painted over them.
		super.onDraw(canvas);
	}
}
