/*
 * Adds a praise to the article identified by doc_id. addPraise sends the id through the inherited
 * startLoad, and paserJSON maps the JSON reply onto a BaseResponse.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

public class PraiseManager extends AbstractWebLoadManager<BaseResponse> {

    /**
     * 添加赞
     */
    public void addPraise(String doc_id) {
        RequestMap map = new RequestMap();
        map.put("doc_id", doc_id);
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Document/praise.html", map);
    }

    @Override
    protected BaseResponse paserJSON(String json) {
        BaseResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            // The reply is a single object, so BaseResponse.class is passed directly. A null or
            // empty json leaves response null, and malformed JSON throws from fromJson.
            response = new Gson().fromJson(json, BaseResponse.class);
        }
        return response;
    }
}
