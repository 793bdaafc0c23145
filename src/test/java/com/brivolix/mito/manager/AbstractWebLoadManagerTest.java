/*
 * Checks how the web load manager reports a request through its listener. It maps each kind of
 * failure to a status code and message, and passes parsed or unparsable answers to OnEnd. It also
 * checks how parameters are encoded into a query string. load records each callback as a string in
 * a list that it returns at once. The list fills later, as the request finishes, so the tests wait
 * for its size.
 */
package com.brivolix.mito.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.http.RequestMap;
import com.brivolix.mito.AppTestBase;
import com.brivolix.mito.bean.ShaiState;
import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class AbstractWebLoadManagerTest extends AppTestBase {

	/**
	 * OnEnd records the parsed sai value, or null when there is no parsed result.
	 */
	private static List<String> load(String url, RequestMap params) {
		final List<String> events = new ArrayList<String>();
		GetmystateManager manager = new GetmystateManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ShaiState>() {
			public void OnStart() {
				events.add("start");
			}

			public void OnEnd(ShaiState result) {
				events.add("end " + (result == null ? null : result.getSai()));
			}

			public void OnError(String message, int statusCode) {
				events.add(statusCode + " " + message);
			}

			public void OnSucceed() {
				events.add("succeed");
			}
		});
		manager.startLoad(url, params);
		return events;
	}

	/**
	 * Pairs alternating keys and values; an odd count throws at kv[i + 1].
	 */
	private static RequestMap map(String... kv) {
		RequestMap m = new RequestMap();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void requestErrorsMapToNetErrorMessages() throws Exception {
		UserInfo ann = login("ann");
		// silent accepts connections into its backlog but never answers, so that request can only
		// time out. closed frees a port that nothing listens on, so that connection is refused.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		closed.close();
		List<String> timeout = load("http://www.photo-app.example:" + silent.getLocalPort() + "/", null);
		List<String> refused = load("http://www.photo-app.example:" + closed.getLocalPort() + "/", null);
		List<String> missing = load("http://images.example/missing.jpg", null);
		List<String> failing = load(API + "InterfaceApp/Document/adddocument", map("uid", ann.getUid(), "description", "x"));
		// %zz is not a valid percent escape; the test expects it reported as status 400.
		List<String> bad = load(API + "%zz", null);

		// The timeout case gets up to 30 seconds of main-looper idling before the silent server is
		// closed.
		long end = System.currentTimeMillis() + 30000;
		while (timeout.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		silent.close();
		// Each of the four remaining loads ends with two events, start and one error, so 4 × 2 =
		// 8.
		waitFor(() -> refused.size() + missing.size() + failing.size() + bad.size() == 8);
		assertEquals("[start, -1 The request timed out]", timeout.toString());
		assertEquals("[start, -2 No network connection]", refused.toString());
		assertEquals("[start, 404 Not found (404)]", missing.toString());
		assertEquals("[start, 500 Server error (500)]", failing.toString());
		assertEquals("[start, 400 Network error, please try again]", bad.toString());
	}

	@Test
	public void answersReachOnEndParsedOrNull() throws Exception {
		UserInfo ann = login("ann");
		String doc = publish(ann, "Walk");
		// The state answer parses into a ShaiState with sai 1 after one publish. The article page
		// does not parse, yet OnSucceed still fires and OnEnd gets null.
		List<String> state = load(API + "/InterfaceApp/Member/getmystate.html", map("uid", ann.getUid()));
		List<String> page = load(API + "/Index/Index/shai/doc_id/" + doc, null);
		waitFor(() -> state.size() == 3 && page.size() == 3);
		assertEquals("[start, succeed, end 1]", state.toString());
		assertEquals("[start, succeed, end null]", page.toString());
	}

	@Test
	public void queryStringIsAppendedEncoded() {
		// A space becomes +, ü becomes its UTF-8 bytes %C3%BC and & becomes %26. Null parameters
		// leave the URL as it is, with no question mark.
		assertEquals("http://h.example/p?a=x+y&b=%C3%BC%26", AbstractWebLoadManager.getUrlWithQueryString("http://h.example/p", map("a", "x y", "b", "ü&")));
		assertEquals("http://h.example/p", AbstractWebLoadManager.getUrlWithQueryString("http://h.example/p", null));
	}
}
