/*
 * Tests the account-and-password login screen. The static type() and click() helpers are shared
 * with the registration tests. click() returns the latest toast right after the click, so it only
 * sees toasts shown synchronously; replies from the server are awaited with waitFor. Covered are a
 * login that closes both login screens, the empty-field checks, a wrong password, and the links to
 * registration and password reset.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginShaiActivityTest extends AppTestBase {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginSavesUserAndClosesLoginScreens() throws Exception {
		// Registers alice with password pw1 directly on the server, so the screen has an account
		// to log in to.
		post(API + "/Home/User/appregister.html", "username", "alice", "password", "pw1", "type", "1",
				"nickname", "Alice", "imageurl", "");
		LoginActivity chooser = Robolectric.buildActivity(LoginActivity.class).setup().get();
		chooser.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(chooser).getNextStartedActivity();
		// Built from the intent the chooser started, as the app itself would launch it.
		LoginShaiActivity a = Robolectric.buildActivity(LoginShaiActivity.class, next).setup().get();
		type(a, R.id.et_account, "alice");
		type(a, R.id.et_password, "pw1");
		// The login is expected to complete even while httpDown(true) is in effect.
		httpDown(true);
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		httpDown(false);
		// A successful login must also finish the chooser screen that opened this one.
		assertTrue(chooser.isFinishing());
		assertTrue(AppPreference.I().isLogin());
		assertEquals("Alice", ((UserInfo) AppContext.getInstance().readObject("UserInfo")).getNickname());
		assertEquals(a.getString(R.string.s_m_login_succeed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsToastAccountFirstAndSendNothing() {
		LoginShaiActivity a = Robolectric.buildActivity(LoginShaiActivity.class).setup().get();
		type(a, R.id.et_password, "pw1");
		// The account is checked before the password: with only a password typed, the
		// account-empty toast appears.
		assertEquals(a.getString(R.string.s_shai_account_empty), click(a, R.id.btn_login));
		type(a, R.id.et_account, "alice");
		type(a, R.id.et_password, "");
		assertEquals(a.getString(R.string.s_shai_pwd_empty), click(a, R.id.btn_login));
		// No dialog may have appeared, which the test takes to mean that no login request started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongPasswordToastsAndStays() throws Exception {
		post(API + "/Home/User/appregister.html", "username", "alice", "password", "pw1", "type", "1",
				"nickname", "Alice", "imageurl", "");
		LoginShaiActivity a = Robolectric.buildActivity(LoginShaiActivity.class).setup().get();
		type(a, R.id.et_account, "alice");
		type(a, R.id.et_password, "pw2");
		click(a, R.id.btn_login);
		String failed = a.getString(R.string.s_m_login_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A rejected login must leave the login flag off and store no user.
		assertFalse(AppPreference.I().isLogin());
		assertNull(AppContext.getInstance().readObject("UserInfo"));
	}

	@Test
	public void opensRegisterAndForgetPassword() {
		LoginShaiActivity a = Robolectric.buildActivity(LoginShaiActivity.class).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn_forget_pwd).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
