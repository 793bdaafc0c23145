/*
 * Hosts a photo grid fragment for picking up to a configured number of images, and keeps the title
 * count and the complete and preview buttons in step with the selection through an item check
 * callback. Preview opens PhotoPreviewActivity with only the chosen photos. On return, this
 * activity either adopts the edited selection or passes the finished paths straight back to its
 * own caller. Completing here copies each chosen image on a background task, rotated upright from
 * its EXIF orientation and saved as a new JPEG, and returns the new paths as the result.
 */
package com.brivolix.mito.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivolix.mito.R;
import com.brivolix.mito.activity.BaseActivity;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.picker.event.OnItemCheckListener;
import com.brivolix.mito.picker.fragment.PhotoPickerFragment;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ImageFile;
import com.brivolix.mito.util.LocalFileControl;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are the intent extra keys read in onCreate, and DEFAULT_MAX_COUNT applies when the
	 * caller gives no max count.
	 */
	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
	public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	public static final int DEFAULT_MAX_COUNT = 50;

	private ComTitleView comTitleView;

	private PhotoPickerFragment pickerFragment;
	private int maxCount = DEFAULT_MAX_COUNT;
	private Button btn_complete, btn_preview;
	private boolean showGif = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		boolean showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
		setShowGif(showGif);
		setContentView(R.layout.activity_photo_picker);
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		btn_complete = (Button) comTitleView.getRightView();
		btn_complete.setOnClickListener(this);
		// Both buttons start disabled because nothing is selected yet, and the check callback
		// enables them once the total is above zero.
		btn_complete.setEnabled(false);
		btn_preview = (Button) findViewById(R.id.button_preview);
		btn_preview.setOnClickListener(this);
		btn_preview.setEnabled(false);
		FontHelper.getInstance().setFontTypeface(btn_complete);
		FontHelper.getInstance().setFontTypeface(btn_preview);
		// The title starts at 0 out of this maxCount and changes only when the check callback
		// accepts a tap.
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
		comTitleView.setComTitle(getString(
				R.string.done_with_count, 0, maxCount));
		pickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.photoPickerFragment);
		pickerFragment.getPhotoGridAdapter().setShowCamera(showCamera);

		pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(
				new OnItemCheckListener() {
					@Override
					public boolean OnItemCheck(int position, Photo photo,
							boolean isCheck, int selectedItemCount) {

						// The selection count is from before this tap, so a tap on a checked photo
						// lowers it and a tap on an unchecked one raises it; with 2 selected,
						// checking a third gives total 3.
						int total = selectedItemCount + (isCheck ? -1 : 1);

						btn_complete.setEnabled(total > 0);
						btn_preview.setEnabled(total > 0);
						// With a max of one or less, picking a different photo empties the shared
						// selected list and refreshes the grid, so the new tap stands alone; the
						// title is not updated on this path.
						if (maxCount <= 1) {
							List<Photo> photos = pickerFragment
									.getPhotoGridAdapter().getSelectedPhotos();
							if (!photos.contains(photo)) {
								photos.clear();
								pickerFragment.getPhotoGridAdapter()
										.notifyDataSetChanged();
							}
							return true;
						}
						// Going over the limit shows a tip and returns false instead of true; with
						// maxCount 50, a 51st tap ends here and the title keeps its old count.
						if (total > maxCount) {
							Toast.makeText(
									getActivity(),
									getString(R.string.over_max_count_tips,
											maxCount), Toast.LENGTH_LONG)
									.show();
							return false;
						}
						comTitleView.setComTitle(getString(
								R.string.done_with_count, total, maxCount));
						return true;
					}
				});
	}

	public PhotoPickerActivity getActivity()
	{
		return this;
	}

	public boolean isShowGif()
	{
		return showGif;
	}

	public void setShowGif(boolean showGif)
	{
		this.showGif = showGif;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_right:
			selectComplete();
			break;
		case R.id.button_preview:
			photoPreview();
			break;
		}
	}

	private void photoPreview()
	{
		Intent photoIntent = new Intent(getActivity(),
				PhotoPreviewActivity.class);
		// The preview starts at page 0 and gets the selected photos as both its page list and its
		// selection, so it pages only through the chosen images.
		photoIntent.putExtra(
				PhotoPreviewActivity.EXTRA_CURRENT_ITEM,
				0);
		photoIntent.putParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_SELECT_PHOTOS,
				pickerFragment.getSelectedPhotos());
		photoIntent.putParcelableArrayListExtra(
				PhotoPreviewActivity.EXTRA_PHOTOS, pickerFragment
						.getSelectedPhotos());
		startActivityForResult(photoIntent,
				PhotoPreviewActivity.REQUEST_PREVIEW);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			switch (requestCode)
			{
			// The preview answers in two ways. With the select flag set, it has already built the
			// final paths, which are forwarded unchanged to this activity's caller. Otherwise it
			// carries its edited selection, which replaces the grid's selection.
			case PhotoPreviewActivity.REQUEST_PREVIEW:
				boolean isSelectPath = data.getBooleanExtra(
						"com.brivolix.mito.select", false);
				if (isSelectPath)
				{
					ArrayList<String> photos = data
							.getStringArrayListExtra("com.brivolix.mito.path");
					Intent intent = new Intent();
					intent.putExtra("com.brivolix.mito.select", true);
					intent.putStringArrayListExtra("com.brivolix.mito.path",
							photos);
					setResult(RESULT_OK, intent);
					finish();
				} else
				{
					ArrayList<Photo> photoArr = data
							.getParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_SELECT_PHOTOS);
					if (photoArr != null)
						pickerFragment.setSelectedPhotos(photoArr);
				}

				break;
			}
	}

	private void selectComplete()
	{
		// This runs off the UI thread because each image is decoded, possibly rotated and written
		// to disk; onPreExecute shows a progress dialog, and onPostExecute dismisses it and
		// finishes.
		new AsyncTask<Void, Void, List<String>>()
		{
			@Override
			protected List<String> doInBackground(Void... params)
			{
				List<String> paths = pickerFragment.getSelectedPhotoPaths();
				List<String> photos = new ArrayList<String>();
				for (String path : paths)
				{
					int degree = 0;
					ExifInterface exif = null;
					try
					{
						exif = new ExifInterface(path);
						// Orientation defaults to 1 when the tag is missing, which matches no
						// case, so degree stays 0; an IOException likewise leaves degree at 0 and
						// the image is saved unrotated.
						switch (exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, 1))
						{
						case ExifInterface.ORIENTATION_ROTATE_90:
							degree = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degree = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degree = 270;
							break;
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					}
					ImageFile imgFile = new ImageFile(path);
					Bitmap bmp = imgFile.getBitmapSample();
					Bitmap tmpSizeBitmap = bmp;
					// A new bitmap is made only when rotation is needed; for 90 or 270 its width
					// and height swap, so a 400x300 sample becomes 300x400.
					if (degree != 0)
					{
						Matrix m = new Matrix();
						m.setRotate(degree);
						tmpSizeBitmap = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight(), m, true);
					}
					// Each copy gets a random UUID file name in the app image directory, so
					// importing the same source twice yields two separate files and the source is
					// left untouched.
					String img_path = LocalFileControl.getInstance(sInstance)
							.getIMGPath()
							+ File.separator
							+ UUID.randomUUID().toString() + ".jpg";
					imgFile.writeBitmapToFile(tmpSizeBitmap, img_path,
							Bitmap.CompressFormat.JPEG);
					photos.add(img_path);
				}
				return photos;
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				UIHelper.showDialog(sInstance,R.string.s_shai_import);
			}

			@Override
			protected void onPostExecute(List<String> result)
			{
				super.onPostExecute(result);
				UIHelper.dismissDialog();
				Intent intent = new Intent();
				// The result carries the new copy paths, not the originals, in the same order as
				// the selection; the cast holds because doInBackground builds an ArrayList.
				intent.putStringArrayListExtra("com.brivolix.mito.path",
						(ArrayList<String>) result);
				setResult(RESULT_OK, intent);
				finish();
			}
		}.execute();
	}

}
