/*
 * Hosts a feedback screen: a FeedbackAgent supplies the default conversation's id, and a
 * FeedbackFragment for that conversation is added to the container view.
 */
package com.brivolix.mito.activity;

import android.os.Bundle;

import com.brivolix.mito.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;

/**
 * 反馈
 *
 */
public class FeedbackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		FeedbackAgent mAgent = new FeedbackAgent(sInstance);
		String mConversationId = mAgent.getDefaultConversation().getId();
		getSupportFragmentManager().beginTransaction()
                .add(R.id.container, FeedbackFragment.newInstance(mConversationId))
                .commit();
	}
	
}
