/*
 * Shows one user's profile header, taken from the UserInfo intent extra, above a paged grid of
 * that user's articles. The first load is an automatic pull-to-refresh that requests page 1 and
 * creates the adapter, while scrolling to the end requests the next page and appends it. Both
 * paths go through loadUserArticle, whose listener hides the footer, ends both loading indicators
 * and passes non-null results to setupView. A page with fewer than 5 articles turns load-more off,
 * and tapping an article opens its detail screen.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.GridArticleAdapter;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.GetalldocumentByUidManager;
import com.brivolix.mito.views.LoadMoreGridView;
import com.brivolix.mito.views.RoundedImageView;
import com.brivolix.mito.views.BrivoLixTextView;
import com.brivolix.mito.views.ptr.PtrClassicFrameLayout;
import com.brivolix.mito.views.ptr.PtrDefaultHandler;
import com.brivolix.mito.views.ptr.PtrFrameLayout;
import com.brivolix.mito.views.ptr.PtrHandler;

import java.util.List;

public class CareDetailActivity extends BaseActivity {
	
	private UserInfo userInfo;
	private ImageView iv_cover;//背景图片
	private RoundedImageView iv_user;//用户头像
	private BrivoLixTextView tv_nickname,tv_uid,tv_care;//昵称，shai号，赏币
	private LoadMoreGridView article_girdview;//文章列表
	private GridArticleAdapter mFavAdapter;//文章适配器
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Pages start at 1. A refresh resets this to 1 and load-more increments it before each
	 * request, and steps it back when that request fails.
	 */
	private int page = 1;
	private View footer_view;
	private List<ShaiArticle> mShaiArticles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_detail);
		userInfo = (UserInfo) getIntent().getSerializableExtra(UserInfo.class.getSimpleName());
		initView();
	}
	
	private void initView(){
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		iv_user = (RoundedImageView) findViewById(R.id.iv_photo);
		tv_nickname = (BrivoLixTextView) findViewById(R.id.tv_nickname);
		tv_uid = (BrivoLixTextView) findViewById(R.id.tv_uid);
		tv_care = (BrivoLixTextView) findViewById(R.id.tv_care);
		
		Glide.with(sInstance).load(userInfo.getBg_img()).into(iv_cover);
		Glide.with(sInstance).load(userInfo.getHead_img()).into(iv_user);
		tv_nickname.setText(userInfo.getNickname());
		tv_uid.setText(getString(R.string.s_shai_account) + ":" + userInfo.getUid());
		tv_care.setText(getString(R.string.s_money) + ":" + userInfo.getMoney());
		
		article_girdview = (LoadMoreGridView) findViewById(R.id.gridView);
		footer_view = findViewById(R.id.load_more_footer);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh always restarts at page 1, and with loadMore false setupView replaces
				// the list and adapter.
				page = 1;
				loadUserArticle(page, false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Starting the refresh after a 150 ms delay runs the first load through onRefreshBegin,
		// which creates the list and adapter that later appends depend on.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 150);
		
		article_girdview.setOnLoadMoreListener(new LoadMoreGridView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Incremented before the request; OnError steps it back.
				page++;
				loadUserArticle(page, true);
			}
		});
		article_girdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShaiArticle shaiArticle = (ShaiArticle) parent.getAdapter().getItem(position);
				Intent intent = new Intent(sInstance,ArticleDetailActivity.class);
				intent.putExtra(ShaiArticle.class.getSimpleName(), shaiArticle);
				startActivity(intent);
			}

		});
		
	}
	
	/**
	 * The parameter hides the field, so the error handler has to name CareDetailActivity.this.page
	 * to roll the field back.
	 */
	private void loadUserArticle(int page, final boolean loadMore){
		GetalldocumentByUidManager manager = new GetalldocumentByUidManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ShaiArticle>>() {

			@Override
			public void OnStart() {
				if (loadMore){
					footer_view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void OnError(String error, int code) {
				// The footer and both loading indicators are cleared here only when an error
				// message is present.
				if (!TextUtils.isEmpty(error)){
					if (loadMore){
						footer_view.setVisibility(View.GONE);
					}
					article_girdview.onLoadMoreComplete();
					mPtrFrame.refreshComplete();
				}
				if (loadMore){
					// Rolls back the increment from onLoadMore: if page 2 fails, page returns to 1
					// and the next load-more asks for page 2 again.
					CareDetailActivity.this.page--;
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(List<ShaiArticle> result) {
				if (loadMore){
					footer_view.setVisibility(View.GONE);
				}
				article_girdview.onLoadMoreComplete();
				mPtrFrame.refreshComplete();
				// A null result leaves the current list as it is.
				if (result != null){
					setupView(result, loadMore);
				}
			}

		});
		manager.getAllDocumentByUid(userInfo.getUid(), page);
	}
	
	private void setupView(List<ShaiArticle> result, boolean loadMore){
		
		if (loadMore){
			// Appending relies on mShaiArticles and mFavAdapter having been set by an earlier
			// non-load-more result.
			mShaiArticles.addAll(result);
			mFavAdapter.notifyDataSetChanged();
		}else{
			// A refresh drops every earlier page and binds a new adapter to the new list.
			mShaiArticles = result;
			mFavAdapter = new GridArticleAdapter(sInstance, mShaiArticles);
			article_girdview.setAdapter(mFavAdapter);
		}
		// For example, a page with 4 articles turns load-more off, and one with 5 or more keeps it
		// on.
		if (result.size() < 5){
			article_girdview.setHasMore(false);
		}else{
			article_girdview.setHasMore(true);
		}
		
	}

}
