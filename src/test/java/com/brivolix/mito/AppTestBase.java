package com.brivolix.mito;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.brivolix.mito.backend.BackendServer;
import com.brivolix.mito.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh backend stand-in; helpers to seed it and to wait for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String API = "http://www.photo-app.example/index.php?s=";

	@Before
	public void startBackend() throws Exception {
		httpDown(false);
		BackendServer.start();
		BackendServer.reset();
	}

	/** Sends the JVM's cleartext HTTP to a closed port, as a dropped network does, until called with false; HTTPS still goes through. */
	protected static void httpDown(boolean down) {
		if (down) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "1");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Runs the main looper until the condition holds (the app answers on it from other threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Flings the list or grid towards its end, as a user's scroll does, running the main looper meanwhile. */
	protected static void scrollToEnd(AbsListView list) {
		list.smoothScrollBy(20000, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A form POST straight to the backend stand-in, as the test's own seeding. */
	protected static String post(String url, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Registers an account on the backend and stores it as the app does after a login. */
	protected static UserInfo login(String username) throws Exception {
		JsonObject answer = new Gson().fromJson(post(API + "/Home/User/appregister.html", "username", username,
				"password", "secret", "type", "1", "nickname", username, "imageurl", ""), JsonObject.class);
		answer.getAsJsonObject("info").remove("type");
		UserInfo user = new Gson().fromJson(answer.get("info"), UserInfo.class);
		AppContext.getInstance().saveObject(user, UserInfo.class.getSimpleName());
		AppPreference.I().setLogin(true);
		return user;
	}

	/** Publishes an article for the user on the backend; returns its doc id. */
	protected static String publish(UserInfo user, String title) throws Exception {
		return new Gson().fromJson(post(API + "InterfaceApp/Document/adddocument", "uid", user.getUid(),
				"title", title, "img_face", "http://images.example/face.jpg", "file_path", "",
				"description", "[{\"description\":\"" + title + " text\"}]", "imgurl", "[{\"imgurl\":\"\"}]",
				"fontsize", "[{\"fontsize\":\"16\"}]", "fontcolor", "[{\"fontcolor\":\"#232323\"}]"),
				JsonObject.class).get("state").getAsString();
	}
}
