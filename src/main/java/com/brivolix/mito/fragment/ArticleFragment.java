/*
 * Shows a paged list of articles for the category id passed in the arguments, and handles the
 * per-article actions that the adapter reports back. Pull-to-refresh loads page 1 and replaces the
 * list, and load-more appends the next page. Both paths go through loadArticle and then setupView,
 * and they share the page field as the request cursor. The adapter callbacks send praise, follow
 * and collect requests, or open a share sheet; follow and collect first send a logged-out user to
 * the login screen. The first refresh is posted from onViewCreated, so it runs after id has been
 * read in onActivityCreated.
 */
package com.brivolix.mito.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.ArticleDetailActivity;
import com.brivolix.mito.activity.LoginActivity;
import com.brivolix.mito.adapter.HotAdapter;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.AttentionManager;
import com.brivolix.mito.manager.CollectionManager;
import com.brivolix.mito.manager.GetalldocumentManager;
import com.brivolix.mito.manager.PraiseManager;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.LoadMoreListView;
import com.brivolix.mito.views.ptr.PtrClassicFrameLayout;
import com.brivolix.mito.views.ptr.PtrDefaultHandler;
import com.brivolix.mito.views.ptr.PtrFrameLayout;
import com.brivolix.mito.views.ptr.PtrHandler;

import java.util.List;

public class ArticleFragment extends Fragment implements HotAdapter.OnArticleListener {

	/**
	 * Pull-to-refresh container that wraps the list; its handler always restarts at page 1.
	 */
	private PtrClassicFrameLayout mPtrFrame;
	private LoadMoreListView article_listview;
	private String id;
	/**
	 * Number of the last page requested. It is reset to 1 on refresh, raised before each
	 * load-more, and lowered again when a load-more fails.
	 */
	private int page = 1;
	/**
	 * Same list instance the adapter holds, so appending to it and calling notifyDataSetChanged
	 * updates the rows without building a new adapter.
	 */
	private List<ShaiArticle> mShaiArticles;
	private HotAdapter mHotAdapter;

	/**
	 * Builds the fragment with its arguments bundle. Only "id" is read back by this class.
	 */
	public static ArticleFragment newInstance(String id, String title) {
		ArticleFragment articleFragment = new ArticleFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("title", title);
		articleFragment.setArguments(bundle);
		return articleFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		id = getArguments().getString("id");
	}

	/**
	 * Applies a page of results. A refresh replaces the list and the adapter, while load-more
	 * appends to the existing ones, so a load-more result needs an earlier refresh to have created
	 * them. Results that arrive after the fragment has lost its activity are dropped.
	 */
	private void setupView(List<ShaiArticle> result, boolean isLoadMore) {
		if (getActivity() != null) {
			int count = result.size();
			if (isLoadMore) {
				mShaiArticles.addAll(result);
				mHotAdapter.notifyDataSetChanged();
			} else {
				mShaiArticles = result;
				mHotAdapter = new HotAdapter(getActivity(), result);
				article_listview.setAdapter(mHotAdapter);
				mHotAdapter.setOnArticleListener(this);
			}
			// A short page is taken as the last one. For example, 3 results turn load-more off,
			// while 5 or more leave it on.
			if (count < 5) {
				// 已加载完所有数据，不再支持加载更多
				article_listview.setHasMore(false);
			} else {
				// 仍有数据，支持加载更多
				article_listview.setHasMore(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_article, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		article_listview = (LoadMoreListView) view.findViewById(R.id.listView1);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.store_house_ptr_frame);
		// Refreshing resets the cursor, and the reset result replaces the list, so there is no
		// separate clear step.
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 1;
				loadArticle(page, false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// Tuning of the pull gesture: drag resistance, the header-height ratio needed to trigger,
		// and close durations in milliseconds. With pull-to-refresh off, the refresh fires on
		// release rather than while pulling.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Starts the first load shortly after layout, showing the refresh header as if the user
		// had pulled.
		mPtrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 150);

		article_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advances before requesting, so the first load-more after a refresh asks for page
				// 2. A failed request rolls the counter back, so the same page is asked for again.
				page++;
				loadArticle(page, true);
			}
		});
		article_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row object is read through the list's own adapter, so the position is
				// resolved by whatever adapter the list is actually using.
				ShaiArticle shaiArticle = (ShaiArticle) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				intent.putExtra(ShaiArticle.class.getSimpleName(), shaiArticle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Sends one page request for the current id. Both the refresh and load-more indicators are
	 * stopped in the callbacks, whichever one started the request.
	 */
	private void loadArticle(int page, final boolean isLoadMore) {
		GetalldocumentManager getalldocumentManager = new GetalldocumentManager();
		getalldocumentManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ShaiArticle>>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String message, int errorCode) {
				// Indicators are stopped here only when an error message is present.
				if (!TextUtils.isEmpty(message)) {
					article_listview.onLoadMoreComplete();
					mPtrFrame.refreshComplete();
				}
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again. A failed refresh leaves the counter at 1.
				if (isLoadMore) {
					ArticleFragment.this.page--;
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnEnd(List<ShaiArticle> result) {
				// A null result still stops both indicators but leaves the current list untouched.
				article_listview.onLoadMoreComplete();
				mPtrFrame.refreshComplete();
				if (result != null) {
					setupView(result, isLoadMore);
				}
			}
		});
		getalldocumentManager.getAllDocument(page, id);
	}

	@Override
	public void onRate(ShaiArticle shaiArticle) {
		PraiseManager manager = new PraiseManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(getActivity());
			}

			@Override
			public void OnError(String message, int errorCode) {
				if (!TextUtils.isEmpty(message)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(getActivity(), message);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if (result != null) {
					if ("1".equals(result.getState())) {
						UIHelper.showToast(getActivity(), R.string.s_rate_succeed);
					} else {
						UIHelper.showToast(getActivity(), R.string.s_rate_failed);
					}
				} else {
					UIHelper.showToast(getActivity(), R.string.s_rate_failed);
				}
			}
		});
		manager.addPraise(shaiArticle.getId());

	}

	@Override
	public void onShare(ShaiArticle shaiArticle) {
		// The share link is built by putting the article id into the %s slot.
		String url = String.format("http://www.photo-site.example/index.php?s=/Index/Index/shai/doc_id/%s", shaiArticle.getId());
		showShare(shaiArticle.getTitle(), url);
	}

	/**
	 * Opens the one-key share sheet with SSO disabled. The same link is used for the title link,
	 * the content URL and the site URL.
	 */
	private void showShare(String title, String url) {
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// A logged-in user's nickname, read from the stored UserInfo object, is appended to the
		// shared title after a hyphen.
		if (AppPreference.I().isLogin()) {
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			title = title + "-" + userInfo.getNickname();
		}
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(getString(R.string.s_shai_share_text));
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.show(getActivity());
	}

	@Override
	public void onCare(ShaiArticle shaiArticle) {
		if (!AppPreference.I().isLogin()) {
			toLogin();
		} else {
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			AttentionManager manager = new AttentionManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

				@Override
				public void OnStart() {
					UIHelper.showDialog(getActivity());
				}

				@Override
				public void OnError(String message, int errorCode) {
					if (!TextUtils.isEmpty(message)) {
						UIHelper.dismissDialog();
						UIHelper.showToast(getActivity(), message);
					}
				}

				@Override
				public void OnSucceed() {

				}

				@Override
				public void OnEnd(BaseResponse result) {
					UIHelper.dismissDialog();
					if (result != null) {
						// Besides "1" for success, a state of "-1" gets its own message. Any other
						// state or a null response shows the failure message.
						if ("1".equals(result.getState())) {
							UIHelper.showToast(getActivity(), R.string.s_care_succeed);
						} else if ("-1".equals(result.getState())) {
							UIHelper.showToast(getActivity(), R.string.s_care_again);
						} else {
							UIHelper.showToast(getActivity(), R.string.s_care_failed);
						}
					} else {
						UIHelper.showToast(getActivity(), R.string.s_care_failed);
					}
				}
			});
			manager.addAttention(userInfo.getUid(), shaiArticle.getUid());
		}
	}

	@Override
	public void onFav(ShaiArticle shaiArticle) {
		if (!AppPreference.I().isLogin()) {
			toLogin();
		} else {
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			CollectionManager manager = new CollectionManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

				@Override
				public void OnStart() {
					UIHelper.showDialog(getActivity());
				}

				@Override
				public void OnError(String message, int errorCode) {
					if (!TextUtils.isEmpty(message)) {
						UIHelper.dismissDialog();
						UIHelper.showToast(getActivity(), message);
					}
				}

				@Override
				public void OnSucceed() {

				}

				@Override
				public void OnEnd(BaseResponse result) {
					UIHelper.dismissDialog();
					if (result != null) {
						if ("1".equals(result.getState())) {
							UIHelper.showToast(getActivity(), R.string.s_fav_succeed);
						} else {
							UIHelper.showToast(getActivity(), R.string.s_fav_failed);
						}
					} else {
						UIHelper.showToast(getActivity(), R.string.s_fav_failed);
					}
				}
			});
			manager.addCollection(userInfo.getUid(), shaiArticle.getId());
		}
	}

	/**
	 * Opens the login screen without waiting for a result, so the requested action is not retried
	 * after login.
	 */
	private void toLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
}
