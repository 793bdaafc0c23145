/*
 * Sends a uid to the fans-list endpoint through the inherited startLoad. The type argument makes
 * List<UserInfo> the result type that paserJSON is declared to produce from a reply.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.UserInfo;

import java.util.List;

public class GetFansListManager extends AbstractWebLoadManager<List<UserInfo>> {

    /**
     * 获取粉丝列表
     */
    public void getFansList(String uid) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getFansList.html", map);
    }

    @Override
    protected List<UserInfo> paserJSON(String json) {
        return null;
    }

}
