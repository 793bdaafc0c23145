/*
 * Shared activity base: onCreate reports app start to the push agent and stores this in sInstance,
 * which subclasses use as their context.
 */
package com.brivolix.mito.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity {
	
	protected BaseActivity sInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		
		sInstance = this;
		
	}

	/**
	 * The empty body writes nothing to outState and skips the superclass's saving of instance
	 * state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}
