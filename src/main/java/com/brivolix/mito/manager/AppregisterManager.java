/*
 * Registers an account, either local or through one of the listed login types, and builds a
 * UserInfo from the reply's info object for OnEnd.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.brivolix.mito.bean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class AppregisterManager extends AbstractWebLoadManager<UserInfo> {
	
	/**
	 * Sent as a decimal string by appregisterManager, so TYPE_QQ goes out as "4".
	 */
	public static int TYPE_LOCAL=1;
	public static int TYPE_WEIXIN=2;
	public static int TYPE_WEIBO=3;
	public static int TYPE_QQ=4;
	public static int TYPE_DOUBAN=5;

	public void appregisterManager(String username, String password, int type, String nickname, String imageurl) {
		RequestMap params = new RequestMap();
		params.put("username", username);
		params.put("password", password);
		params.put("type", String.valueOf(type));
		params.put("nickname", nickname);
		params.put("imageurl", imageurl);
		String url = "https://www.photo-app.example/index.php?s=/Home/User/appregister.html";
		startLoad(url, params);
	}

	@Override
	protected UserInfo paserJSON(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		// Fields are copied one by one from the nested info object, and optString gives an empty
		// string for a missing key, so absent fields become "" rather than null. When there is no
		// info object, or the body is not JSON, the result is null.
		try {
			JSONObject jsonObject = new JSONObject(string);
			if (jsonObject != null) {
				JSONObject infoJson = jsonObject.optJSONObject("info");
				if (infoJson != null) {
					UserInfo info = new UserInfo();
					info.setBirthday(infoJson.optString("birthday"));
					info.setEmail(infoJson.optString("email"));
					info.setHead_img(infoJson.optString("head_img"));
					info.setMoney(infoJson.optString("money"));
					info.setMydesc(infoJson.optString("mydesc"));
					info.setNickname(infoJson.optString("nickname"));
					info.setQq(infoJson.optString("qq"));
					info.setSex(infoJson.optString("sex"));
					info.setStatus(infoJson.optString("status"));
					info.setTel(infoJson.optString("tel"));
					info.setUid(infoJson.optString("uid"));
					return info;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
