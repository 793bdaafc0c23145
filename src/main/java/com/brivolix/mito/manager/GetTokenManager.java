/*
 * Fetches a token string from the server without sending any parameters. paserJSON reads the
 * "token" field out of a JSON object reply, and that string becomes this manager's result.
 */
package com.brivolix.mito.manager;

import android.text.TextUtils;

import com.android.http.RequestMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenManager extends AbstractWebLoadManager<String> {

    /**
     * 获取token
     */
    public void getToken() {
        RequestMap map = new RequestMap();
        // The map has no entries, so the request carries no parameters.
        startLoad("https://www.photoshare.example/index.php?s=/InterfaceApp/Qiniu/getToken", map);
    }

    @Override
    protected String paserJSON(String json) {
        String token = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string, not null, when the "token" key is absent. A
                // body that is not a JSON object throws here, is caught below and leaves token
                // null.
                token = jsonObject.optString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return token;
    }
}
