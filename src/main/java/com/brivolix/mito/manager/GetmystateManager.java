/*
 * Fetches a ShaiState for a given uid. getMyState sends the uid through the inherited startLoad,
 * and paserJSON maps a single JSON object reply onto that bean.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.ShaiState;

public class GetmystateManager extends AbstractWebLoadManager<ShaiState> {

    /**
     * 获取用户状态
     */
    public void getMyState(String uid) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getmystate.html", map);
    }

    @Override
    protected ShaiState paserJSON(String json) {
        ShaiState state = null;
        if (!TextUtils.isEmpty(json)) {
            // The reply is one object, so the class literal suffices. A null or empty json yields
            // null, and a malformed body throws from Gson.
            state = new Gson().fromJson(json, ShaiState.class);
        }
        return state;
    }
}
