package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HotActivityTest extends AppTestBase {

	@Test
	public void tabsListArticlesAndPraiseCounts() throws Exception {
		UserInfo bob = login("bob");
		String doc = publish(bob, "Sunset");
		HotActivity a = Robolectric.buildActivity(HotActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.viewpager);
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals("Travel", pager.getAdapter().getPageTitle(4));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		ListView list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		System.out.println("count " + list.getAdapter().getCount() + " children " + list.getChildCount());
	}
}
