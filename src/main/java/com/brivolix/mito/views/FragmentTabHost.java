/*
 * Exposes the support library's FragmentTabHost in this package with two constructors and no added
 * behaviour.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.util.AttributeSet;

public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
