/*
 * Extends a grid so that scrolling to its last row asks a listener for more data, while still
 * passing scroll events to any listener the caller sets. An internal scroll listener is installed
 * on the superclass, and the overridden setOnScrollListener only stores the caller's listener for
 * forwarding. A load is requested once per cycle: the loading flag stays set until
 * onLoadMoreComplete is called, and setHasMore(false) stops further requests.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class LoadMoreGridView extends GridView {
	
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	
	private int mCurrentScrollState;
	
	private boolean mIsLoading;
	
	private boolean mHasMore = true;
	
	private OnLoadMoreListener mOnLoadMoreListener;
	
	private OnScrollListener mOnScrollListener;
	
	public LoadMoreGridView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The internal listener is a field initializer, so it already exists when the constructors
	 * call this.
	 */
	private void init(Context context) {
		super.setOnScrollListener(mSuperOnScrollListener);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}
	
	/**
	 * Should call when data is load complete
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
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
			
			// No load is requested when every item fits on screen, since there is nothing further
			// to scroll to.
			if (visibleItemCount == totalItemCount) {
				return;
			}
			
			// Example: first 10, visible 6 and total 16 give 16 >= 16, so a load fires if a scroll
			// is in progress and more data exists.
			if (!mIsLoading &&
					(firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (mCurrentScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
					if (mHasMore) {
						mIsLoading = true;
						if (mOnLoadMoreListener != null) {
							mOnLoadMoreListener.onLoadMore();
						}
					}
				}
			}
		}
	};

}
