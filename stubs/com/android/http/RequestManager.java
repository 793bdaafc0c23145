// Stand-in for the HTTP helper library: form POSTs through HttpURLConnection, answered on the main thread.
package com.android.http;

import android.content.Context;
import android.os.Handler;

import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestManager {
	private static final int TIMEOUT = 15000;
	private static final RequestManager instance = new RequestManager();
	private Handler handler;

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, Map<String, String> headers, String url, int tag);

		void onError(String message, int statusCode, String url, int tag);
	}

	public static RequestManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void post(final String url, final RequestMap params, final RequestListener listener, final int tag) {
		listener.onRequest();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				int status = -2;
				String message;
				final Map<String, String> headers = new HashMap<String, String>();
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					byte[] form = params == null ? new byte[0]
							: URLEncodedUtils.format(params.getParamsList(), "UTF-8").getBytes("UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form);
					out.close();
					status = conn.getResponseCode();
					for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
						if (e.getKey() != null) headers.put(e.getKey(), e.getValue().get(0));
					}
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
						in.close();
					}
					body = buf.toString("UTF-8");
					message = status < 400 ? null : conn.getResponseMessage();
				} catch (SocketTimeoutException e) {
					status = -1;
					message = e.toString();
				} catch (Exception e) {
					message = e.toString();
				} finally {
					if (conn != null) conn.disconnect();
				}
				final String response = body;
				final int code = status;
				final String error = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null && code < 400) listener.onSuccess(response, headers, url, tag);
						else listener.onError(error, code, url, tag);
					}
				});
			}
		}).start();
	}
}
