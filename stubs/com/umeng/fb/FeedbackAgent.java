// Stand-in for the feedback service agent: one conversation kept on the device.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FeedbackAgent {
	public static final String PREFS = "feedback";
	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public Conversation getDefaultConversation() {
		String id = prefs.getString("default_conversation", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("default_conversation", id).commit();
		}
		return new Conversation(id);
	}

	public static class Conversation {
		private final String id;

		Conversation(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
