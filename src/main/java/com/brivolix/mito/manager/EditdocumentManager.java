/*
 * Updates an existing document identified by doc_id, sending the same fields as a new document:
 * title, cover, and the text, image, font size and colour lists, each serialized to JSON by Gson.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.ShaiColor;
import com.brivolix.mito.bean.ShaiFont;
import com.brivolix.mito.bean.ShaiImage;
import com.brivolix.mito.bean.ShaiText;

import java.util.List;

/**
 * 修改文档
 * 
 */
public class EditdocumentManager extends AbstractWebLoadManager<BaseResponse> {

	public void editDocument(String uid, String doc_id, String title, String img_face, List<ShaiText> description, List<ShaiImage> imgurl, List<ShaiFont> fontsize, List<ShaiColor> fontcolor) {
		RequestMap params = new RequestMap();
		params.put("uid", uid);
		params.put("doc_id", doc_id);
		params.put("title", title);
		params.put("img_face", img_face);
		// file_path is always posted empty.
		params.put("file_path", "");
		params.put("description", new Gson().toJson(description));
		params.put("imgurl", new Gson().toJson(imgurl));
		params.put("fontsize", new Gson().toJson(fontsize));
		params.put("fontcolor", new Gson().toJson(fontcolor));
		String url = "http://www.photo-app.example/index.php?s=InterfaceApp/Document/editdocument";
		startLoad(url, params);
	}

	@Override
	protected BaseResponse paserJSON(String string) {
		// A non-empty reply is parsed into a BaseResponse, and an empty one makes OnEnd receive
		// null.
		if (!TextUtils.isEmpty(string)) {
			Gson gson=new Gson();
			BaseResponse result = gson.fromJson(string, BaseResponse.class);
			return result;
		}
		return null;
	}

}
