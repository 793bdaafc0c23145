/*
 * Loads one page of all articles, optionally narrowed by a type value. getAllDocument sends the
 * page and type to the endpoint through the inherited startLoad. paserJSON turns a JSON array
 * reply into a List<ShaiArticle>. The class also declares a set of int type codes.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivolix.mito.bean.ShaiArticle;

import java.lang.reflect.Type;
import java.util.List;

public class GetalldocumentManager extends AbstractWebLoadManager<List<ShaiArticle>> {

    /**
     * Int codes run from 0 to 8. getAllDocument takes its type as a String, so a caller using one
     * of these codes sends its decimal text; TYPE_HOT, for example, goes out as "2".
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FEATURED = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_MATCH = 3;
    public static final int TYPE_TRAVEL = 4;
    public static final int TYPE_PHOTOGRAPHY = 5;
    public static final int TYPE_LIFE = 6;
    public static final int TYPE_KIDS = 7;
    public static final int TYPE_OTHER = 8;

    /**
     * 获取所有文章
     */
    public void getAllDocument(int page, String type) {
        RequestMap map = new RequestMap();
        // The int page is sent as decimal text, so 1 becomes "1".
        map.put("page", String.valueOf(page));
        // For a String argument, String.valueOf returns the same text. A null type becomes the
        // four-letter string "null", not an absent parameter.
        map.put("type", String.valueOf(type));
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Document/getalldocument.html", map);
    }

    @Override
    protected List<ShaiArticle> paserJSON(String json) {
        List<ShaiArticle> list = null;
        if (!TextUtils.isEmpty(json)) {
            // TypeToken keeps the element type past erasure. A null or empty json gives null, and
            // malformed JSON throws from fromJson.
            Type type = new TypeToken<List<ShaiArticle>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }
}
