/*
 * Shows a swipeable pager over a list of photos passed in by intent, with a checkbox that adds or
 * removes the current photo from a selection list. In view-only mode, set by the isShow extra, the
 * choose panel and right button are hidden and the title shows the page position. Going back
 * returns the edited selection with RESULT_OK. Completing copies the selected images upright as
 * new JPEGs on a background task and returns their paths with the select flag, which
 * PhotoPickerActivity forwards to its own caller.
 */
package com.brivolix.mito.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.brivolix.mito.R;
import com.brivolix.mito.activity.BaseActivity;
import com.brivolix.mito.picker.adapter.PhotoPagerAdapter;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.picker.widget.ViewPagerFixed;
import com.brivolix.mito.util.ImageFile;
import com.brivolix.mito.util.LocalFileControl;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;
import com.brivolix.mito.views.BrivoLixTextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoPreviewActivity extends BaseActivity implements
		PhotoPagerAdapter.PhotoViewClickListener, View.OnClickListener {

	/**
	 * EXTRA_PHOTOS is the paged list, EXTRA_SELECT_PHOTOS carries the selection in and out, and
	 * REQUEST_PREVIEW is the request code callers use.
	 */
	public static final String EXTRA_PHOTOS = "extra_photos";
	public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
	public static final String EXTRA_SELECT_PHOTOS = "extra_select_photos";
	public static final String EXTRA_RESULT = "preview_result";
	public static final int REQUEST_PREVIEW = 99;

	private ComTitleView comTitleView;
	private ArrayList<String> paths;

	private BrivoLixTextView tv_count;

	private ViewPagerFixed mViewPager;

	private View view_choose;

	private PhotoPagerAdapter mPagerAdapter;

	/**
	 * photos backs the pager and is indexed by the current page, while select_photos is the list
	 * the checkbox edits and the one returned to the caller.
	 */
	private ArrayList<Photo> photos, select_photos;

	private CheckBox cb;

	private boolean isShow = false;

	private int currentItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_preview);
		photos = new ArrayList<Photo>();
		select_photos = new ArrayList<Photo>();
		ArrayList<Photo> photoArr = getIntent().getParcelableArrayListExtra(
				EXTRA_PHOTOS);
		ArrayList<Photo> selectPhoneArr = getIntent()
				.getParcelableArrayListExtra(EXTRA_SELECT_PHOTOS);
		// isShow must be read before initViews, because initViews uses it to hide the choose panel
		// and the right button.
		isShow = getIntent().getBooleanExtra("isShow", false);
		initViews();
		if (photoArr != null)
			photos.addAll(photoArr);
		if (selectPhoneArr != null)
			select_photos.addAll(selectPhoneArr);
		currentItem = getIntent().getIntExtra(
				PhotoPreviewActivity.EXTRA_CURRENT_ITEM, 0);
		// In selection mode the title shows how many photos are selected against
		// DEFAULT_MAX_COUNT; with 3 selected, image_index is formatted with 3 and 50.
		if (isShow)
		{
			comTitleView.setComTitle("");
		} else
		{
			String title = getString(R.string.image_index,
					select_photos.size(),
					PhotoPickerActivity.DEFAULT_MAX_COUNT);
			comTitleView.setComTitle(title);
		}
		// The adapter gets the photos list after it is filled, and the current item is set before
		// the page listener is added, so the first title comes from the explicit updateTitle call
		// at the end.
		mPagerAdapter = new PhotoPagerAdapter(this, photos);
		mPagerAdapter.setPhotoViewClickListener(this);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(currentItem);
		// ViewPager keeps up to five pages on each side of the current one alive, so nearby swipes
		// do not rebuild their views.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				// Refreshing on every scroll callback keeps the counter and the checkbox in step
				// with whichever page the pager reports as current during a swipe.
				updateTitle();
			}

			@Override
			public void onPageSelected(int arg0)
			{
			}
		});
		updateTitle();
	}

	private void initViews()
	{
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		comTitleView.setOnLeftListener(this);
		comTitleView.setOnRightListener(this);
		mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
		view_choose = findViewById(R.id.view_choose);
		if (isShow)
		{
			view_choose.setVisibility(View.GONE);
			comTitleView.setRightVisable(View.GONE);
		}
		tv_count = (BrivoLixTextView) findViewById(R.id.tv_count);
		cb = (CheckBox) findViewById(R.id.cb);
		cb.setOnClickListener(this);
	}

	@Override
	public void OnPhotoTapListener(View view, float v, float v1)
	{

	}

	/**
	 * 更新Title
	 */
	public void updateTitle()
	{
		// View-only mode puts the 1-based position in the title, and selection mode puts it in
		// tv_count; on page index 2 of 7 photos, both format 3 and 7.
		if (isShow) {
			String count = getString(R.string.image_index, mViewPager
					.getCurrentItem() + 1, photos.size());
			comTitleView.setComTitle(count);
		} else {
			String count = getString(R.string.image_index, mViewPager
					.getCurrentItem() + 1, photos.size());
			tv_count.setText(count);
		}
		// This assumes photos is not empty, since get on the current index would throw otherwise;
		// the checkbox is then set from whether select_photos contains this photo.
		final int position = mViewPager.getCurrentItem();
		Photo photo = photos.get(position);
		if (select_photos.contains(photo))
		{
			cb.setChecked(true);
		} else
		{
			cb.setChecked(false);
		}
	}

	@Override
	public void onBackPressed() {
		// The selection goes back without the select flag, so PhotoPickerActivity takes its else
		// branch and replaces its grid selection.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra(EXTRA_SELECT_PHOTOS, select_photos);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_right:
			selectComplete();
			break;
		// By the time the click fires, the checkbox has already toggled, so its new state decides
		// whether the current photo is added or removed.
		case R.id.cb:
			int position = mViewPager.getCurrentItem();
			Photo picture = photos.get(position);
			if (cb.isChecked())
			{
				select_photos.add(picture);
			} else
			{
				select_photos.remove(picture);
			}
			updateSelectCount();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * The right button is enabled only while at least one photo is selected, and the title then
	 * shows the selected count.
	 */
	private void updateSelectCount() {
		String btnname = getString(R.string.image_index, select_photos.size(),
				PhotoPickerActivity.DEFAULT_MAX_COUNT);
		comTitleView.setComTitle(btnname);
		comTitleView.getRightView().setEnabled(select_photos.size() > 0);
	}

	/**
	 * Rebuilds the paths field from scratch on each call, in selection order.
	 */
	private ArrayList<String> getSelectedPhotoPaths() {
		paths = new ArrayList<String>();
		for (Photo photo : select_photos) {
			paths.add(photo.getPath());
		}
		return paths;
	}

	private void selectComplete()
	{
		new AsyncTask<Void, Void, List<String>>()
		{
			@Override
			protected List<String> doInBackground(Void... params)
			{
				// This is the same copy pipeline as the picker's: EXIF orientation 90, 180 or 270
				// rotates the sampled bitmap, any other value or a read failure keeps it as it is,
				// and each result is saved under a new UUID name.
				List<String> paths = getSelectedPhotoPaths();
				List<String> photos = new ArrayList<String>();
				for (String path : paths)
				{
					int degree = 0;
					ExifInterface exif = null;
					try
					{
						exif = new ExifInterface(path);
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
					if (degree != 0)
					{
						Matrix m = new Matrix();
						m.setRotate(degree);
						tmpSizeBitmap = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight(), m, true);
					}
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
				// The select flag tells PhotoPickerActivity that these are finished paths to
				// forward rather than a selection to adopt.
				intent.putExtra("com.brivolix.mito.select", true);
				intent.putStringArrayListExtra("com.brivolix.mito.path",
						(ArrayList<String>) result);
				setResult(RESULT_OK, intent);
				finish();
			}
		}.execute();
	}

}
