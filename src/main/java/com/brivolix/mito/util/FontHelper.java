/*
 * Loads one typeface from an asset and applies it to text views through a lazily created shared
 * instance. init creates the instance once, and later calls return it unchanged. getInstance
 * throws IllegalArgumentException until init has run.
 */
package com.brivolix.mito.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {
	
	static FontHelper sIntance;
	private Typeface tf;
	
	public static FontHelper init(Context ctx) {
		if(sIntance == null) {
			sIntance = new FontHelper(ctx);
		}
		return sIntance;
	}
	
	public static FontHelper getInstance() {
		if(sIntance == null) {
			throw new IllegalArgumentException("You must init it first!");
		}
		return sIntance;
	}
	
	public FontHelper(Context ctx) {
		tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/found.mp3");  
	}
	
	public Typeface getFontTypeface() {
		return tf;
	}
	
	public void setFontTypeface(TextView view) {
		Typeface tf = getFontTypeface();
		view.setTypeface(tf);
	}

}
