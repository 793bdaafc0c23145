/*
 * Base class for the app's POST requests: a subclass builds a RequestMap and calls startLoad,
 * which sends it through RequestManager and reports to the one OnWebLoadListener set on the
 * instance. The listener gets OnStart when the request begins and, on success, OnSucceed. The body
 * is then parsed by the subclass's paserJSON on an AsyncTask background thread, and the result
 * reaches OnEnd on the main thread. On failure, OnError gets a readable message chosen by status
 * code.
 */
package com.brivolix.mito.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

public abstract class AbstractWebLoadManager<T> {

	private OnWebLoadListener<T> mOnWebLoadListener;
	private static String ENCODING="UTF-8";

	public interface OnWebLoadListener<T> {
		void OnStart();

		void OnEnd(T result);

		void OnError(String message, int statusCode);

		void OnSucceed();
	}

	public void setOnWebLoadListener(OnWebLoadListener<T> mOnWebLoadListener) {
		this.mOnWebLoadListener = mOnWebLoadListener;
	}

	public void startLoad(String url, RequestMap params) {
		RequestManager.getInstance().post(url, params, new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String response, Map<String, String> headers, String requestUrl, int tag) {
				if (mOnWebLoadListener != null) {
					mOnWebLoadListener.OnSucceed();
				}
				if (!TextUtils.isEmpty(response)) {
					Log.e("json", response);
				}
				startPaserJSON(response);

			}

			@Override
			public void onRequest() {
				if (mOnWebLoadListener != null) {
					mOnWebLoadListener.OnStart();
				}
			}

			@Override
			public void onError(String message, int statusCode, String requestUrl, int tag) {
				if (mOnWebLoadListener != null) {
					String[] net_errors = AppContext.getInstance().getResources().getStringArray(R.array.net_error);
					// maps the request status code to a readable message, the last entry is the fallback
					Map<Integer, String> map = new HashMap<Integer, String>();
					map.put(-1, net_errors[0]);
					map.put(-2, net_errors[1]);
					map.put(404, net_errors[2]);
					map.put(500, net_errors[3]);
					// Example: status 503 is not in the map, so errmessage is null and the fifth
					// array entry is used, which means the array needs at least five entries.
					String errmessage = map.get(statusCode);
					if (TextUtils.isEmpty(errmessage)) {
						errmessage = net_errors[4];
					}
					mOnWebLoadListener.OnError(errmessage, statusCode);
				}

			}

		},0);
	}

	/**
	 * Appends a question mark and the UTF-8 URL-encoded pairs, so uid=7 gives the url followed by
	 * ?uid=7; null params return the url as given.
	 */
	public static String getUrlWithQueryString(String url, RequestMap params) {
		if (params != null) {
			String paramString = URLEncodedUtils.format(params.getParamsList(), ENCODING);
			url += "?" + paramString;
		}
		return url;
	}

	private void startPaserJSON(String json) {
		// Each response gets its own task because an AsyncTask instance can be executed only once.
		new JSONPaserTask().execute(json);
	}

	protected abstract T paserJSON(String json);

	class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			T result=null;
			try {
				// Any exception from paserJSON, such as a Gson syntax error, is printed and turned
				// into a null result, so OnEnd can receive null for a bad body.
				result = paserJSON(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnEnd(result);
			}
		}

	}

}
