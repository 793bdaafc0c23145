/*
 * TextView that applies the shared FontHelper typeface on creation, so FontHelper.init must run
 * before it is inflated.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivolix.mito.util.FontHelper;

public class BrivoLixTextView extends TextView {

	public BrivoLixTextView(Context context) {
		this(context, null);
	}

	public BrivoLixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FontHelper.getInstance().setFontTypeface(this);
	}

}
