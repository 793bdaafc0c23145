package com.brivolix.mito.activity;

import android.os.Bundle;

import com.brivolix.mito.R;

/**
 * Tells how to get the password back; there is no server call for it.
 */
public class ForgetPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
	}
}
