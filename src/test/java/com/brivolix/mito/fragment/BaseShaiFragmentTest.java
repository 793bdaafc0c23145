/*
 * Drives the article list of MainActivity and MyShaiActivity through Robolectric and checks its
 * paging, the guide rows after the articles, pull-to-refresh, the drafts tab and what a tap
 * starts. Each test calls start, which builds the activity and stores its list view in the list
 * field. titles, scrollToEnd and the waits then read that field, so start must come first. Paging
 * is driven by scrolling to the last row and advancing the main looper with idle. Checks wait for
 * a row count rather than a fixed time, since rows come in asynchronously.
 */
package com.brivolix.mito.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.ArticleDetailActivity;
import com.brivolix.mito.activity.MainActivity;
import com.brivolix.mito.activity.MyShaiActivity;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.db.Shai;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseShaiFragmentTest extends AppTestBase {

	/**
	 * Titles of the three guide rows that end every article list checked here, and the whole list
	 * when nobody is logged in; expect appends them.
	 */
	private static final List<String> GUIDES = Arrays.asList("How to make a photo story",
			"Editing text, colours and sizes", "Publishing and sharing");

	/**
	 * Holds the list of the activity from the most recent start call.
	 */
	private ListView list;

	@Test
	public void loggedInListPagesArticlesBeforeGuidesAndTapOpensDetail() throws Exception {
		UserInfo ann = login("ann");
		for (int i = 1; i <= 7; i++) publish(ann, "a" + i);
		// Eight rows: the first page of five articles, newest first (a7 to a3), plus the three
		// guides.
		Activity a = start(MainActivity.class, 8);
		assertEquals(expect("a7", "a6", "a5", "a4", "a3"), titles());
		// While requests fail, the load at the end must hide the load-more footer instead of
		// adding rows. Scrolling back to the top and down again then loads a2 and a1, giving 7 + 3
		// = 10 rows.
		httpDown(true);
		list.smoothScrollToPosition(list.getCount() - 1);
		idle(1000);
		waitFor(() -> list.findViewById(R.id.load_more_footer).getVisibility() == View.GONE);
		httpDown(false);
		list.smoothScrollToPosition(0);
		idle(1000);
		scrollToEnd(10);
		assertEquals(expect("a7", "a6", "a5", "a4", "a3", "a2", "a1"), titles());
		// Position 1 is the second article, a6, which the detail screen must receive as the
		// ShaiArticle extra.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("a6", ((ShaiArticle) next.getSerializableExtra("ShaiArticle")).getTitle());
	}

	@Test
	public void loggedOutListShowsOnlyTheGuides() throws Exception {
		// With no login the list has three rows, the guides alone.
		start(MainActivity.class, 3);
		list.smoothScrollToPosition(list.getCount() - 1);
		idle(1000);
		assertEquals(GUIDES, titles());
		// Guide rows carry a bundled asset picture and the guide flag.
		ShaiArticle third = (ShaiArticle) list.getItemAtPosition(2);
		assertEquals("file:///android_asset/pictures/3.png", third.getImgurl());
		assertTrue(third.isGuide());
	}

	@Test
	public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
		UserInfo ann = login("ann");
		for (int i = 1; i <= 7; i++) publish(ann, "a" + i);
		Activity a = start(MainActivity.class, 8);
		scrollToEnd(10);
		// Published after the list already reached 10 rows, so only the refresh can show it.
		publish(ann, "a8");
		pull(a.findViewById(R.id.store_house_ptr_frame));
		waitFor(() -> titles().get(0).equals("a8"));
		// The refresh restarts at the first page: the five newest (a8 to a4) plus the guides. a3
		// to a1 come back only with the next scroll, giving 8 + 3 = 11 rows.
		assertEquals(expect("a8", "a7", "a6", "a5", "a4"), titles());
		scrollToEnd(11);
		assertEquals(expect("a8", "a7", "a6", "a5", "a4", "a3", "a2", "a1"), titles());
	}

	@Test
	public void shortPageEndsLoadingMore() throws Exception {
		UserInfo ann = login("ann");
		for (int i = 1; i <= 7; i++) publish(ann, "a" + i);
		start(MainActivity.class, 8);
		scrollToEnd(10);
		// The second page held two articles, fewer than the five of a full page, so the list stops
		// asking for more. Scrolling to the top and back to the end must leave it unchanged
		// despite these seven new articles.
		for (int i = 8; i <= 14; i++) publish(ann, "a" + i);
		list.smoothScrollToPosition(0);
		idle(1000);
		list.smoothScrollToPosition(list.getCount() - 1);
		idle(1000);
		assertEquals(expect("a7", "a6", "a5", "a4", "a3", "a2", "a1"), titles());
	}

	@Test
	public void draftsTabListsNewestFirstAndTapOpensDraft() throws Exception {
		// Drafts go straight into the local database with create times 1000, 3000 and 2000, out of
		// order. The expected d3000, d2000, d1000 shows the tab sorts them by time, newest first.
		for (long t : new long[] { 1000, 3000, 2000 }) {
			AppContext.getInstance().getDaoSession().getShaiDao()
					.insert(new Shai(t, null, null, "d" + t, null, null));
		}
		// Three rows here are the guides of the article list, since nobody is logged in.
		Activity a = start(MainActivity.class, 3);
		a.findViewById(R.id.r_draft).performClick();
		ListView drafts = a.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, drafts.getVisibility());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < drafts.getCount(); i++) titles.add(((Article) drafts.getItemAtPosition(i)).getTitle());
		assertEquals(Arrays.asList("d3000", "d2000", "d1000"), titles);
		// The first draft must open with its Article extra carrying create time 3000 and the
		// database flag set.
		drafts.performItemClick(null, 0, 0);
		Article draft = (Article) shadowOf(a).getNextStartedActivity().getSerializableExtra("Article");
		assertEquals(3000, draft.getCreate_time());
		assertTrue(draft.isFromDB());
	}

	@Test
	public void myShaiScreenHasCloseButtonThatFinishes() throws Exception {
		UserInfo ann = login("ann");
		publish(ann, "mine");
		// One article plus the three guides.
		Activity a = start(MyShaiActivity.class, 4);
		assertEquals(expect("mine"), titles());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_right).getVisibility());
		View close = a.findViewById(R.id.btn_back);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds the activity through create, start, resume and visible, then keeps its listView1.
	 * After 200 ms of looper time it waits until the list shows the given number of rows.
	 */
	private Activity start(Class<? extends Activity> type, int rows) throws Exception {
		Activity a = Robolectric.buildActivity(type).setup().get();
		list = a.findViewById(R.id.listView1);
		idle(200);
		waitFor(() -> titles().size() == rows);
		return a;
	}

	/**
	 * Collects the title of every row except footers. With 8 rows and one footer, getCount is 9
	 * and the loop reads positions 0 to 7. An unset adapter gives an empty list, so waits can poll
	 * before the first load.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		if (list.getAdapter() == null) return titles;
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((ShaiArticle) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Builds the expected order: the given article titles followed by the guides.
	 */
	private static List<String> expect(String... titles) {
		List<String> all = new ArrayList<String>(Arrays.asList(titles));
		all.addAll(GUIDES);
		return all;
	}

	/**
	 * Reaching the last row is what asks for the next page. rows counts the guides too, so seven
	 * articles give 10.
	 */
	private void scrollToEnd(int rows) throws Exception {
		list.smoothScrollToPosition(list.getCount() - 1);
		idle(1000);
		waitFor(() -> titles().size() == rows);
	}

	/**
	 * Fakes a downward drag on the pull-to-refresh frame. It presses at y 10, moves from 30 to 350
	 * in steps of 20 (17 moves) and releases at 350, all with one timestamp.
	 */
	private static void pull(View frame) {
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 350; y += 20) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 350, 0));
	}

	/**
	 * Advances the main looper 100 ms at a time, in ms/100 steps rounded up (1000 gives 10 steps,
	 * 200 gives 2). The 20 ms real sleep between steps gives other threads time to post their
	 * results.
	 */
	private static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms; i += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
