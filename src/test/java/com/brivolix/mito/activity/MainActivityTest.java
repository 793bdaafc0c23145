/*
 * Tests the main screen's tab host and its home guide overlay. Tab tag "1" holds HomeFragment and
 * tag "2" holds MineFragment. The guide shows three images in turn. Only the click after the third
 * image hides the guide and records is_home_guide, so later instances stay hidden; leaving earlier
 * makes the guide start over.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.fragment.HomeFragment;
import com.brivolix.mito.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsTabsThatSwitchAndGuideOnlyOnce() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = a.findViewById(android.R.id.tabhost);
		assertEquals("1", host.getCurrentTabTag());
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("1") instanceof HomeFragment);
		a.findViewById(R.id.r_mine).performClick();
		// The fragment for tag "2" is attached only after the main looper runs the pending
		// transaction.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", host.getCurrentTabTag());
		Fragment mine = a.getSupportFragmentManager().findFragmentByTag("2");
		assertTrue(mine instanceof MineFragment && mine.isVisible());
		a.findViewById(R.id.r_home).performClick();
		assertEquals("1", host.getCurrentTabTag());

		ImageView tips = a.findViewById(R.id.iv_tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		// Three clicks step past images 1, 2 and 3, which hides the guide.
		for (int i = 0; i < 3; i++) tips.performClick();
		assertEquals(View.GONE, tips.getVisibility());
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.iv_tips).getVisibility());
	}

	@Test
	public void guideStepsThroughItsThreeImagesBeforeItIsSaved() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView tips = a.findViewById(R.id.iv_tips);
		assertEquals(R.drawable.ic_h_guide_1, shadowOf(tips.getDrawable()).getCreatedFromResId());
		tips.performClick();
		tips.performClick();
		assertEquals(R.drawable.ic_h_guide_3, shadowOf(tips.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, tips.getVisibility());
		// Read with a default of true, so this holds while the flag is either unset or still true
		// after two clicks.
		assertTrue(AppPreference.I().getBoolean("is_home_guide", true));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView shown = again.findViewById(R.id.iv_tips);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The restarted guide begins again from the first image.
		assertEquals(R.drawable.ic_h_guide_1, shadowOf(shown.getDrawable()).getCreatedFromResId());
	}
}
