/*
 * Tests another user's profile screen: the header shows the user's name, account and coins, and a
 * grid loads that user's articles from the test backend in pages of five, newest first. Twelve
 * articles exist, but one belongs to another user, so the grid tops out at eleven.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.backend.BackendServer;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CareDetailActivityTest extends AppTestBase {

	@Test
	public void headerAndPagedGridOfTheUsersArticles() throws Exception {
		UserInfo bob = login("bob");
		for (int i = 1; i <= 11; i++) publish(bob, "b" + i);
		publish(login("ann"), "Ann's");
		Intent intent = new Intent().putExtra("UserInfo", bob);
		CareDetailActivity a = Robolectric.buildActivity(CareDetailActivity.class, intent).setup().get();
		assertEquals("bob", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("Account:" + bob.getUid(), ((TextView) a.findViewById(R.id.tv_uid)).getText().toString());
		assertEquals("Coins:0", ((TextView) a.findViewById(R.id.tv_care)).getText().toString());
		// Idling starts the first page load, and the grid is then polled until cells appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		GridView grid = a.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		assertEquals(5, grid.getAdapter().getCount());
		View footer = a.findViewById(R.id.load_more_footer);
		// A failed load hides the footer and adds nothing.
		httpDown(true);
		scrollToEnd(grid);
		waitFor(() -> footer.getVisibility() == View.GONE);
		httpDown(false);
		assertEquals(5, grid.getAdapter().getCount());
		// The footer check runs while this lock is held; the class is loaded through the system
		// class loader because Robolectric's sandbox gives test code its own copy of app classes.
		synchronized (ClassLoader.getSystemClassLoader().loadClass(BackendServer.class.getName())) {
			scrollToEnd(grid);
			assertEquals(View.VISIBLE, footer.getVisibility());
		}
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals(View.GONE, footer.getVisibility());
		scrollToEnd(grid);
		// The third page holds only the eleventh article, the oldest one, "b1".
		waitFor(() -> grid.getAdapter().getCount() == 11);
		assertEquals("b1", ((ShaiArticle) grid.getAdapter().getItem(10)).getTitle());
		// Tapping the first cell opens the detail screen with the newest article.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("b11", ((ShaiArticle) next.getSerializableExtra("ShaiArticle")).getTitle());
	}
}
