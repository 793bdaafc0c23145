package com.brivolix.mito.views.ptr;

import android.view.View;

public interface PtrHandler {

	/** Whether a pull on the content may start a refresh now. */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/** A refresh starts: load, then call frame.refreshComplete(). */
	void onRefreshBegin(PtrFrameLayout frame);
}
