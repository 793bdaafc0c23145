/*
 * Requests a user's follow count by posting uid, but paserJSON returns null for any reply, so
 * OnEnd always receives null.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.Count;

/**
 * 获取关注数量
 * 
 */
public class GetAttentionCountManager extends AbstractWebLoadManager<Count> {

	public void getAttentionCount(String uid) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Member/getAttentionCount.html";
		startLoad(url, params);
	}

	@Override
	protected Count paserJSON(String string) {
		return null;
	}

}
