/*
 * Loads one page of a user's activity as ShaiArticle beans. getActivity sends the uid and page
 * number to the endpoint through the inherited startLoad. paserJSON turns a JSON array reply into
 * the List<ShaiArticle> result.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivolix.mito.bean.ShaiArticle;

import java.lang.reflect.Type;
import java.util.List;

public class GetactivityManager extends AbstractWebLoadManager<List<ShaiArticle>> {

    /**
     * 获取用户动态
     */
    public void getActivity(String uid, int page) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        // The int is sent as decimal text, so page 2 goes out as "2". Nothing checks its range, so
        // zero or negative pages are sent as given.
        map.put("page", String.valueOf(page));// 分页标记
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getactivity.html", map);
    }

    @Override
    protected List<ShaiArticle> paserJSON(String json) {
        List<ShaiArticle> list = null;
        if (!TextUtils.isEmpty(json)) {
            // TypeToken keeps the generic element type that erasure would lose. A null or empty
            // json gives a null list, and malformed JSON throws from fromJson.
            Type type = new TypeToken<List<ShaiArticle>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }
}
