/*
 * Exercises the hot-articles screen, whose pager holds nine tabs that each list one article type.
 * open() clicks a tab and waits for that fragment's list to draw; click() presses a row button and
 * waits for its toast. The tests check that like, follow and favourite reach the backend, that
 * sharing builds a chooser, that logged-out users are sent to login, and that load-more stops
 * after a short page.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.backend.BackendServer;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HotActivityTest extends AppTestBase {

	private HotActivity activity;

	private ListView open(int tab) throws Exception {
		activity = Robolectric.buildActivity(HotActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pagetab)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ViewPager pager = activity.findViewById(R.id.viewpager);
		ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	private static void click(ListView list, int row, int button, String toast) throws Exception {
		// Reset first, so a toast left by an earlier click cannot satisfy the wait.
		ShadowToast.reset();
		list.getChildAt(row).findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tabsListArticlesAndActionsReachTheBackend() throws Exception {
		UserInfo bob = login("bob");
		String doc = publish(bob, "Sunset");
		UserInfo ann = login("ann");
		ListView list = open(0);
		ViewPager pager = activity.findViewById(R.id.viewpager);
		assertEquals(9, pager.getAdapter().getCount());
		assertEquals("Travel", pager.getAdapter().getPageTitle(4));
		assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		click(list, 0, R.id.btn_rate, "Liked");
		// The like is checked on the server, where the article's agree_count must have become 1.
		assertTrue(post(API + "InterfaceApp/Document/getdocumentbyid", "doc_id", doc).contains("\"agree_count\":\"1\""));
		click(list, 0, R.id.btn_care, "Followed");
		assertTrue(post(API + "InterfaceApp/Member/getAttentionList", "uid", ann.getUid()).contains(bob.getUid()));
		click(list, 0, R.id.btn_fav, "Added to favourites");
		assertTrue(post(API + "InterfaceApp/Member/getmycollection", "uid", ann.getUid()).contains("Sunset"));
		list.getChildAt(0).findViewById(R.id.btn_share).performClick();
		// The started intent is a chooser whose EXTRA_INTENT carries the actual share. Its subject
		// is the article title, a dash and the logged-in user's name, and its text ends with the
		// article's doc_id path.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sunset-ann", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/doc_id/" + doc));
	}

	@Test
	public void followAndFavouriteOpenLoginWhenLoggedOut() throws Exception {
		publish(login("bob"), "Sunset");
		AppPreference.I().setLogin(false);
		ListView list = open(0);
		for (int button : new int[] { R.id.btn_care, R.id.btn_fav }) {
			list.getChildAt(0).findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void followingTwiceSaysAlreadyFollowed() throws Exception {
		publish(login("bob"), "Sunset");
		login("ann");
		ListView list = open(0);
		click(list, 0, R.id.btn_care, "Followed");
		click(list, 0, R.id.btn_care, "You already follow this user");
	}

	@Test
	public void eachTabListsItsOwnType() throws Exception {
		UserInfo bob = login("bob");
		publish(bob, "Home");
		post(API + "InterfaceApp/Document/adddocument", "uid", bob.getUid(), "type", "4", "title", "Beach");
		ListView list = open(4);
		// Only the type-4 article is listed: one row plus the footer row gives 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Beach", ((ShaiArticle) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndStopsAfterAShortPage() throws Exception {
		UserInfo bob = login("bob");
		for (int i = 1; i <= 7; i++) publish(bob, "a" + i);
		ListView list = open(0);
		// Seven articles fill a first page of five rows plus the footer row, so the adapter holds
		// 6.
		assertEquals(6, list.getAdapter().getCount());
		httpDown(true);
		scrollToEnd(list);
		waitFor(() -> list.findViewById(R.id.load_more_footer).getVisibility() == View.GONE);
		httpDown(false);
		assertEquals(6, list.getAdapter().getCount());
		// Takes the BackendServer Class object from the system class loader, which can differ from
		// the loader Robolectric runs the test in, and uses it as the monitor around the
		// scroll-and-check steps below.
		Object backend = ClassLoader.getSystemClassLoader().loadClass(BackendServer.class.getName());
		synchronized (backend) {
			scrollToEnd(list);
			// While the lock is held the footer must be showing, meaning a second load is under
			// way after the failed one.
			assertEquals(View.VISIBLE, list.findViewById(R.id.load_more_footer).getVisibility());
		}
		waitFor(() -> list.getAdapter().getCount() == 8);
		synchronized (backend) {
			scrollToEnd(list);
			// The second page held only two articles, fewer than a full page, so a further scroll
			// must not show the footer. Items run newest first, which puts a1 at index 6.
			assertEquals(View.GONE, list.findViewById(R.id.load_more_footer).getVisibility());
		}
		assertEquals("a1", ((ShaiArticle) list.getAdapter().getItem(6)).getTitle());
	}
}
