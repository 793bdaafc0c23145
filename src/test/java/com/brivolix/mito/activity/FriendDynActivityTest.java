/*
 * Tests the followed-users feed. open() has bob publish the given titles and carl publish one,
 * makes ann follow only bob, then starts the feed as ann and waits until rows are drawn. The first
 * test expects only bob's article plus one extra footer row. The second checks that a page whose
 * load failed is fetched again on the next scroll.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FriendDynActivityTest extends AppTestBase {

	private FriendDynActivity a;

	private ListView open(String... titles) throws Exception {
		UserInfo bob = login("bob");
		for (String title : titles) publish(bob, title);
		publish(login("carl"), "Carl's");
		UserInfo ann = login("ann");
		post(API + "InterfaceApp/Member/attention", "uid", ann.getUid(), "fuid", bob.getUid());
		a = Robolectric.buildActivity(FriendDynActivity.class).setup().get();
		// Idles the main looper for 300 ms so posted work runs before the wait on the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		ListView list = a.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		return list;
	}

	@Test
	public void listsFollowedUsersArticlesAndOpensOne() throws Exception {
		ListView list = open("Sunset");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_care).performClick();
		// Following a user who is already followed must be refused with this toast.
		waitFor(() -> "You already follow this user".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Sunset", ((ShaiArticle) next.getSerializableExtra("ShaiArticle")).getTitle());
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		ListView list = open("b1", "b2", "b3", "b4", "b5", "b6", "b7");
		httpDown(true);
		scrollToEnd(list);
		// A failed load must hide the footer again. The next scroll then requests the same page,
		// giving 7 articles plus the footer row, 8, with the oldest, b1, at index 6.
		waitFor(() -> list.findViewById(R.id.load_more_footer).getVisibility() == View.GONE);
		httpDown(false);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("b1", ((ShaiArticle) list.getAdapter().getItem(6)).getTitle());
	}
}
