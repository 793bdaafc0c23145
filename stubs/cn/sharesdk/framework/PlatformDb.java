// Stand-in for the share SDK's per-platform account store.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId, userName, userIcon;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
