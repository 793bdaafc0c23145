/*
 * Updates a user's head image. uploadImage sends the uid and the head_img string through the
 * inherited startLoad. paserJSON maps the JSON object reply onto a UserImg bean.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.UserImg;

public class UploadImgManager extends AbstractWebLoadManager<UserImg> {

    /**
     * 上传用户头像
     */
    public void uploadImage(String uid, String head_img) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        map.put("head_img", head_img);// 头像图片
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/updateHeadImg.html", map);
    }

    @Override
    protected UserImg paserJSON(String json) {
        UserImg data = null;
        if (!TextUtils.isEmpty(json)) {
            // A single object reply needs only the class literal. A null or empty json leaves data
            // null, and malformed JSON throws from fromJson.
            data = new Gson().fromJson(json, UserImg.class);
        }
        return data;
    }
}
