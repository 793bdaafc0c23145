/*
 * Tests the change-password screen against the test backend, with erin logged in. The two fields
 * hold the old password and the new one. loginAs returns the login response body, which is empty
 * when the password is refused; this is how the tests tell which password the server now accepts.
 */
package com.brivolix.mito.activity;

import static com.brivolix.mito.activity.LoginShaiActivityTest.click;
import static com.brivolix.mito.activity.LoginShaiActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestBase {

	private ChangePasswordActivity fill(String pwd, String pwd2) {
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(a, R.id.et_password, pwd);
		type(a, R.id.et_password2, pwd2);
		return a;
	}

	private static String loginAs(String password) throws Exception {
		return post(API + "/Home/User/applogin.html", "username", "erin", "password", password);
	}

	@Test
	public void changesPasswordOnServerAndCloses() throws Exception {
		String uid = login("erin").getUid();
		ChangePasswordActivity a = fill("secret", "newpw");
		// The screen shows the logged-in user's uid.
		assertEquals(uid, ((TextView) a.findViewById(R.id.tv_shai)).getText().toString());
		click(a, R.id.btn_change_pwd);
		// The change runs asynchronously, so the test waits for the screen to finish before
		// checking the toast and the server.
		waitFor(a::isFinishing);
		assertEquals(a.getString(R.string.s_shai_change_pwd_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals("", loginAs("secret"));
		assertFalse(loginAs("newpw").isEmpty());
	}

	@Test
	public void emptyOrSamePasswordToastsAndSendsNothing() throws Exception {
		login("erin");
		ChangePasswordActivity a = fill("", "newpw");
		// Checks run in order (old password empty, new password empty, then both equal), and each
		// stops with its own toast; no dialog appears in any case, which the test takes to mean no
		// request was sent.
		assertEquals(a.getString(R.string.s_shai_pwd_empty), click(a, R.id.btn_change_pwd));
		type(a, R.id.et_password, "secret");
		type(a, R.id.et_password2, "");
		assertEquals(a.getString(R.string.s_shai_pwd2_empty), click(a, R.id.btn_change_pwd));
		type(a, R.id.et_password2, "secret");
		assertEquals(a.getString(R.string.s_shai_pwd_not_equal), click(a, R.id.btn_change_pwd));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void wrongOldPasswordToastsAndKeepsIt() throws Exception {
		login("erin");
		ChangePasswordActivity a = fill("nope", "newpw");
		click(a, R.id.btn_change_pwd);
		String failed = a.getString(R.string.s_shai_change_pwd_failed);
		// A refused old password shows the failure toast, keeps the screen open and leaves the
		// account on "secret".
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(loginAs("secret").isEmpty());
	}
}
