/*
 * Wraps a given layout in a dialog pinned to the bottom of the screen at full display width,
 * closed by touching outside it. The dialog is returned unshown for the caller to display.
 */
package com.brivolix.mito.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivolix.mito.R;

public class ActionSheet {

	public static Dialog showActionSheet(Context context, View layout) {
		Dialog dlg = new Dialog(context, R.style.ActionSheet);
		Window w = dlg.getWindow();
		w.setContentView(layout);
		WindowManager.LayoutParams lp = w.getAttributes();
		// The cast requires an Activity context; any other context throws ClassCastException.
		Display d = ((Activity) context).getWindow().getWindowManager()
				.getDefaultDisplay(); // 获取手机屏幕的大小
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		lp.width = d.getWidth();
		dlg.getWindow().setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		return dlg;
	}
}
