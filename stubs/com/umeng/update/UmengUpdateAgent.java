// Stand-in for the update service agent: the service is not reachable, so a check reports 3 (time out).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_TIMEOUT = 3;
	private static UmengUpdateListener listener;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onUpdateReturned(STATUS_TIMEOUT, null);
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/**
	 * Ignores updateInfo and shows a fixed message, unlike the real agent, whose dialog shows the
	 * update's details.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setMessage("A new version is available.")
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
