/*
 * Decodes the picture named by the intent data at a reduced size, then hands it to CropImageView
 * together with the square flag. Done cuts out the frame's rectangle, writes it to the
 * EXTRA_OUTPUT URI and returns that URI. Cancel returns RESULT_CANCELED. Any decode or write
 * failure returns Crop.RESULT_ERROR, carrying the exception.
 */
package com.brivolix.mito.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.brivolix.mito.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source picture with a frame; done writes the framed part as JPEG to the destination.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/**
	 * Longest side allowed after subsampling, which keeps the bitmap's memory bounded for large
	 * photos.
	 */
	private static final int MAX_SIDE = 2048;

	private CropImageView cropImageView;
	private Bitmap bitmap;
	private Uri destination;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop__activity_crop);
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		destination = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			bitmap = decode(getIntent().getData());
		} catch (IOException e) {
			// An unreadable source falls through to the same error path as a picture that does not
			// decode.
			bitmap = null;
		}
		if (bitmap == null) {
			setError(new IOException(getString(R.string.crop__pick_error)));
			return;
		}
		cropImageView.setImage(bitmap,
				getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false));
	}

	private Bitmap decode(Uri source) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(source);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits. Example: 5000x3000 gives 5000 at 1,
		// 2500 at 2 and 1250 at 4, so it decodes at about 1250x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(source);
		Bitmap result = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			save();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void save() {
		Rect r = cropImageView.getCropRect();
		// getCropRect clamps the frame to the bitmap, so the cut-out stays within the bitmap's
		// bounds.
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		try {
			OutputStream out = getContentResolver().openOutputStream(destination);
			// Written as JPEG at quality 90 whatever the source format was, so transparency is
			// lost.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			setError(e);
			return;
		}
		// Returns the destination under EXTRA_OUTPUT, which is where Crop.getOutput reads it.
		setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
		finish();
	}

	private void setError(Throwable throwable) {
		// The Throwable travels as a Serializable extra under EXTRA_ERROR, read back by
		// Crop.getError.
		setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.EXTRA_ERROR, throwable));
		finish();
	}
}
