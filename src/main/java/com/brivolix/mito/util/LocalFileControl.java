/*
 * Keeps one process-wide instance that finds the app's external files folder once. It hands out
 * named subfolders under it, "img" and "user", creating a folder when it is asked for and does not
 * exist.
 */
package com.brivolix.mito.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on external storage, made when missing.
 */
public class LocalFileControl {

	private static LocalFileControl sInstance;
	private File mRoot;

	private LocalFileControl(Context context) {
		mRoot = context.getExternalFilesDir(null);
	}

	/**
	 * synchronized, so two threads asking at once share a single instance.
	 */
	public static synchronized LocalFileControl getInstance(Context context) {
		if (sInstance == null) {
			// Built from the application context, so the static instance does not keep the first
			// caller's activity.
			sInstance = new LocalFileControl(context.getApplicationContext());
		}
		return sInstance;
	}

	public String getIMGPath() {
		return getPath("img");
	}

	public String getUserPhotoPath() {
		return getPath("user");
	}

	private String getPath(String name) {
		File dir = new File(mRoot, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The absolute path is returned whether or not mkdirs succeeded.
		return dir.getAbsolutePath();
	}
}
