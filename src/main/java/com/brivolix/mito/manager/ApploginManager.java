/*
 * Logs a user in: the username and password are posted over HTTPS, and the whole reply body is
 * mapped by Gson onto UserInfo; an empty reply yields null for OnEnd.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;
import com.google.gson.Gson;
import com.brivolix.mito.bean.UserInfo;

/**
 * 登录
 * 
 */
public class ApploginManager extends AbstractWebLoadManager<UserInfo> {
	
	public void applogin(String username,String password){
		RequestMap params=new RequestMap();
		params.put("username",username);
		params.put("password",password);
		String url="https://www.photo-app.example/index.php?s=/Home/User/applogin.html";
		startLoad(url, params);
	}

	@Override
	protected UserInfo paserJSON(String string) {
		if (!TextUtils.isEmpty(string)) {

			Gson gson = new Gson();
			UserInfo response = gson.fromJson(string, UserInfo.class);
			return response;

		}
		return null;
	}

}
