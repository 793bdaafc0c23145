/*
 * Loads one page of articles belonging to a given uid. getAllDocumentByUid sends the uid and page
 * to the document endpoint through the inherited startLoad. paserJSON converts a JSON array reply
 * into a List<ShaiArticle>.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivolix.mito.bean.ShaiArticle;

import java.lang.reflect.Type;
import java.util.List;

public class GetalldocumentByUidManager extends AbstractWebLoadManager<List<ShaiArticle>> {

    /**
     * 根据用户id获取用户的文章
     */
    public void getAllDocumentByUid(String uid, int page) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);
        // The page is sent as decimal text, so 3 becomes "3". Nothing checks its range.
        map.put("page", String.valueOf(page));
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Document/getalldocumentByUid.html", map);
    }

    @Override
    protected List<ShaiArticle> paserJSON(String json) {
        List<ShaiArticle> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken subclass carries the List<ShaiArticle> element type past erasure.
            // Empty or null input returns null, and malformed JSON throws from Gson.
            Type type = new TypeToken<List<ShaiArticle>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }
}
