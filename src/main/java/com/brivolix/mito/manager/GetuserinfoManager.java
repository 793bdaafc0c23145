/*
 * Sends a uid to the user-info endpoint through the inherited startLoad. The type argument makes
 * UserInfo the result type that paserJSON is declared to return.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.UserInfo;

public class GetuserinfoManager extends AbstractWebLoadManager<UserInfo> {

    /**
     * 获取用户信息
     */
    public void getUserInfo(String uid) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getuserinfo.html", map);
    }

    @Override
    protected UserInfo paserJSON(String json) {
        return null;
    }
}
