/*
 * Removes a document from a user's favourites by posting uid and doc_id. paserJSON returns null
 * for every reply, so callers learn the outcome only through OnSucceed or OnError.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.BaseResponse;

/**
 * 取消收藏
 * 
 */
public class CanclecollectionManager extends AbstractWebLoadManager<BaseResponse> {
	
	public void cancleCollection(String uid, String doc_id) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("doc_id", doc_id);
		String url = "http://www.photo-app.example/index.php?s=/InterfaceApp/Member/canclecollection.html";
		startLoad(url, params);
	}

	@Override
	protected BaseResponse paserJSON(String string) {
		return null;
	}

}
