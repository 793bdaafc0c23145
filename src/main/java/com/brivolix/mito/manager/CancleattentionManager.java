/*
 * Unfollows a user by posting uid and fuid. The reply body goes straight to Gson as a
 * BaseResponse, and any exception it throws is caught by the base task, so OnEnd gets null.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

/**
 * 取消关注
 * 
 */
public class CancleattentionManager extends AbstractWebLoadManager<BaseResponse> {
	
	public void cancleAttention(String uid, String fuid) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("fuid", fuid);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Member/cancleattention.html";
		startLoad(url, params);
	}

	@Override
	protected BaseResponse paserJSON(String string) {
		return new Gson().fromJson(string, BaseResponse.class);
	}

}
