/*
 * Submits a user's profile fields to the server. updateUserInfo puts the uid and seven profile
 * values into one RequestMap and passes it through the inherited startLoad. BaseResponse is the
 * declared result type of paserJSON.
 */
package com.brivolix.mito.manager;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.BaseResponse;

public class UpdateuserinfoManager extends AbstractWebLoadManager<BaseResponse> {

    /**
     * 完善用户信息
     */
    public void updateUserInfo(String uid, String nickname, String sex, String birthday, String qq, String tel,
                               String email, String mydesc) {
        RequestMap map = new RequestMap();
        map.put("uid", uid);// 用户uid
        map.put("nickname", nickname);// 昵称
        map.put("sex", sex);// 性别
        map.put("birthday", birthday);// 生日
        map.put("qq", qq);// qq号
        map.put("tel", tel);// 电话号码
        map.put("email", email);// 邮箱
        map.put("mydesc", mydesc);// 签名
        // All eight keys are added on every call. Values are passed as given, with no trimming or
        // format checks on birthday, tel or email.
        startLoad("http://www.photoshare.example/index.php?s=/InterfaceApp/Member/updateuserinfo.html", map);
    }

    @Override
    protected BaseResponse paserJSON(String json) {
        return null;
    }
}
