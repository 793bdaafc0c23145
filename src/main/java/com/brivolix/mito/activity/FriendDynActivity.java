/*
 * Lists articles from the signed-in user's activity feed with pull-to-refresh and load-more
 * paging, and handles the per-article actions that HotAdapter forwards. Loading follows the same
 * pattern as the favourites grid: refresh sets page to 1 and rebuilds the adapter, load-more
 * increments page and appends, and a failed load-more moves page back one. Each rebuilt adapter is
 * given this activity as its listener, so rate, share, follow and collect actions reach onRate,
 * onShare, onCare and onFav. Each network action shows a progress dialog when it starts. It
 * dismisses the dialog when the request ends or fails with a non-empty message, and turns the
 * returned state string into a toast.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.HotAdapter;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.AttentionManager;
import com.brivolix.mito.manager.CollectionManager;
import com.brivolix.mito.manager.GetactivityManager;
import com.brivolix.mito.manager.PraiseManager;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.LoadMoreListView;
import com.brivolix.mito.views.ptr.PtrClassicFrameLayout;
import com.brivolix.mito.views.ptr.PtrDefaultHandler;
import com.brivolix.mito.views.ptr.PtrFrameLayout;
import com.brivolix.mito.views.ptr.PtrHandler;

import java.util.List;

/**
 * 熟人动态
 *
 */
public class FriendDynActivity extends BaseActivity implements HotAdapter.OnArticleListener {

	private LoadMoreListView article_listview;
	
	/**
	 * 1-based page last requested; load-more raises it before the call, and a failed load-more
	 * lowers it again.
	 */
	private int page = 1;
	
	private HotAdapter mHotAdapter;
	
	private PtrClassicFrameLayout mPtrFrame;
	
	/**
	 * List held by mHotAdapter; it is replaced on refresh and extended on load-more.
	 */
	private List<ShaiArticle> mShaiArticles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_friend_dyn);
		
		initView();
	}
	
	private void initView() {
		
		article_listview = (LoadMoreListView)this.findViewById(R.id.listView1);
		
		mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.store_house_ptr_frame);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restarting at page 1 with loadMore=false makes setupView build a fresh adapter
				// instead of appending.
				page = 1;
				loadArticle(page,false);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content , header);
			}
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);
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
		
		  
		article_listview.setOnLoadMoreListener(new com.brivolix.mito.views.LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advanced before the request; OnError rolls it back if the request fails.
				page++;
				loadArticle(page,true);
			}
		});
		article_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				ShaiArticle shaiArticle = (ShaiArticle) parent.getAdapter().getItem(position);
				Intent intent = new Intent(sInstance, ArticleDetailActivity.class);
				intent.putExtra(ShaiArticle.class.getSimpleName(), shaiArticle);
				startActivity(intent);
			}
		});
	}
	
	private void loadArticle(int page, final boolean loadMore) {
		// Cached user record; its uid selects whose feed is fetched.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		GetactivityManager manager = new GetactivityManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ShaiArticle>>() {
			// This screen has no footer view, so nothing needs to happen when a request starts.
			@Override
			public void OnStart() {
			}
			@Override
			public void OnError(String error, int errorCode) {
				// The loading indicators are ended only for a non-empty error message; the page
				// rollback below runs on every error.
				if(!TextUtils.isEmpty(error)) {
					article_listview.onLoadMoreComplete();
					mPtrFrame.refreshComplete();
				}
				// The field is named explicitly because the parameter page shadows it; a failed
				// page 4 leaves page at 3.
				if(loadMore) FriendDynActivity.this.page--;
			}
			@Override
			public void OnSucceed() {}
			@Override
			public void OnEnd(List<ShaiArticle> result) {
				article_listview.onLoadMoreComplete();
				mPtrFrame.refreshComplete();
				// A null result ends the loading indicators but leaves the list and the has-more
				// flag as they were.
				if(result != null) {
					setupView(result, loadMore);
				}
			}
		});
		manager.getActivity(userInfo.getUid(), page);
	}
	
	private void setupView(List<ShaiArticle> result, boolean loadMore) {
		
		// Size is taken from this page alone, before merging. For example, 12 items already shown
		// plus 3 new ones gives count 3, which ends paging.
		int count = result.size();
		
		if(loadMore) {
			mShaiArticles.addAll(result);
			mHotAdapter.notifyDataSetChanged();
		}
		else {
			// The new adapter is built on this page's list, and the listener is set again because
			// the old adapter is discarded.
			mShaiArticles = result;
			mHotAdapter = new HotAdapter(sInstance,result);
			article_listview.setAdapter(mHotAdapter);
			mHotAdapter.setOnArticleListener(this);
		}
		
		if(count < 5) {// 显示“已加载完毕”
			article_listview.setHasMore(false);
        } else {
        	article_listview.setHasMore(true);
        }
	}
	
	@Override
	public void onRate(ShaiArticle shaiArticle) {
		// Sends a praise for the article's id. Only state "1" counts as success; any other state
		// or a null result shows the failure toast.
		PraiseManager manager = new PraiseManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}
			@Override
			public void OnError(String error, int errorCode) {
				// An error with an empty message leaves the dialog showing and shows no toast.
				if(!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, error);
				}
			}
			@Override
			public void OnSucceed() {}
			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if(result != null) {
					if("1".equals(result.getState())) {
						UIHelper.showToast(sInstance, R.string.s_rate_succeed);
					}
					else {
						UIHelper.showToast(sInstance, R.string.s_rate_failed);
					}
				}
				else {
					UIHelper.showToast(sInstance, R.string.s_rate_failed);
				}
			}
		});
		manager.addPraise(shaiArticle.getId());
	}
	
	@Override
	public void onShare(ShaiArticle shaiArticle) {
		// Builds the share link by putting the article id into the %s of a fixed page address.
		String url = String.format("http://www.sharesite.example/index.php?s=/Index/Index/shai/doc_id/%s", shaiArticle.getId());
		showShare(shaiArticle.getTitle(), url);	
	}
	
	/**
	 * 分享
	 */
	private void showShare(String title, String url) {
		// ShareSDK is initialised on every share, before the OnekeyShare dialog is built.
		ShareSDK.initSDK(sInstance);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// When logged in, the sharer's nickname is appended to the title, so a title T and
		// nickname N become "T-N".
		if(AppPreference.I().isLogin()) {
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			title = title+"-"+userInfo.getNickname();
		}
		
		// title标题
		oks.setTitle(title);
		// The same url is used as the title link, the content link and the site link.
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(getString(R.string.s_shai_share_text));
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		
		// 启动分享GUI
		oks.show(sInstance);
	}
	
	@Override
	public void onCare(ShaiArticle shaiArticle) {
		// Follows the article's author by sending the current user's uid and the article's uid.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		AttentionManager manager = new AttentionManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}
			@Override
			public void OnError(String error, int errorCode) {
				if(!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, error);
				}
			}
			@Override
			public void OnSucceed() {}
			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if(result != null) {
					// State "1" means success and "-1" shows the s_care_again message; any other
					// state, or a null result, shows the failure toast.
					if("1".equals(result.getState())) {
						UIHelper.showToast(sInstance, R.string.s_care_succeed);
					}
					else if("-1".equals(result.getState())) {
						UIHelper.showToast(sInstance, R.string.s_care_again);
					}
					else {
						UIHelper.showToast(sInstance, R.string.s_care_failed);
					}
				}
				else {
					UIHelper.showToast(sInstance, R.string.s_care_failed);
				}
			}
		});
		manager.addAttention(userInfo.getUid(), shaiArticle.getUid());
	}
	
	@Override
	public void onFav(ShaiArticle shaiArticle) {
		// Collects the article for the current user, keyed by uid and article id. Only state "1"
		// counts as success.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		CollectionManager manager = new CollectionManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}
			@Override
			public void OnError(String error, int errorCode) {
				if(!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, error);
				}
			}
			@Override
			public void OnSucceed() {}
			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if(result != null) {
					if("1".equals(result.getState())) {
						UIHelper.showToast(sInstance, R.string.s_fav_succeed);
					}
					else {
						UIHelper.showToast(sInstance, R.string.s_fav_failed);
					}
				}
				else {
					UIHelper.showToast(sInstance, R.string.s_fav_failed);
				}
			}
		});
		manager.addCollection(userInfo.getUid(), shaiArticle.getId());
	}
	
}
