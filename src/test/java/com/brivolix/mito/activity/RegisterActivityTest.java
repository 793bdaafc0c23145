/*
 * Tests the registration screen, reusing the typing and click helpers from the login tests. fill()
 * builds a fresh screen and enters the phone number and both passwords. Covered are a registration
 * that logs in and also closes the login screen, the order of the empty and mismatch checks, and a
 * phone number that is already taken.
 */
package com.brivolix.mito.activity;

import static com.brivolix.mito.activity.LoginShaiActivityTest.click;
import static com.brivolix.mito.activity.LoginShaiActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	private RegisterActivity fill(String phone, String pwd, String pwd2) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, pwd);
		type(a, R.id.et_password2, pwd2);
		return a;
	}

	@Test
	public void registerCreatesAccountAndLogsIn() throws Exception {
		LoginShaiActivity login = Robolectric.buildActivity(LoginShaiActivity.class).setup().get();
		login.findViewById(R.id.btn_right).performClick();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_password, "pw1");
		type(a, R.id.et_password2, "pw1");
		// Registration is expected to complete even while httpDown(true) is in effect.
		httpDown(true);
		click(a, R.id.btn_register);
		waitFor(a::isFinishing);
		httpDown(false);
		assertTrue(login.isFinishing());
		assertTrue(AppPreference.I().isLogin());
		UserInfo saved = (UserInfo) AppContext.getInstance().readObject("UserInfo");
		// The phone number also becomes the new account's nickname, and a server login with it
		// must return the same uid.
		assertEquals("13800000001", saved.getNickname());
		assertTrue(post(API + "/Home/User/applogin.html", "username", "13800000001", "password", "pw1")
				.contains("\"uid\":\"" + saved.getUid() + "\""));
	}

	@Test
	public void checksToastInOrderAndSendNothing() {
		// The checks run phone, password, repeated password, then equality. Each step fills the
		// field checked before it and empties the next; the last step types pw2 against pw1 to get
		// the mismatch toast.
		RegisterActivity a = fill("", "pw1", "pw1");
		assertEquals(a.getString(R.string.s_phone_empty), click(a, R.id.btn_register));
		type(a, R.id.et_phone, "13800000001");
		type(a, R.id.et_password, "");
		assertEquals(a.getString(R.string.s_shai_pwd_empty), click(a, R.id.btn_register));
		type(a, R.id.et_password, "pw1");
		type(a, R.id.et_password2, "");
		assertEquals(a.getString(R.string.s_shai_pwd2_empty), click(a, R.id.btn_register));
		type(a, R.id.et_password2, "pw2");
		assertEquals(a.getString(R.string.s_shai_pwd_not_equal), click(a, R.id.btn_register));
		// No dialog may have appeared, so none of these attempts reached the request stage.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void takenUsernameFails() throws Exception {
		post(API + "/Home/User/appregister.html", "username", "13800000001", "password", "old", "type", "1",
				"nickname", "Old", "imageurl", "");
		RegisterActivity a = fill("13800000001", "pw1", "pw1");
		click(a, R.id.btn_register);
		String failed = a.getString(R.string.s_m_login_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(AppPreference.I().isLogin());
		// The existing account keeps its password, old, so logging in with pw1 must return an
		// empty reply.
		assertEquals("", post(API + "/Home/User/applogin.html", "username", "13800000001", "password", "pw1"));
	}
}
