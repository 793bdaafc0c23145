// Stand-in for the sign-in and share service SDK: holds the context and the known platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	static Context context;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Registers four fixed platforms; the real SDK reads them from configuration.
	 */
	public static void initSDK(Context c) {
		context = c.getApplicationContext();
		if (platforms.isEmpty()) {
			for (Platform p : new Platform[] { new Wechat(), new QQ(), new SinaWeibo(), new Douban() }) {
				platforms.put(p.getName(), p);
			}
		}
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}
}
