/*
 * Adds a document to the user's favourites: addCollection posts uid and doc_id, and Gson parses
 * the reply into a BaseResponse, or the result is null when the body is empty.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

/**
 * 收藏
 * 
 */
public class CollectionManager extends AbstractWebLoadManager<BaseResponse> {

	public void addCollection(String uid, String doc_id) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("doc_id", doc_id);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Member/collection.html";
		startLoad(url, params);
	}

	@Override
	protected BaseResponse paserJSON(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		return new Gson().fromJson(string, BaseResponse.class);
	}

}
