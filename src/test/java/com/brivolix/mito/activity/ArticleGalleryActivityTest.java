/*
 * Checks that the picture gallery marks the item's current image and that a tap returns the same
 * item with the tapped path as its image. The item comes in under "ArticleItem" along with the
 * paths, and goes back under the same key with its id kept, so the caller can match it to its row.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ArticleItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class ArticleGalleryActivityTest extends AppTestBase {

	@Test
	public void tappedPictureBecomesTheItemsImage() {
		ArticleItem item = new ArticleItem();
		item.setId("row");
		item.setImgurl("/p/2.jpg");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleGalleryActivity.class).putExtra("ArticleItem", item)
				.putStringArrayListExtra("com.brivolix.mito.path", new ArrayList<String>(Arrays.asList("/p/1.jpg", "/p/2.jpg", "/p/3.jpg")));
		ArticleGalleryActivity a = Robolectric.buildActivity(ArticleGalleryActivity.class, i).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView1);
		assertEquals(3, grid.getChildCount());
		for (int p = 0; p < 3; p++) {
			// Only the cell whose path equals the item's image, "/p/2.jpg" at index 1, shows the
			// mask, and every picture cell is 110dp tall.
			assertEquals(p == 1 ? View.VISIBLE : View.GONE, grid.getChildAt(p).findViewById(R.id.iv_mask).getVisibility());
			assertEquals(Math.round(110 * a.getResources().getDisplayMetrics().density), grid.getChildAt(p).findViewById(R.id.iv_pic).getHeight());
		}
		// Tapping index 2 finishes the screen at once with RESULT_OK.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		ArticleItem back = (ArticleItem) shadowOf(a).getResultIntent().getSerializableExtra("ArticleItem");
		assertEquals("row", back.getId());
		assertEquals("/p/3.jpg", back.getImgurl());
	}
}
