package com.brivolix.mito.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.brivolix.mito.AppContext;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a picture scaled down to about screen size, and writes bitmaps to files.
 */
public class ImageFile {

	private String mPath;

	public ImageFile() {
	}

	public ImageFile(String path) {
		mPath = path;
	}

	/**
	 * The sample size doubles until both sides fit within the screen's longer side.
	 */
	public Bitmap getBitmapSample() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, options);
		DisplayMetrics dm = AppContext.getInstance().getResources().getDisplayMetrics();
		int max = Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		while (options.outWidth / sample > max || options.outHeight / sample > max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(mPath, options);
	}

	public boolean writeBitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}
}
