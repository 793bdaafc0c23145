// Stand-in for the share SDK's Douban platform.
package cn.sharesdk.douban;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {
	public static final String NAME = "Douban";

	public Douban() {
		super(NAME, "com.douban.frodo");
	}
}
