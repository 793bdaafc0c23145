/*
 * Fetches the full detail of one article by its doc_id. getDocumentById sends the id through the
 * inherited startLoad. paserJSON maps a single JSON object reply onto an ArticleDetail.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.ArticleDetail;

public class GetdocumentbyidManager extends AbstractWebLoadManager<ArticleDetail> {

    /**
     * 根据文章id获取文章详细
     */
    public void getDocumentById(String doc_id) {
        RequestMap map = new RequestMap();
        map.put("doc_id", doc_id);
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Document/getdocumentbyid.html", map);
    }

    @Override
    protected ArticleDetail paserJSON(String json) {
        ArticleDetail detail = null;
        if (!TextUtils.isEmpty(json)) {
            // The reply is a single object, not a list, so the plain class literal is enough and
            // no TypeToken is needed. A null or empty json leaves detail null.
            detail = new Gson().fromJson(json, ArticleDetail.class);
        }
        return detail;
    }
}
