/*
 * Keeps one process-wide instance, created lazily on first use, that reads and writes single
 * values in the default SharedPreferences of the AppContext instance. The login flag is a boolean
 * under the key "is_login" and reads as false until it is first stored.
 */
package com.brivolix.mito;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and login flag, kept in the app's default SharedPreferences.
 */
public class AppPreference {

	private static AppPreference sInstance;

	/**
	 * Synchronized so that two threads calling at once cannot each build an instance.
	 */
	public static synchronized AppPreference I() {
		if (sInstance == null) {
			sInstance = new AppPreference();
		}
		return sInstance;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to storage on the calling thread before it returns.
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public boolean isLogin() {
		return getBoolean("is_login", false);
	}

	public void setLogin(boolean login) {
		putBoolean("is_login", login);
	}
}
