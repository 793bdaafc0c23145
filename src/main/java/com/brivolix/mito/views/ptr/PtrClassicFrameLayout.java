/*
 * Inflates the classic header and sets it as the PtrFrameLayout header, then updates it in
 * onUiState. The spinner shows only while refreshing, the title text follows the state, and the
 * last-update text is refreshed when a pull starts. On completion the current time is stored in
 * private preferences under the key set by setLastUpdateTimeRelateObject. Without that key no time
 * is stored or shown.
 */
package com.brivolix.mito.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivolix.mito.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PtrFrameLayout with the classic header: pull, release and refreshing texts, a spinner while
 * refreshing and the time of the last update for the object set by setLastUpdateTimeRelateObject.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private TextView mTitle;
	private TextView mLastUpdate;
	private View mProgress;
	private String mLastUpdateKey;

	public PtrClassicFrameLayout(Context context) {
		this(context, null);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.cube_ptr_classic_default_header, this, false);
		mTitle = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
		mLastUpdate = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
		mProgress = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
		setHeaderView(header);
	}

	public void setLastUpdateTimeRelateObject(Object object) {
		// The key is the object's class name, so every instance of one class shares a single
		// stored time.
		mLastUpdateKey = object.getClass().getName();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("cube_ptr_classic_last_update", Context.MODE_PRIVATE);
	}

	@Override
	protected void onUiState(int state) {
		// The spinner visibility is set before the switch, so it is right for every state,
		// including ones the switch does not handle.
		mProgress.setVisibility(state == UI_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case UI_PULL:
			// The pull title depends on isPullToRefresh.
			mTitle.setText(isPullToRefresh() ? R.string.cube_ptr_pull_down_to_refresh : R.string.cube_ptr_pull_down);
			showLastUpdate();
			break;
		case UI_RELEASE:
			mTitle.setText(R.string.cube_ptr_release_to_refresh);
			break;
		case UI_REFRESHING:
			mTitle.setText(R.string.cube_ptr_refreshing);
			break;
		case UI_COMPLETE:
			mTitle.setText(R.string.cube_ptr_refresh_complete);
			if (mLastUpdateKey != null) {
				// apply writes to disk in the background, and the value can be read back in memory
				// right away.
				prefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
			}
			break;
		}
	}

	private void showLastUpdate() {
		// -1 means no stored time, or no key, and hides the view.
		long last = mLastUpdateKey == null ? -1 : prefs().getLong(mLastUpdateKey, -1);
		mLastUpdate.setVisibility(last < 0 ? View.GONE : View.VISIBLE);
		if (last < 0) return;
		long s = (System.currentTimeMillis() - last) / 1000;
		// 90 s shows 1 minute ago and 7200 s shows 2 hours ago; at a day or more the stored time
		// is shown as month-day hour:minute.
		String ago = s < 60 ? getContext().getString(R.string.cube_ptr_seconds_ago, s)
				: s < 3600 ? getContext().getString(R.string.cube_ptr_minutes_ago, s / 60)
				: s < 86400 ? getContext().getString(R.string.cube_ptr_hours_ago, s / 3600)
				: new SimpleDateFormat("MM-dd HH:mm").format(new Date(last));
		mLastUpdate.setText(getContext().getString(R.string.cube_ptr_last_update, ago));
	}
}
