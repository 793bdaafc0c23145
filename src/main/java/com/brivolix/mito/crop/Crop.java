/*
 * Builds the intent for the crop screen: call of, then asSquare if needed, then start. The result
 * comes back to onActivityResult with REQUEST_CROP. On RESULT_OK, getOutput gives the destination;
 * on RESULT_ERROR, getError gives the cause.
 */
package com.brivolix.mito.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts CropImageActivity on a source picture; the cut-out is written to the destination.
 */
public class Crop {

	public static final int REQUEST_CROP = 6709;
	/**
	 * Kept apart from RESULT_OK (-1), RESULT_CANCELED (0) and RESULT_FIRST_USER (1), so an error
	 * cannot be mistaken for the others.
	 */
	public static final int RESULT_ERROR = 404;

	/**
	 * Package-private keys shared with CropImageActivity, which reads the square flag and writes
	 * the error under these names.
	 */
	static final String EXTRA_SQUARE = "square";
	static final String EXTRA_ERROR = "error";

	private Intent cropIntent;

	private Crop(Uri source, Uri destination) {
		cropIntent = new Intent();
		cropIntent.setData(source);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	public static Throwable getError(Intent result) {
		return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
	}
}
