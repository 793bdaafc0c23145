// Stand-in for a sign-in platform of the share SDK: signs in a stand-in account of that platform.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private final String clientPackage;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(String name, String clientPackage) {
		this.name = name;
		this.clientPackage = clientPackage;
		String id = name.toLowerCase() + "_user";
		db = new PlatformDb(id, name + " user", "");
	}

	public String getName() {
		return name;
	}

	public boolean isClientValid() {
		try {
			ShareSDK.context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
	}

	/**
	 * Reports a fixed name-based account without sign-in or network, where the real SDK fetches
	 * the user's profile from the platform.
	 */
	public void showUser(String account) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", db.getUserId());
				res.put("nickname", db.getUserName());
				res.put("icon", db.getUserIcon());
				if (listener != null) listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}

	public PlatformDb getDb() {
		return db;
	}
}
