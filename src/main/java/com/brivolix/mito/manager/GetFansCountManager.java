/*
 * Sends a uid to the fans-count endpoint through the inherited startLoad. The type argument makes
 * Count the result type that paserJSON is declared to return for a reply.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.Count;

public class GetFansCountManager extends AbstractWebLoadManager<Count> {

    /**
     * 获取粉丝总数
     */
    public void getFansCount(String uid) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/getFansCount.html", map);
    }

    @Override
    protected Count paserJSON(String json) {
        return null;
    }

}
