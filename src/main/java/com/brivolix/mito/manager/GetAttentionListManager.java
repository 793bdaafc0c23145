/*
 * Requests the list of users that a given uid follows and turns the JSON reply into UserInfo
 * beans. getAttentionList puts the uid into a RequestMap and hands it, with the endpoint, to the
 * inherited startLoad. paserJSON maps a reply string to the List<UserInfo> type that this class
 * fixes as the base class's type argument.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivolix.mito.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.List;

public class GetAttentionListManager extends AbstractWebLoadManager<List<UserInfo>> {

    /**
     * 获取关注人列表
     */
    public void getAttentionList(String uid) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getAttentionList.html", map);
    }

    @Override
    protected List<UserInfo> paserJSON(String json) {
        List<UserInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the element type, which erasure would drop
            // from a plain List.class. A null or empty json skips parsing and returns null.
            // Malformed JSON makes Gson throw from fromJson, and nothing here catches it.
            Type type = new TypeToken<List<UserInfo>>() {
            }.getType();
            list = new Gson().fromJson(json, type);
        }
        return list;
    }
}
