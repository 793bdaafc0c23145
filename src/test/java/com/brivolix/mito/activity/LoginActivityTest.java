/*
 * Tests the third-party sign-in buttons. signIn() presses one, waits for the login screen to
 * finish and returns the UserInfo saved under "UserInfo". serverUser() posts to the registration
 * endpoint for a username and returns the reply's "info" object, which the tests compare with what
 * the app saved.
 */
package com.brivolix.mito.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	private UserInfo signIn(int button) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(button).performClick();
		waitFor(a::isFinishing);
		return (UserInfo) AppContext.getInstance().readObject("UserInfo");
	}

	private static JsonObject serverUser(String username) throws Exception {
		return JsonParser.parseString(post(API + "/Home/User/appregister.html", "username", username, "type", "0"))
				.getAsJsonObject().getAsJsonObject("info");
	}

	@Test
	public void wechatSignInRegistersAndKeepsLoginType() throws Exception {
		UserInfo saved = signIn(R.id.iv_weixin);
		assertTrue(AppPreference.I().isLogin());
		assertEquals(AppContext.getInstance().getString(R.string.s_m_login_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(2, saved.getType());
		JsonObject server = serverUser("wechat_user");
		assertEquals(saved.getUid(), server.get("uid").getAsString());
		assertEquals(saved.getNickname(), server.get("nickname").getAsString());
		assertEquals(2, server.get("type").getAsInt());
	}

	@Test
	public void eachPlatformSendsItsTypeAndKeepsItsLoginType() throws Exception {
		// Each row holds a button, the expected saved type and the expected server type; QQ, for
		// instance, is saved as 1 while the server keeps 4. The users array gives the username
		// each platform registers under.
		int[][] cases = { { R.id.iv_qq, 1, 4 }, { R.id.iv_weibo, 3, 3 }, { R.id.iv_douban, 0, 5 } };
		String[] users = { "qq_user", "sinaweibo_user", "douban_user" };
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][1], signIn(cases[i][0]).getType());
			assertEquals(cases[i][2], serverUser(users[i]).get("type").getAsInt());
		}
	}
}
