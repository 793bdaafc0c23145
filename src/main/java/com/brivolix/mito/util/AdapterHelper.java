package com.brivolix.mito.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * Finds the row view of an adapter position in the list that shows it.
 */
public class AdapterHelper {

	private AdapterView<?> mAdapterView;

	public void setAdapterView(AdapterView<?> adapterView) {
		mAdapterView = adapterView;
	}

	/**
	 * Returns null while the row is off screen.
	 */
	public View getItemView(int position) {
		int index = position - mAdapterView.getFirstVisiblePosition();
		if (index < 0 || index >= mAdapterView.getChildCount()) {
			return null;
		}
		return mAdapterView.getChildAt(index);
	}
}
