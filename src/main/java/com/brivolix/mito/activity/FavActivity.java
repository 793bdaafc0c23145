/*
 * Shows the signed-in user's collected articles in a grid, with pull-to-refresh and load-more
 * paging. A refresh sets page to 1 and replaces both the list and the adapter. Scrolling to the
 * end increments page and appends to the list. Both paths go through loadFav, whose listener hides
 * the footer, ends both loading indicators and passes any non-null result to setupView. A failed
 * load-more moves page back one, and tapping a cell opens ArticleDetailActivity with that article.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.GridArticleAdapter;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.GetmycollectionManager;
import com.brivolix.mito.views.LoadMoreGridView;
import com.brivolix.mito.views.ptr.PtrClassicFrameLayout;
import com.brivolix.mito.views.ptr.PtrDefaultHandler;
import com.brivolix.mito.views.ptr.PtrFrameLayout;
import com.brivolix.mito.views.ptr.PtrHandler;

import java.util.List;

/**
 * 收藏
 *
 */
public class FavActivity extends BaseActivity {

	private LoadMoreGridView article_girdview;
	
	/**
	 * Footer shown only while a load-more request runs; loadFav checks it for null before changing
	 * its visibility.
	 */
	private View footer_view;
	
	/**
	 * 1-based number of the page last requested: set to 1 by refresh, raised by load-more, and
	 * lowered again when a load-more fails.
	 */
	private int page = 1;
	
	private GridArticleAdapter mFavAdapter;
	
	private PtrClassicFrameLayout mPtrFrame;
	
	/**
	 * Backing list shared with mFavAdapter; only the refresh path in setupView assigns it, and the
	 * load-more path appends to it.
	 */
	private List<ShaiArticle> mShaiArticles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fav);
		
		initView();
	}
	
	private void initView() {
		
		article_girdview = (LoadMoreGridView)this.findViewById(R.id.gridView);
		footer_view = findViewById(R.id.load_more_footer);
		
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.store_house_ptr_frame);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Refresh always restarts at page 1, and loadMore=false makes setupView replace
				// the list instead of appending.
				page = 1;
				loadFav(page,false);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content , header);
			}
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Gesture and header animation settings for the pull frame; FriendDynActivity uses the
		// same values.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Starts a refresh automatically 150 ms after setup, posted so it runs after initView
		// returns.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 150);
		
		  
		article_girdview.setOnLoadMoreListener(new LoadMoreGridView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// page is advanced before the request is made; OnError undoes this if the call
				// fails.
				page++;
				loadFav(page,true);
			}
		});
		article_girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				// The tapped item is passed under the class's simple name as key, so the detail
				// screen must read it with that same key.
				ShaiArticle shaiArticle = (ShaiArticle) parent.getAdapter().getItem(position);
				Intent intent = new Intent(sInstance, ArticleDetailActivity.class);
				intent.putExtra(ShaiArticle.class.getSimpleName(), shaiArticle);
				startActivity(intent);
			}
		});
	}
	
	private void loadFav(int page, final boolean loadMore) {
		// User record cached by AppContext under the class's simple name; its uid selects whose
		// collection is fetched.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		GetmycollectionManager manager = new GetmycollectionManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ShaiArticle>>() {
			@Override
			public void OnStart() {
				if(loadMore && footer_view != null) footer_view.setVisibility(View.VISIBLE);
			}
			@Override
			public void OnError(String error, int errorCode) {
				// The UI cleanup here runs only when the error message is non-empty, while the
				// page rollback below runs on every error.
				if(!TextUtils.isEmpty(error)) {
					if(loadMore && footer_view != null)
					footer_view.setVisibility(View.GONE);
					article_girdview.onLoadMoreComplete();
					mPtrFrame.refreshComplete();
				}
				// The field is named explicitly because the parameter page shadows it. For
				// example, a failed request for page 3 leaves page at 2, so the next scroll asks
				// for page 3 again.
				if(loadMore) FavActivity.this.page--;
			}
			@Override
			public void OnSucceed() {}
			@Override
			public void OnEnd(List<ShaiArticle> result) {
				if(loadMore && footer_view != null)
				footer_view.setVisibility(View.GONE);
				article_girdview.onLoadMoreComplete();
				mPtrFrame.refreshComplete();
				// A null result still ends the loading indicators but leaves the current list and
				// the has-more flag unchanged.
				if(result != null) {
					setupView(result, loadMore);
				}
			}
		});
		manager.getMyCollection(userInfo.getUid(), page);
	}
	
	private void setupView(List<ShaiArticle> result, boolean loadMore) {
		
		if(loadMore) {
			mShaiArticles.addAll(result);
			mFavAdapter.notifyDataSetChanged();
		}
		else {
			// Refresh discards previously appended pages and binds a new adapter to the returned
			// list.
			mShaiArticles = result;
			mFavAdapter = new GridArticleAdapter(sInstance, mShaiArticles);
			article_girdview.setAdapter(mFavAdapter);
		}
		
		// A page with fewer than 5 items is treated as the last one: 3 results turn load-more off,
		// while 5 or more keep it on.
		if(result.size() < 5) {// 显示“已加载完毕”
			article_girdview.setHasMore(false);
        } else {
        	article_girdview.setHasMore(true);
        }
	}
	
}
