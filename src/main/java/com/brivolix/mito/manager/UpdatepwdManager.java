/*
 * Changes a user's password. updatepwd sends the uid, the current password and the new password in
 * one form map through the inherited startLoad. paserJSON maps the JSON reply onto a BaseResponse.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.BaseResponse;

public class UpdatepwdManager extends AbstractWebLoadManager<BaseResponse> {

    /**
     * 修改密码
     */
    public void updatepwd(String uid, String password, String new_password) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);
        map.put("password", password);
        map.put("new_password", new_password);
        // This endpoint sits under the Home/User path, not InterfaceApp, and is called over https.
        startLoad("https://www.photoshare.example/index.php?s=/Home/User/updatepwd.html", map);
    }

    @Override
    protected BaseResponse paserJSON(String json) {
        BaseResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            // A single-object reply is mapped straight onto BaseResponse. A null or empty json
            // yields null, and malformed JSON throws from Gson.
            response = new Gson().fromJson(json, BaseResponse.class);
        }
        return response;
    }

}
