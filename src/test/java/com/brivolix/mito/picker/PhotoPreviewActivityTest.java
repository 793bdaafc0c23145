/*
 * Tests the preview screen in both of its uses: reviewing picks from PhotoPickerActivity, where
 * they can be changed and handed back, and a show-only mode set by the isShow extra. preview
 * writes the named pictures, picks them all in a picker limited to 50, presses the preview button
 * and builds the preview from the intent the picker started. It keeps the picker and that intent
 * in fields so a test can return the preview's result to the picker.
 */
package com.brivolix.mito.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.picker.fragment.PhotoPickerFragment;
import com.brivolix.mito.util.LocalFileControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoPreviewActivityTest extends AppTestBase {

	private PhotoPickerActivity picker;
	private Intent request;

	private PhotoPreviewActivity preview(String... names) throws Exception {
		for (String n : names) MediaProvider.picture(n, 4, 4, 0);
		picker = PhotoPickerActivityTest.open(50);
		for (int i = 0; i < names.length; i++) PhotoPickerActivityTest.tap(picker, i);
		picker.findViewById(R.id.button_preview).performClick();
		request = PhotoPickerActivityTest.started(shadowOf(picker), PhotoPreviewActivity.class);
		return Robolectric.buildActivity(PhotoPreviewActivity.class, request).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void previewTogglesAndBackHandsSelectionBack() throws Exception {
		PhotoPreviewActivity p = preview("a.jpg", "b.jpg");
		CheckBox cb = (CheckBox) p.findViewById(R.id.cb);
		// The counter shows page/total, while the title shows picks/limit, so unchecking a drops
		// the title to 1/50.
		assertEquals("1/2", text(p, R.id.tv_count));
		assertTrue(cb.isChecked());
		cb.performClick();
		assertEquals("1/50", text(p, R.id.tv_com_title));
		((ViewPager) p.findViewById(R.id.vp_photos)).setCurrentItem(1, false);
		assertEquals("2/2", text(p, R.id.tv_count));
		assertTrue(cb.isChecked());
		cb.performClick();
		// With both unchecked no picks remain and Done is disabled; rechecking b leaves b as the
		// only pick.
		assertFalse(p.findViewById(R.id.btn_right).isEnabled());
		cb.performClick();
		// Back finishes the preview with a result intent. Given to the picker, that intent leaves
		// just b selected and does not finish the picker.
		p.onBackPressed();
		assertTrue(p.isFinishing());
		shadowOf(picker).receiveResult(request, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		PhotoPickerFragment grid = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
		assertEquals(1, grid.getSelectedPhotoPaths().size());
		assertTrue(grid.getSelectedPhotoPaths().get(0).endsWith("b.jpg"));
		assertFalse(picker.isFinishing());
	}

	@Test
	public void doneReturnsSavedPathsThroughThePicker() throws Exception {
		PhotoPreviewActivity p = preview("a.jpg");
		// Done saves the picks as non-empty files in the image folder and finishes with their
		// paths.
		p.findViewById(R.id.btn_right).performClick();
		ArrayList<String> paths = PhotoPickerActivityTest.finished(p);
		assertEquals(1, paths.size());
		assertEquals(LocalFileControl.getInstance(p).getIMGPath(), new File(paths.get(0)).getParent());
		assertTrue(new File(paths.get(0)).length() > 0);
		// Given that result, the picker finishes at once with the same paths, so Done in the
		// preview ends the whole pick.
		shadowOf(picker).receiveResult(request, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertTrue(picker.isFinishing());
		assertEquals(paths, shadowOf(picker).getResultIntent().getStringArrayListExtra("com.brivolix.mito.path"));
	}

	@Test
	public void showOnlyPagesAndCounts() throws Exception {
		// These paths point at no files; only the pager and the title are checked.
		ArrayList<Photo> photos = new ArrayList<Photo>(Arrays.asList(new Photo(1, "/x/1.jpg"), new Photo(2, "/x/2.jpg"),
				new Photo(3, "/x/3.jpg")));
		// EXTRA_CURRENT_ITEM is zero-based, so 1 opens the second photo, titled 2/3. isShow hides
		// the choose bar and Done.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtra("isShow", true)
				.putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, 1)
				.putParcelableArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photos);
		PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class, i).setup().get();
		assertEquals("2/3", text(p, R.id.tv_com_title));
		assertEquals(View.GONE, p.findViewById(R.id.view_choose).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.btn_right).getVisibility());
		((ViewPager) p.findViewById(R.id.vp_photos)).setCurrentItem(2, false);
		assertEquals("3/3", text(p, R.id.tv_com_title));
	}
}
