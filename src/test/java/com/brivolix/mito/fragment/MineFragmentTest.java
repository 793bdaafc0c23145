/*
 * Checks the mine tab of MainActivity: the user header and counts when logged in, the defaults
 * when logged out, which screen each menu entry starts, the new mark on the friends entry and the
 * rate entry. open builds the activity, switches to the tab and drains the main looper, storing
 * the controller and activity in fields that text and click read. loginWithState prepares a user
 * with known counts before it calls open.
 */
package com.brivolix.mito.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.AboutActivity;
import com.brivolix.mito.activity.FavActivity;
import com.brivolix.mito.activity.FeedbackActivity;
import com.brivolix.mito.activity.FriendDynActivity;
import com.brivolix.mito.activity.HotActivity;
import com.brivolix.mito.activity.LoginActivity;
import com.brivolix.mito.activity.MainActivity;
import com.brivolix.mito.activity.MyShaiActivity;
import com.brivolix.mito.activity.ShaiCareActivity;
import com.brivolix.mito.activity.ShaiMoneyActivity;
import com.brivolix.mito.activity.UserCenterActivity;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MineFragmentTest extends AppTestBase {

	/**
	 * Kept so a test can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity a;

	@Test
	public void loggedInShowsUserAvatarAndState() throws Exception {
		// loginWithState leaves ann with two articles, one followed user and no money.
		UserInfo ann = loginWithState();
		TextView name = a.findViewById(R.id.tv_user_name);
		assertEquals("ann", name.getText().toString());
		assertEquals("Account:" + ann.getUid(), text(R.id.tv_user_account));
		assertEquals("2", text(R.id.tv_shai));
		assertEquals("1", text(R.id.tv_care));
		assertEquals("0", text(R.id.tv_money));
		// Index 2 is the right-hand drawable, the mark expected once the followed bob has
		// published.
		assertNotNull(((TextView) a.findViewById(R.id.btn_dyn)).getCompoundDrawables()[2]);
		ImageView logo = a.findViewById(R.id.iv_user_logo);
		// The avatar comes from the asset set in loginWithState and appears later, so the test
		// waits for a drawable before checking that it is not the default icon.
		waitFor(() -> logo.getDrawable() != null);
		assertNotEquals(R.drawable.ic_user_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loggedOutShowsDefaultsAndMenusNeedLogin() {
		open();
		assertEquals("Not logged in", text(R.id.tv_user_name));
		assertEquals("Account", text(R.id.tv_user_account));
		assertEquals("0", text(R.id.tv_shai));
		ImageView logo = a.findViewById(R.id.iv_user_logo);
		assertEquals(R.drawable.ic_user_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// Each of these entries needs an account, so when logged out they all start LoginActivity.
		for (int id : new int[] { R.id.user_layout, R.id.view_shai, R.id.view_care, R.id.view_money, R.id.btn_dyn, R.id.btn_fav }) {
			assertEquals(LoginActivity.class.getName(), click(id).getComponent().getClassName());
		}
		assertEquals(HotActivity.class.getName(), click(R.id.btn_hot).getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), click(R.id.btn_feed).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), click(R.id.btn_about).getComponent().getClassName());
		// The sync entry starts no activity when logged out.
		assertNull(click(R.id.btn_syn));
	}

	@Test
	public void loggedInMenusOpenTheirScreens() throws Exception {
		login("ann");
		open();
		// ids and screens are parallel arrays: entry i must start screens[i].
		int[] ids = { R.id.user_layout, R.id.view_shai, R.id.view_care, R.id.view_money, R.id.btn_dyn, R.id.btn_fav };
		Class<?>[] screens = { UserCenterActivity.class, MyShaiActivity.class, ShaiCareActivity.class,
				ShaiMoneyActivity.class, FriendDynActivity.class, FavActivity.class };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i].getName(), click(ids[i]).getComponent().getClassName());
		}
	}

	@Test
	public void openingFriendsActivityClearsTheNewMark() throws Exception {
		loginWithState();
		TextView dyn = a.findViewById(R.id.btn_dyn);
		click(R.id.btn_dyn);
		// Wiping the drawables lets the wait below tell when resume has set them again. The left
		// drawable returns and the right one, the mark, must stay gone after the friends screen
		// was opened.
		dyn.setCompoundDrawables(null, null, null, null);
		controller.pause().resume();
		waitFor(() -> dyn.getCompoundDrawables()[0] != null);
		assertNull(dyn.getCompoundDrawables()[2]);
	}

	@Test
	public void rateOpensTheMarketOrToastsWithoutOne() {
		open();
		Intent market = click(R.id.btn_rate);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.brivolix.mito", market.getDataString());
		// From here Robolectric throws on started intents that no activity resolves, as the market
		// link does. The app must then toast instead of starting anything.
		shadowOf(AppContext.getInstance()).checkActivities(true);
		assertNull(click(R.id.btn_rate));
		assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void beingShownBeforeItsViewExistsLeavesTheViewsToOnResume() {
		// Setting the hint on a fragment with no view must not throw, and the view stays null.
		MineFragment f = new MineFragment();
		f.setUserVisibleHint(true);
		assertNull(f.getView());
	}

	/**
	 * Logs in bob, then ann, gives ann two articles, makes ann follow bob and has bob publish one
	 * article. It then sets ann's avatar to a bundled picture, saves her, opens the tab and waits
	 * for the count 2. ann is logged in last and is the user the header is expected to show.
	 */
	private UserInfo loginWithState() throws Exception {
		UserInfo bob = login("bob");
		UserInfo ann = login("ann");
		publish(ann, "one");
		publish(ann, "two");
		post(API + "/InterfaceApp/Member/attention.html", "uid", ann.getUid(), "fuid", bob.getUid());
		publish(bob, "news");
		ann.setHead_img("file:///android_asset/pictures/1.png");
		AppContext.getInstance().saveObject(ann, "UserInfo");
		open();
		waitFor(() -> text(R.id.tv_shai).equals("2"));
		return ann;
	}

	/**
	 * setup runs create, start, resume and visible; idle then runs what the tab click posted.
	 */
	private void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		a = controller.get();
		a.findViewById(R.id.r_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Gives null when the click starts no activity, as for the sync entry when logged out or rate
	 * without a store.
	 */
	private Intent click(int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}
}
