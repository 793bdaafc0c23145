/*
 * Tests the favourites grid: bob publishes articles, ann favourites each one through the backend's
 * collection endpoint, and the screen opens for ann, the last user to log in. The grid loads pages
 * of five, with the first favourite ending up last, and a tap opens the detail screen with the
 * tapped article.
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

public class FavActivityTest extends AppTestBase {

	/**
	 * Kept in a field so tests can reach the screen, since open returns only the grid.
	 */
	private FavActivity activity;

	/**
	 * Publishing and favouriting happen before the activity exists, so its first load already sees
	 * them.
	 */
	private GridView open(String... titles) throws Exception {
		UserInfo bob = login("bob");
		String[] docs = new String[titles.length];
		for (int i = 0; i < titles.length; i++) docs[i] = publish(bob, titles[i]);
		UserInfo ann = login("ann");
		for (String doc : docs) post(API + "InterfaceApp/Member/collection", "uid", ann.getUid(), "doc_id", doc);
		activity = Robolectric.buildActivity(FavActivity.class).setup().get();
		// Idling starts the first load, and the grid is then polled until it has cells.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		GridView grid = activity.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return grid;
	}

	@Test
	public void gridShowsFavouritesAndTapOpensTheDetail() throws Exception {
		GridView grid = open("Sunset");
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Sunset", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		// The favourite count shows ann's single favourite.
		assertEquals("1", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_fav)).getText().toString());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Sunset", ((ShaiArticle) next.getSerializableExtra("ShaiArticle")).getTitle());
	}

	@Test
	public void loadMoreReachesEveryPage() throws Exception {
		String[] titles = new String[12];
		for (int i = 0; i < 12; i++) titles[i] = "f" + (i + 1);
		GridView grid = open(titles);
		// Twelve favourites load as 5, then 10, then 12, and the failed attempt in between adds
		// nothing.
		assertEquals(5, grid.getAdapter().getCount());
		httpDown(true);
		scrollToEnd(grid);
		waitFor(() -> activity.findViewById(R.id.load_more_footer).getVisibility() == View.GONE);
		httpDown(false);
		assertEquals(5, grid.getAdapter().getCount());
		// The same class as seen by the system class loader, not the sandbox copy; the footer
		// check runs while its monitor is held.
		Object backend = ClassLoader.getSystemClassLoader().loadClass(BackendServer.class.getName());
		synchronized (backend) {
			scrollToEnd(grid);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.load_more_footer).getVisibility());
		}
		waitFor(() -> grid.getAdapter().getCount() == 10);
		assertEquals(View.GONE, activity.findViewById(R.id.load_more_footer).getVisibility());
		scrollToEnd(grid);
		waitFor(() -> grid.getAdapter().getCount() == 12);
		// "f1" was favourited first, so it comes last.
		assertEquals("f1", ((ShaiArticle) grid.getAdapter().getItem(11)).getTitle());
	}
}
