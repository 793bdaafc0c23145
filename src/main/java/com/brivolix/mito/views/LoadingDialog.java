package com.brivolix.mito.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brivolix.mito.R;

/**
 * Dialog with a spinner and a message, shown while work runs.
 */
public class LoadingDialog extends Dialog {

	private TextView mMsg;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		mMsg = (TextView) findViewById(R.id.loading_txt);
	}

	public void setMsg(int resId) {
		mMsg.setText(resId);
	}

	public void setMsg(String msg) {
		mMsg.setText(msg);
	}
}
