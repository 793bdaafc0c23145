/*
 * Tests the photo picker: how MainActivity starts it, how picks are counted and limited, and the
 * saved copies it returns, then how the editor lays out that result. Pictures are written with
 * MediaProvider.picture and the picker is built after MediaProvider is registered. Taps go to grid
 * positions in file-name order, and results are read from the result intent once the picker is
 * finishing. The static helpers are also used by PhotoPreviewActivityTest.
 */
package com.brivolix.mito.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.ArticleEditActivity;
import com.brivolix.mito.activity.MainActivity;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.picker.fragment.PhotoPickerFragment;
import com.brivolix.mito.util.LocalFileControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class PhotoPickerActivityTest extends AppTestBase {

	/**
	 * Registration comes before the build so the picker's image query reaches MediaProvider.
	 */
	static PhotoPickerActivity open(Intent intent) {
		MediaProvider.register();
		return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
	}

	static PhotoPickerActivity open(int max) {
		return open(new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
				.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, max));
	}

	static void tap(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.photoPickerFragment);
		// The position is passed as the row id too.
		grid.performItemClick(null, position, position);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_com_title)).getText().toString();
	}

	static ArrayList<String> finished(Activity a) throws Exception {
		// Waits for finishing before reading the path list, which sits under
		// com.brivolix.mito.path in the result intent.
		waitFor(a::isFinishing);
		return shadowOf(a).getResultIntent().getStringArrayListExtra("com.brivolix.mito.path");
	}

	static Intent started(ShadowActivity s, Class<?> c) {
		// Each call consumes one started-for-result intent, so calls must follow the order of the
		// starts.
		Intent i = s.getNextStartedActivityForResult().intent;
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void newArticlePicksPhotosAndOpensEditor() throws Exception {
		// a.jpg is 8 wide and 4 high with a 90-degree rotation tag; b.png is a 6 by 6 square with
		// no tag.
		MediaProvider.picture("a.jpg", 8, 4, ExifInterface.ORIENTATION_ROTATE_90);
		MediaProvider.picture("b.png", 6, 6, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three routes must each start the picker in turn: the new tab, the title's right button
		// and the com.brivolix.mito.new broadcast.
		main.findViewById(R.id.r_new).performClick();
		started(shadowOf(main), PhotoPickerActivity.class);
		main.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(shadowOf(main), PhotoPickerActivity.class);
		main.sendBroadcast(new Intent("com.brivolix.mito.new"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = started(shadowOf(main), PhotoPickerActivity.class);

		// With the intent MainActivity sent, the picker allows 50 picks, and Done stays disabled
		// until something is picked.
		PhotoPickerActivity picker = open(pick);
		assertFalse(picker.findViewById(R.id.btn_right).isEnabled());
		tap(picker, 0);
		tap(picker, 1);
		assertEquals("Done (2/50)", title(picker));
		picker.findViewById(R.id.btn_right).performClick();
		ArrayList<String> paths = finished(picker);
		assertEquals(2, paths.size());
		// Both picks come back as JPEG copies in the app's image folder, the PNG included.
		for (String p : paths) {
			assertEquals(LocalFileControl.getInstance(picker).getIMGPath(), new File(p).getParent());
			assertEquals("JPEG", ImageIO.getImageReaders(ImageIO.createImageInputStream(new File(p))).next().getFormatName());
		}
		// The rotation is applied to the pixels, so 8 × 4 comes back 4 wide and 8 high, while b
		// keeps width 6.
		BufferedImage first = ImageIO.read(new File(paths.get(0)));
		assertEquals(4, first.getWidth());
		assertEquals(8, first.getHeight());
		assertEquals(6, ImageIO.read(new File(paths.get(1))).getWidth());

		// Handing the picker's result to MainActivity makes it start the editor with those paths.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Intent edit = shadowOf(main).getNextStartedActivity();
		ArticleEditActivity editor = Robolectric.buildActivity(ArticleEditActivity.class, edit).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.list_article);
		// Six rows are expected, with the first picture at row 0 and the second at row 4.
		int[] types = { 1, 0, 2, 0, 2, 0 };
		assertEquals(types.length, list.getAdapter().getCount());
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], ((ArticleItem) list.getAdapter().getItem(i)).getType());
		}
		assertEquals(paths.get(0), ((ArticleItem) list.getAdapter().getItem(0)).getImgurl());
		assertEquals(paths.get(1), ((ArticleItem) list.getAdapter().getItem(4)).getImgurl());
	}

	@Test
	public void countsChecksAndRefusesOverLimit() throws Exception {
		// With max 2, the third tap is refused with a toast and the count stays 2/2. Tapping a
		// pick again removes it, which frees a slot for c.jpg.
		for (String n : new String[] { "a.jpg", "b.jpg", "c.jpg" }) MediaProvider.picture(n, 4, 4, 0);
		PhotoPickerActivity picker = open(2);
		assertEquals("Done (0/2)", title(picker));
		tap(picker, 0);
		tap(picker, 1);
		tap(picker, 2);
		assertEquals("You can pick at most 2 photos", ShadowToast.getTextOfLatestToast());
		assertEquals("Done (2/2)", title(picker));
		tap(picker, 0);
		assertEquals("Done (1/2)", title(picker));
		tap(picker, 2);
		picker.findViewById(R.id.btn_right).performClick();
		ArrayList<String> paths = finished(picker);
		assertEquals(2, paths.size());
	}

	@Test
	public void singlePickReplacesThePick() throws Exception {
		// With max 1, a new tap replaces the earlier pick rather than being refused. Tapping the
		// current pick clears it and disables Done.
		MediaProvider.picture("a.jpg", 4, 4, 0);
		String b = MediaProvider.picture("b.jpg", 4, 4, 0);
		PhotoPickerActivity picker = open(1);
		PhotoPickerFragment grid = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
		tap(picker, 0);
		tap(picker, 1);
		assertEquals(Arrays.asList(b), grid.getSelectedPhotoPaths());
		assertTrue(picker.findViewById(R.id.btn_right).isEnabled());
		tap(picker, 1);
		assertTrue(grid.getSelectedPhotoPaths().isEmpty());
		assertFalse(picker.findViewById(R.id.btn_right).isEnabled());
	}
}
