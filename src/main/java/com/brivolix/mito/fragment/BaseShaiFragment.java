/*
 * Shows a user's published articles and local drafts as two pages of a ViewPager, switched by two
 * radio tabs that stay in step with swipes. The published page loads server results a page at a
 * time through pull-to-refresh and load-more, appending built-in guide entries after them, or
 * shows the guide alone when the user is not logged in or the server returns nothing. The draft
 * page is read from the local database each time its tab is clicked. checkedView records the
 * selected tab, and onResume, setUserVisibleHint and a publish broadcast each re-click it to
 * reload that page.
 */
package com.brivolix.mito.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.activity.ArticleDetailActivity;
import com.brivolix.mito.adapter.ArticleAdapter;
import com.brivolix.mito.adapter.DraftAdapter;
import com.brivolix.mito.adapter.FakeViewPagerAdapter;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.db.DaoSession;
import com.brivolix.mito.db.Shai;
import com.brivolix.mito.db.ShaiDao;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.GetmydocumentManager;
import com.brivolix.mito.views.LoadMoreListView;
import com.brivolix.mito.views.ptr.PtrClassicFrameLayout;
import com.brivolix.mito.views.ptr.PtrDefaultHandler;
import com.brivolix.mito.views.ptr.PtrFrameLayout;
import com.brivolix.mito.views.ptr.PtrHandler;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Also the click listener for both header buttons and both tabs; onClick tells them apart by
 * identity.
 */
public class BaseShaiFragment  extends Fragment implements View.OnClickListener {
	
	private Button btn_back, btn_right;
	
	private RadioButton r_publish, r_draft;
	
	private ViewPager viewPager;
	
	private View view_article, view_draft;
	
	private LayoutInflater inflater;
	
	private ListView draft_listview;
	
	private LoadMoreListView article_listview;
	
	private PtrClassicFrameLayout mPtrFrame;

	private ArticleAdapter adapter;

	/**
	 * r_publish is still null when fields are initialised, so the Published tab is checked in
	 * onViewCreated, where r_publish is found; the receiver, onResume and setUserVisibleHint act
	 * on it from then on.
	 */
	private View checkedView = r_publish;

	/**
	 * Page number of the latest published request: reset to 1 on each refresh and raised by one
	 * for each load-more, so after two load-mores it is 3.
	 */
	private int page = 1;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			
			// Reacts only to the publish action, and only once the view exists; it re-clicks the
			// selected tab, which reloads its page, then moves the pager to the index held as a
			// string in that tab's tag, so each tab needs a numeric tag.
			if("com.brivolix.mito.article.publish".equals(action) && checkedView != null) {
				
				checkedView.performClick();
            	
            	String tag = (String) checkedView.getTag();
            	
            	int index = Integer.parseInt(tag);

            	viewPager.setCurrentItem(index);
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//注册发布新闻状态广播接收器
		registerPublishAction();
		
		buildGuide();
	}
	
	private List<ShaiArticle> mGuideList;
	
	// 生成新手引导
	private void buildGuide(){

		// Each title becomes one guide entry numbered from 1: with three titles the ids are "1" to
		// "3" and the images are 1.png to 3.png in the app's asset pictures folder, all with the
		// same fixed publish time and flagged as guide.
		String[] s_titles = getResources().getStringArray(R.array.s_titles);
		
		mGuideList = new ArrayList<ShaiArticle>();		

		for (int i = 1; i <= s_titles.length; i++) {
			
			ShaiArticle article  = new ShaiArticle();
			
			article.setTitle(s_titles[i - 1]);
			
			article.setPustime("2015-10-30 10:10");
			
			article.setImgurl("file:///android_asset/pictures/" + i +".png");
			
			article.setId(String.valueOf(i));
			
			article.setGuide(true);
			
			mGuideList.add(article);
			
		}
	}
	
	//显示新手引导图片
	private void loadGuide(){
		
		// Skipped once the fragment is detached; otherwise the published list shows only the guide
		// entries, without touching mShaiArticles.
		if(getActivity() != null) {
			
			ArticleAdapter adapter = new ArticleAdapter(getActivity(), mGuideList);
			
			article_listview.setAdapter(adapter);
			
			// The guide entries are not paged, so no load-more follows them.
			article_listview.setHasMore(false);
			
			article_listview.onLoadMoreComplete();
			
			mPtrFrame.refreshComplete();

		}
	}
	
	private void loadPublish(final int page, final boolean loadMore) {
		
		// The request is keyed by the uid of the UserInfo stored under its class's simple name.
		final UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());

		GetmydocumentManager manager = new GetmydocumentManager();
		
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ShaiArticle>>() {

			@Override
			public void OnStart() {
								
			}

			@Override
			public void OnError(String error, int errorCode) {
				// The list and header are only released when the failure comes with a non-empty
				// message.
				if (!TextUtils.isEmpty(error)) {
					
					article_listview.onLoadMoreComplete();
					
					mPtrFrame.refreshComplete();
				}
				
				// A failed load-more steps the page back, so the next one asks for it again.
				if (loadMore) {
					
					BaseShaiFragment.this.page -= 1;
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(List<ShaiArticle> result) {
				
				article_listview.onLoadMoreComplete();
				
				mPtrFrame.refreshComplete();
				
				// A null result replaces the list with the guide entries alone.
				if(result != null) {	
					
					setupView(result, loadMore);

				} else {
					
					//显示新手引导
					loadGuide();
				}
			}

		});
		
		manager.getMyDocument(userInfo.getUid(), page);
	}
	
	private List<ShaiArticle> mShaiArticles;
	
	/**
	 * A fresh load makes the server list the adapter's data and appends the guide to that same
	 * list, so guides follow the articles; a load-more pulls the guides out, appends the new page
	 * and puts them back, keeping them last.
	 */
	private void setupView(List<ShaiArticle> result, boolean loadMore) {
		
		if(getActivity() != null) {
			
			// Taken before the guide entries are appended, so it counts only the server's page.
			int count = result.size();
			
			if(loadMore) {
				
				mShaiArticles.removeAll(mGuideList);
				
				mShaiArticles.addAll(result);

				mShaiArticles.addAll(mGuideList);
				
				adapter.notifyDataSetChanged();
				
			} else {
				
				mShaiArticles = result;
				
				mShaiArticles.addAll(mGuideList);
				
				adapter = new ArticleAdapter(getActivity(), result);
				
				article_listview.setAdapter(adapter);
			}
			
			// A page shorter than five entries is taken as the last: a page of 3 turns load-more
			// off, a page of 5 keeps it on.
			if(count < 5) {
				
				article_listview.setHasMore(false);
				
			} else {
				
				article_listview.setHasMore(true);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent; its child views are looked up in onViewCreated.
		View contentView = inflater.inflate(R.layout.fragment_shai_base, null);

		return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		btn_back = (Button) view.findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(this);
		
		btn_right = (Button) view.findViewById(R.id.btn_right);
		
		btn_right.setOnClickListener(this);
		
		r_publish = (RadioButton) view.findViewById(R.id.r_publish);
		checkedView = r_publish;
		
		r_draft = (RadioButton) view.findViewById(R.id.r_draft);
		
		r_publish.setOnClickListener(this);
		
		r_draft.setOnClickListener(this);
		
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        
        inflater = LayoutInflater.from(getActivity());
        
        // Page 0 holds the published list and page 1 the drafts; these indexes match
        // onPageSelected and onClick.
        view_article = inflater.inflate(R.layout.view_article, null);
        view_draft = inflater.inflate(R.layout.view_draft, null);
        
        List<View> views = new ArrayList<View>();
        
        views.add(view_article);
        views.add(view_draft);
        
        FakeViewPagerAdapter adapter = new FakeViewPagerAdapter(views);
        
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// A swipe selects the matching tab by clicking it, so swipes and taps share
				// onClick's reloading.
				if(position == 0) {
					checkedView = r_publish;
					r_publish.performClick();
				} else if(position == 1) {
					checkedView = r_draft;
					r_draft.performClick();
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
        draft_listview = (ListView) view_draft.findViewById(R.id.listView);
        
        article_listview = (LoadMoreListView) view_article.findViewById(R.id.listView1);
        
        mPtrFrame = (PtrClassicFrameLayout) view_article.findViewById(R.id.store_house_ptr_frame);
    
		mPtrFrame.setPtrHandler(new PtrHandler() {
    	    @Override
    	    public void onRefreshBegin(PtrFrameLayout frame) {

    	    	// Every refresh starts again from the first page; logged-out users get the guide
    	    	// with no request.
    	    	page = 1;
    	    	
    	    	if(AppPreference.I().isLogin()) {
    	    		
    	    		loadPublish(page, false);
    	    		
    	    	} else {
    	    		
    	    		loadGuide();
    	    	}
    	    }

    	    @Override
    	    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    	        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    	    }
    	});

    	mPtrFrame.setLastUpdateTimeRelateObject(this);

		// Tuning for the pull-down header: drag resistance, the pull distance relative to header
		// height, and close durations in milliseconds.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		
		// Triggers the first refresh shortly after the views are set up.
		autoLoad();
		
		article_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {

				// The page is advanced before the request; loadPublish steps it back if that
				// load fails.
				page += 1;
				
				loadPublish(page, true);
			}
		});
		
		article_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Items may be server articles or guide entries; both are ShaiArticle and reach
				// the detail screen keyed by the class's simple name.
				ShaiArticle shaiArticle = (ShaiArticle) parent.getAdapter().getItem(position);
				
				Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
				
				intent.putExtra(ShaiArticle.class.getSimpleName(), shaiArticle);
				
				startActivity(intent);
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
        // Re-clicking the remembered tab reloads its page on every resume, and the pager is moved
        // to that tab's tag index.
        if(checkedView != null) {
        	 
        	checkedView.performClick();
        	
        	String tag = (String) checkedView.getTag();
        	
        	int index = Integer.parseInt(tag);

        	viewPager.setCurrentItem(index);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//取消广播注册
		unregisterPublishAction();
	}
	
	// 注册广播接收器
	private void registerPublishAction() {

		IntentFilter intentFilter = new IntentFilter("com.brivolix.mito.article.publish");

		// Registered on the hosting Activity and removed in onDestroy; both calls need the
		// fragment to be attached.
		getActivity().registerReceiver(receiver, intentFilter);
	}
	
	// 取消广播接收器
	private void unregisterPublishAction() {
		
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// This hint can arrive before onViewCreated, while checkedView is still null, which the
		// check covers.
		if(isVisibleToUser && checkedView != null) {
			
        	checkedView.performClick();
        	
        	String tag = (String) checkedView.getTag();
        	
        	int index = Integer.parseInt(tag);

        	viewPager.setCurrentItem(index);
        }
	}
	
	private void autoLoad() {
		
    	// After 150 ms autoRefresh starts the header's refresh, which the PtrHandler set in
    	// onViewCreated serves.
    	mPtrFrame.postDelayed(new Runnable() {
			
			@Override
			public void run() {

				mPtrFrame.autoRefresh();
				
			}
		}, 150);
	}
	
	//加载本地草稿缓存
	private void loadDatabase() {
		
		DaoSession daoSession = AppContext.getInstance().getDaoSession();
		
		ShaiDao shaiDao = daoSession.getShaiDao();

		QueryBuilder<Shai> qb = shaiDao.queryBuilder();

		// Drafts come newest first by creation time and are rebuilt as Article objects marked as
		// loaded from the database.
		qb.orderDesc(ShaiDao.Properties.Create_time);

		List<Shai> shais = qb.list();

		//创作的新闻
		List<Article> articles = new ArrayList<Article>();

		for (int i = 0; i < shais.size(); i++) {

			Shai shai = shais.get(i);

			Article article = new Article();

			article.setCreate_time(shai.getCreate_time());

			article.setImage_face(shai.getFace_img());

			article.setTitle(shai.getTitle());
			
			article.setFromDB(true);
			
			article.setUid(shai.getUid());
			
			article.setDoc_id(shai.getDoc_id());
			
			// Each row keeps its item list as JSON, parsed back here into ArticleItem objects.
			Type type = new TypeToken<List<ArticleItem>>() {
			}.getType();

			List<ArticleItem> articleItems = new Gson().fromJson(
					shai.getData_list(), type);

			article.setArticleItems(articleItems);

			articles.add(article);
		}

		// A new adapter and click listener are set on every draft-tab click, so the list matches
		// the database at that moment.
		DraftAdapter adapter = new DraftAdapter(getActivity(), articles);

		draft_listview.setAdapter(adapter);

		draft_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Article article = (Article) parent.getAdapter().getItem(
						position);

				Intent intent = new Intent(getActivity(),
						ArticleDetailActivity.class);

				intent.putExtra(Article.class.getSimpleName(), article);

				startActivity(intent);
			}
		});
	}
	
	public void showClose() {
		
		btn_back.setVisibility(View.VISIBLE);
	}
	
	public void showRight(boolean isLogin) {
		
		btn_right.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
	}
	

	@Override
	public void onClick(View v) {
		
		// Back closes the hosting Activity; the right button sends a broadcast with the
		// new-article action.
		if (v == btn_back) {
			
			getActivity().finish();
			
		} else if (v == btn_right) {
			
			// 新建文章
			Intent intent = new Intent("com.brivolix.mito.new");
			
			getActivity().sendBroadcast(intent);
			
		} else if (v == r_publish) {
			
			checkedView = r_publish;

			mPtrFrame.setVisibility(View.VISIBLE);

			draft_listview.setVisibility(View.GONE);

			viewPager.setCurrentItem(0);
			
			autoLoad();

		} else if (v == r_draft) {
			
			checkedView = r_draft;

			mPtrFrame.setVisibility(View.GONE);

			draft_listview.setVisibility(View.VISIBLE);

			viewPager.setCurrentItem(1);
			
			loadDatabase();
			
		}
	}
}
