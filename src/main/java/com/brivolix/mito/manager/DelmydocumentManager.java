/*
 * Deletes one of the user's documents by posting uid and doc_id. A non-empty reply becomes a
 * BaseResponse through Gson, and an empty one gives OnEnd null.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

/**
 * 删除文档
 * 
 */
public class DelmydocumentManager extends AbstractWebLoadManager<BaseResponse> {

	public void delMyDocumanet(String uid, String doc_id) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("doc_id", doc_id);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Document/delmydocument.html";
		startLoad(url, params);
	}

	@Override
	protected BaseResponse paserJSON(String string) {
		if (!TextUtils.isEmpty(string)) {
			Gson gson = new Gson();
			BaseResponse response = gson.fromJson(string, BaseResponse.class);
			return response;
		}
		return null;
	}

}
