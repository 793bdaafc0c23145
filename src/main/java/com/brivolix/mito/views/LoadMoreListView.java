/*
 * Adds a hidden footer and installs its own scroll listener on the list. setOnScrollListener is
 * overridden to store the caller's listener, and the internal listener passes every callback on to
 * it first. A scroll that is not idle and reaches the last row starts a load, if more is expected
 * and none is running. Starting a load marks it as running, shows the footer and calls onLoadMore
 * once. Callers must call onLoadMoreComplete to hide the footer and allow the next load, and
 * setHasMore(false) to stop loading.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brivolix.mito.R;

/**
 * ListView that calls OnLoadMoreListener when a user scroll reaches the last row, and shows the
 * load_more_footer until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * The last state from onScrollStateChanged, so a load starts only during a drag or fling and
	 * not on layout passes.
	 */
	private int mCurrentScrollState;

	/**
	 * Blocks a second onLoadMore until onLoadMoreComplete clears it.
	 */
	private boolean mIsLoading;

	private boolean mHasMore = true;

	private OnLoadMoreListener mOnLoadMoreListener;

	private OnScrollListener mOnScrollListener;

	private View mFooter;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		mFooter = footer.findViewById(R.id.load_more_footer);
		mFooter.setVisibility(View.GONE);
		// Added as not selectable with no data, so taps on the footer do not count as item clicks.
		addFooterView(footer, null, false);
		// Calls super because this class's own setOnScrollListener only stores the listener.
		super.setOnScrollListener(mSuperOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	private OnScrollListener mSuperOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mCurrentScrollState = scrollState;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// When every row fits on screen, the footer included, nothing loads. For example, 5
			// rows plus the footer, all visible, give 6 == 6.
			if (visibleItemCount == totalItemCount) {
				return;
			}
			// With first 10, visible 6 and total 16, the sum 16 reaches the total and a load
			// starts.
			if (!mIsLoading && mHasMore && mCurrentScrollState != OnScrollListener.SCROLL_STATE_IDLE
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				mIsLoading = true;
				mFooter.setVisibility(View.VISIBLE);
				if (mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore();
				}
			}
		}
	};
}
