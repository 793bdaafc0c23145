// Stand-in for the push service agent: there is no push service here, so it has nothing to do.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}
}
