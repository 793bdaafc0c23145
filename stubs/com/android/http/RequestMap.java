// Stand-in for the HTTP helper library's request parameter map.
package com.android.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestMap {
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public List<NameValuePair> getParamsList() {
		return params;
	}
}
