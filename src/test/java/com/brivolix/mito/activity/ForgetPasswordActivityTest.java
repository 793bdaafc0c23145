/*
 * Checks two navigation paths: the forgot-password link on the account login screen opens a
 * visible password-reset screen, and, once a user is logged in, the money entry on the main
 * screen's mine tab opens the money screen.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends AppTestBase {

	/**
	 * Asserts that the next intent started from `from` targets `expected`, then builds that
	 * activity from the same intent so it receives the intent's extras.
	 */
	private static Activity follow(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void forgetLinkAndMoneyOpenTheirScreens() throws Exception {
		LoginShaiActivity login = Robolectric.buildActivity(LoginShaiActivity.class).setup().get();
		login.findViewById(R.id.btn_forget_pwd).performClick();
		Activity forget = follow(login, ForgetPasswordActivity.class);
		assertTrue(forget.findViewById(R.id.main_title).isShown());

		login("ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.r_mine).performClick();
		// Lets the tab switch commit so the fragment tagged "2" has a view before it is searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.view_money).performClick();
		Activity money = follow(main, ShaiMoneyActivity.class);
		assertTrue(!money.isFinishing());
	}
}
