/*
 * Follows another user: addAttention posts the user's uid and the target fuid, and Gson reads a
 * non-empty reply as a BaseResponse, while an empty one gives OnEnd null.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

/**
 * 关注
 * 
 */
public class AttentionManager extends AbstractWebLoadManager<BaseResponse> {

	public void addAttention(String uid, String fuid) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("fuid", fuid);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Member/attention.html";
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
