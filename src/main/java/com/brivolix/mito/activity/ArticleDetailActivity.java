/*
 * Shows one photo-and-text article in a WebView and lets its owner share, edit, publish or delete
 * it. The launch intent picks one of two modes. A server document (ShaiArticle) is loaded from the
 * photo-share site. A local draft (Article) is rendered by a bundled HTML page that pulls its
 * title, time and body through the JavaScriptInterface bridge. Publishing runs as a chain: fetch
 * an upload token, upload each local image to Qiniu one after another, then add or edit the
 * document on the server using the CDN URLs collected in map. After a successful publish or
 * update, the local draft row with the same create time is removed, a broadcast is sent and
 * isPublish switches the screen to published mode; image taps travel from injected script through
 * viewImage and mJsHandler to a full-screen preview.
 */
package com.brivolix.mito.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.bean.ArticleDetail;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.bean.ShaiColor;
import com.brivolix.mito.bean.ShaiFont;
import com.brivolix.mito.bean.ShaiImage;
import com.brivolix.mito.bean.ShaiText;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.db.DaoSession;
import com.brivolix.mito.db.Shai;
import com.brivolix.mito.db.ShaiDao;
import com.brivolix.mito.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.brivolix.mito.manager.AdddocumentManager;
import com.brivolix.mito.manager.DelmydocumentManager;
import com.brivolix.mito.manager.EditdocumentManager;
import com.brivolix.mito.manager.GetTokenManager;
import com.brivolix.mito.manager.GetdocumentbyidManager;
import com.brivolix.mito.picker.PhotoPreviewActivity;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.util.FileSystemUtil;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ImageFile;
import com.brivolix.mito.util.LocalFileControl;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements DownloadListener,View.OnClickListener{

	private WebView articleWebView;
	private Button btn_share;
	private ImageButton btn_delete;
	private ComTitleView comTitleView;
	private Article article;
	private String title;
	/**
	 * Server document id of what is shown. It is empty until a published article is opened or a
	 * publish succeeds, and the share button does nothing while it is empty.
	 */
	private String articleId = "";
	/**
	 * Cover image URL or local path; its hashCode names the cached thumbnail that showShare
	 * attaches to a share.
	 */
	private String imageface = "";
	/**
	 * Never reassigned in this class; it is passed to ArticleEditActivity under the edit detail
	 * key.
	 */
	private boolean isFromDetail = true;
	private ShaiArticle shaiArticle;
	/**
	 * True while showing a server document (a ShaiArticle or a just-published draft), false while
	 * showing a local Article rendered from the bundled page; it decides what the share and delete
	 * buttons do.
	 */
	private boolean isPublish;
	private ProgressBar mHorizontalProgress;
	WebViewClientBase webViewClient = new WebViewClientBase();
	/**
	 * Upload progress dialog plus its bar and percent label, all created in uploadImage; mHandler
	 * writes into the bar and label, so they must exist before any progress message arrives.
	 */
	private Dialog creatingProgress ;
	private ProgressBar mProgressBar ; 
	private TextView mTextView;
	/**
	 * Created on the main thread during construction, so handleMessage runs there. viewImage is
	 * reached from JavaScript bridge calls, which WebView makes on its own background thread, so
	 * it posts here to start the preview. msg.obj must be an ArrayList<Photo> and arg1 the index
	 * of the tapped image.
	 */
	Handler mJsHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(sInstance,PhotoPreviewActivity.class);
			intent.putParcelableArrayListExtra("extra_photos", (ArrayList<Photo>) msg.obj);
			intent.putExtra("extra_current_item", msg.arg1);
			intent.putExtra("isShow", true);
			startActivity(intent);
			
		}
		
	};
	
	/**
	 * Upload state shared by uploadImage and the chained uploadQiNiu callbacks: paths lists the
	 * local files to send, index is the one in flight, progress and total feed the percent, and
	 * map ties each upload key (file name without extension) to its CDN URL for publish and
	 * update.
	 */
	private List<String> paths;
	private int index = 0;
	private double progress = 0;
	private double total = 0;
	private Map<String,String> map = new HashMap<String, String>();
	
	/**
	 * Receives whole percentages from the upload progress callback and shows them in the dialog.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		 int p	 = msg.arg1;
		 mProgressBar.setProgress(p);
		 mTextView.setText(p + "%");
		};
	};
	
	/**
	 * Request code that onActivityResult matches to take back the edited article.
	 */
	static final int CODE_EDIT = 4097;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		article = (Article) getIntent().getSerializableExtra(Article.class.getSimpleName());
		shaiArticle = (ShaiArticle) getIntent().getSerializableExtra(ShaiArticle.class.getSimpleName());
		

		initView();
		
		// Draft mode when an Article extra was passed; otherwise the ShaiArticle extra describes a
		// server document.
		if(article == null){
			isPublish = true;
		}else{
			isPublish = false;
		}
		
		if(isPublish){
			title = shaiArticle.getTitle();
			imageface = shaiArticle.getImgurl();
			articleId = shaiArticle.getId();
			// Guide documents are static pages on the site, with no edit or delete buttons.
			if(shaiArticle.isGuide()){
				articleWebView.loadUrl("http://www.photo-share.example/" + articleId + ".htm");
				comTitleView.setRightVisable(View.GONE);
				btn_delete.setVisibility(View.GONE);
				comTitleView.setComTitle(R.string.s_guide);
			}else{
				String url = String.format("http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/%s", articleId);
				// Document pages are loaded with a /hide/1 suffix, while the links shared from
				// onClick and after a publish leave it off.
				articleWebView.loadUrl(url + "/hide/1");
				
				comTitleView.setComTitle(R.string.s_view_article);
				
				if(AppPreference.I().isLogin()){
					UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
					
					// Only the document's owner sees delete and the right title button; a cfrom of
					// 0 keeps the right button hidden even for the owner.
					if(userInfo.getUid().equals(shaiArticle.getUid())){
						btn_delete.setVisibility(View.VISIBLE);
						comTitleView.setRightVisable(View.VISIBLE);
						if(shaiArticle.getCfrom() == 0){
							comTitleView.setRightVisable(View.GONE);
						}
						
					}else{
						btn_delete.setVisibility(View.GONE);
						comTitleView.setRightVisable(View.GONE);
					}
				}else{
					//未登录
					btn_delete.setVisibility(View.VISIBLE);
					comTitleView.setRightVisable(View.VISIBLE);
					if(shaiArticle.getCfrom() == 0){
						comTitleView.setRightVisable(View.GONE);
					}

				}
			}
			
		}else{

			// A draft with a doc_id is an edit of an already published document, so the button
			// reads as update instead of publish.
			if(!TextUtils.isEmpty(article.getDoc_id())){
				btn_share.setText(R.string.s_shai_update);
			}
			title = article.getTitle();
			imageface = article.getImage_face();
			// The bundled page fills itself by calling the getTitle, getTime and getBody bridge
			// methods below.
			articleWebView.loadUrl("file:///android_asset/html/article.html");
			
		}

		
	}

	/**
	 * add image click event
	 */
	private void addImageClickListner() {
        // Runs after every page load. It collects every img src into an array and makes each image
        // call article.openImage with the comma-joined list and its own src, which viewImage
        // splits apart again.
        articleWebView
                .loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\"); "
                        + "var array = []; "
                        + "for(var j=0, len = objs.length; j < len; j++)"
                        + "{  array.push(objs[j].src);  } "
                        + "for(var i=0;i<objs.length;i++)  " + "{"
                        + "    objs[i].onclick=function()  "
                        + "    {  "
                        + "        window.article.openImage(array.toString(),this.src);  "
                        + "    }  " + "}" + "})()");
	}

	/**
	 * 根据id获取文档
	 * @param doc_id
	 */
	private void loadArticleDetail(String doc_id){
		// Fetches a document by id and, on success, records its id and loads its page with the
		// /hide/1 suffix.
		GetdocumentbyidManager manager = new GetdocumentbyidManager();
		
		manager.setOnWebLoadListener(new OnWebLoadListener<ArticleDetail>(){

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message,int code) {
				// The loading dialog is dismissed here only when the error carries a message; on
				// the normal path OnEnd dismisses it. The other server listeners below follow the
				// same pattern.
				if(!TextUtils.isEmpty(message)){
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(ArticleDetail result) {
				UIHelper.dismissDialog();
				if(result != null){
					articleId = result.getId();
					articleWebView.loadUrl(String.format("http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/%s", articleId)+ "/hide/1");
					
				}
				
			}
			
		});
		
		manager.getDocumentById(doc_id);
	}
	
	private void initView() {
		
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		comTitleView.setOnLeftListener(this);
		comTitleView.setOnRightListener(this);
		mHorizontalProgress = (ProgressBar) findViewById(R.id.progress_horizontal);
		
		btn_share = (Button) findViewById(R.id.btn_share);
		FontHelper.getInstance().setFontTypeface(btn_share);

		btn_delete = (ImageButton) findViewById(R.id.btn_delete);
		
		articleWebView = (WebView) findViewById(R.id.article_webview);
		
		if(!isPublish){
			// Either bridge is exposed to page scripts as window.article, the name the injected
			// click script calls.
			articleWebView.addJavascriptInterface(new JavaScriptInterface(), "article");
		}else{
			articleWebView.addJavascriptInterface(new JavascriptImageInterface(), "article");
		}
		
		WebSettings webSettings = articleWebView.getSettings();

		// 设置WebView的一些属性
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// Network images are allowed, and loading progress shows through mHorizontalProgress,
		// which WebViewClientBase shows at page start and hides at page finish.
		articleWebView.getSettings().setBlockNetworkImage(false);
		articleWebView.getSettings().setDomStorageEnabled(true);
		articleWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		articleWebView.setWebViewClient(webViewClient);
		articleWebView.setWebChromeClient(new WebChromeClient() {  
		    // Replaces the WebView alert with a non-cancelable native dialog. Confirming the
		    // JsResult lets the page script continue, and returning true tells WebView the alert
		    // was handled.
		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  
		    {  
		    	AlertDialog.Builder builder = new AlertDialog.Builder(sInstance)
				.setTitle(R.string.app_name)
				.setMessage(message)

				.setPositiveButton(R.string.s_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

				builder.setCancelable(false);
				builder.create();
				builder.show();
		        return true;  
		    }

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				  // newProgress runs from 0 to 100, matching the horizontal bar.
				  mHorizontalProgress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		    
		});  
		articleWebView.setDownloadListener(this);
		
			
	}

	private void viewImage(String object, String img) {
		// Turns the comma-joined src list into Photo entries numbered from 0 and finds the tapped
		// one: with a,b,c and img b the preview opens at 1. When a src repeats, the last match
		// wins, and an unmatched src opens at 0. An empty list sends nothing, and a URL that
		// itself contains a comma is split into two entries.
		Message message = new Message();
		if (!TextUtils.isEmpty(object)) {
			String[] imgs = object.split(",");
			ArrayList<Photo> list = new ArrayList<Photo>();

			int index = 0;
			for (int i = 0; i < imgs.length; i++) {
				if (imgs[i].equals(img)) {
					index = i;
				}
				list.add(new Photo(i, imgs[i]));
			}

			message.obj = list;
			message.arg1 = index;

			mJsHandler.sendMessage(message);
		}

	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none can be
		// started, the exception is dropped and nothing happens.
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_share:
			// In published mode this shares the document link, or the static guide page for
			// guides. In draft mode it publishes or updates, after first sending a logged-out user
			// to login.
			if(isPublish){
				if(!TextUtils.isEmpty(articleId)){
					String html = String.format("http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/%s", articleId);
					if(shaiArticle != null && shaiArticle.isGuide()){
						html = "http://www.photo-share.example/" + articleId + ".htm";
					}
					showShare(html);
				}
			}else{
				
				if(!AppPreference.I().isLogin()){
					Intent intent = new Intent(sInstance,LoginActivity.class);
					startActivity(intent);
				}else{
					publishArticle();
				}
				
			}
			break;
		case R.id.btn_delete:
			deleteArticle();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			toEdit();
			break;
		}
	}
	
	/**
	 * 编辑修改
	 */
	private void toEdit(){
		// In published mode the server record is copied into a new Article with doc_id set, so the
		// editor and any later publish treat it as an update.
		Intent intent = new Intent(sInstance,ArticleEditActivity.class);
		if(isPublish){
			if(shaiArticle == null){
				return;
			}
			Article article = new Article();
			article.setDoc_id(shaiArticle.getId());
			// Scaled by 1000 to the millisecond form that getTime passes to Date, e.g. 1500000000
			// becomes 1500000000000.
			article.setCreate_time(shaiArticle.getCreate_time() * 1000L);
			article.setImage_face(shaiArticle.getImgurl());
			article.setTitle(shaiArticle.getTitle());
			article.setUid(shaiArticle.getUid());
			article.setArticleItems(shaiArticle.getDetail());
			intent.putExtra(Article.class.getSimpleName(),article );
		}else{
			intent.putExtra(Article.class.getSimpleName(), this.article);
		}
		intent.putExtra("com.brivolix.mito.edit.detail", isFromDetail);
		startActivityForResult(intent, CODE_EDIT);
	}
	
	/**
	 * 获取token
	 */
	private void publishArticle(){
		// First step of the publish chain: a token is requested and, when non-empty, handed to
		// uploadImage; an empty token ends the chain with no message.
		GetTokenManager manager = new GetTokenManager();
		
		manager.setOnWebLoadListener(new OnWebLoadListener<String>(){

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message,int code) {
				if(!TextUtils.isEmpty(message)){
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(String result) {
				UIHelper.dismissDialog();
				if(!TextUtils.isEmpty(result)){
					uploadImage(result);
				}
			}
			
		});
		
		manager.getToken();
	}
	
	/**
	 * 上传图片
	 */
	private void uploadImage(String token){
		// Only paths not starting with http are local files that need uploading, taken cover first
		// and then items in order. For example, a local cover plus items holding one http URL and
		// two local files gives three paths.
		List<ArticleItem> articleItems = article.getArticleItems();
		
		paths = new ArrayList<String>();
		index = 0;
		String face = article.getImage_face();
		if(!TextUtils.isEmpty(face) && !face.startsWith("http")){
			paths.add(face);
		}
		
		for(int i = 0; i < articleItems.size(); i++){
			ArticleItem articleItem = articleItems.get(i);
			String img = articleItem.getImgurl();
			if(!TextUtils.isEmpty(img) && !img.startsWith("http")){
				paths.add(img);
			}

		}
		
		// With nothing to upload, the chain goes straight to the server call, and a doc_id picks
		// edit over add.
		if(paths.size() == 0){
			if(!TextUtils.isEmpty(article.getDoc_id())){//修改
				update();
			}else{//发布
				publish();
			}
		}else{
			creatingProgress = new Dialog(sInstance,
					R.style.Dialog_loading_noDim);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Sizes are in dp scaled by screen density: at density 2.0 the dialog is 480 by 160
			// pixels.
			lp.width = (int) (240 * getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;

			dialogWindow.setAttributes(lp);
			
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.view_upload_progress);
			mTextView = (TextView) creatingProgress
					.findViewById(R.id.progress_progresstext);
			mProgressBar = (ProgressBar) creatingProgress
					.findViewById(R.id.progress_progressbar);
			creatingProgress.show();
			uploadQiNiu(token);
		}

		
	}
	
	/**
	 * 上传到七牛
	 * @param result
	 */
	private void uploadQiNiu(String result){
		// Uploads one file per call, and the completion handler calls this again for the next
		// index. Files therefore go strictly one after another, all with the same token.
		total = paths.size();
		UploadManager uploadManager = new UploadManager();
		
		if (index <= paths.size()) {
			String filePath = paths.get(index);
			// The file name without extension becomes the storage key, and the CDN URL is the CDN
			// host plus that key; two local files with the same base name share one key and one
			// map entry.
			String key = FileSystemUtil.getFileNameWithoutExtension(filePath);
			uploadManager.put(filePath, key, result, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject res) {
					if (null != info && info.isOK()) {
						map.put(key, "http://cdn.photo-share.example/"
								+ key);
						index++;
						// The chain moves on only after the last file. A null article or one with
						// a doc_id leads to update; otherwise it leads to publish.
						if (index < paths.size()) {
							uploadQiNiu(result);
						} else {
							if(creatingProgress != null && creatingProgress.isShowing()){
								creatingProgress.dismiss();
							}
							
							if(article == null || !TextUtils.isEmpty(article.getDoc_id())){//修改
								update();
							}else{//发布
								publish();
							}
						}

					}else{
						// Any failed upload ends the chain: no further files are sent and no
						// server call is made.
						if(creatingProgress != null && creatingProgress.isShowing()){
							creatingProgress.dismiss();
						}
						UIHelper.showToast(sInstance, R.string.s_publish_failed);
					}

				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {

				@Override
				public void progress(String key, double percent) {
					// Overall progress counts finished files plus the current file's fraction:
					// with 4 files, file index 1 at 0.5 gives 1.5 * 100 / 4 = 37 after truncation.
					progress = index + percent;
					int p = (int)(progress * 100/total);
					Log.e("TAG",progress+"-----"+p+"");
					Message message = new Message();
					message.arg1 = p;
					mHandler.sendMessage(message);

				}
			}, null));

		}
	}
	
	/**
	 * 发布
	 */
	private void publish(){
		// Builds four parallel lists with one entry per item, in the same order, so each position
		// lines up across the lists. Local image paths are swapped for their CDN URLs from map,
		// and a missing URL is sent as an empty string.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		
		String title = article.getTitle();
		
		String face_path = article.getImage_face();
		String img_face ;
		
		if(face_path.startsWith("http")){
			img_face = face_path;
		}else{
			String face_key = FileSystemUtil.getFileNameWithoutExtension(face_path);
			img_face = map.get(face_key);
		}
		
		List<ArticleItem> articleItems = article.getArticleItems();
		
		List<ShaiText> description_list = new ArrayList<ShaiText>();
		List<ShaiImage> imgurl_list = new ArrayList<ShaiImage>();
		List<ShaiFont> fontsize_list = new ArrayList<ShaiFont>();
		List<ShaiColor> fontcolor_list = new ArrayList<ShaiColor>();
		
		for(int i = 0; i < articleItems.size(); i++){
			ArticleItem articleItem = articleItems.get(i);
			
			description_list.add(new ShaiText(articleItem.getDescription()));
			
			String img = articleItem.getImgurl();
			
			String url = "";
			
			if(!TextUtils.isEmpty(img)){
				
				if(img.startsWith("http")){
					url = img;
				}else{
					String key = FileSystemUtil.getFileNameWithoutExtension(img);
					url = map.get(key);
				}
				
			}
			
			if(TextUtils.isEmpty(url)){
				url = "";
			}
				
			imgurl_list.add(new ShaiImage(url));
			fontsize_list.add(new ShaiFont(articleItem.getFontsize()));
			fontcolor_list.add(new ShaiColor(articleItem.getFontcolor()));

		}
		
		AdddocumentManager manager = new AdddocumentManager();
		
		manager.setOnWebLoadListener(new OnWebLoadListener<BaseResponse>(){

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message,int code) {
				if(!TextUtils.isEmpty(message)){
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if(result != null){
					String data = result.getState();
					
					// Any state other than "0" is taken as the new document's id. It becomes
					// articleId and is shared, and the screen switches to published mode.
					if(!"0".equals(data)){
							
						UIHelper.showToast(sInstance, R.string.s_publish_succeed);
						showShare(String.format("http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/%s", data));
						
						articleId = data;
						
						isPublish = true;

						// The draft is keyed by its create time, so removing that row drops the
						// local copy once the server has it.
						deleteDatabase(article.getCreate_time());
						
						//发送更新自己文档的广播
						sendPublishAction();
						
					}else{
						UIHelper.showToast(sInstance, R.string.s_publish_failed);
					}
				}else{
					UIHelper.showToast(sInstance, R.string.s_publish_failed);
				}
			}
			
		});
		
		manager.addDocument(userInfo.getUid(), title, img_face, description_list, imgurl_list, fontsize_list, fontcolor_list);
	}
	
	/**
	 * 编辑文档
	 */
	private void update(){
		// Builds the same lists as publish but sends them as an edit of article's doc_id; here
		// only a state of "1" counts as success.
		UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		
		String title = article.getTitle();
		
		String face_path = article.getImage_face();
		String img_face ;
		
		if(face_path.startsWith("http")){
			img_face = face_path;
		}else{
			String face_key = FileSystemUtil.getFileNameWithoutExtension(face_path);
			img_face = map.get(face_key);
		}
		
		List<ArticleItem> articleItems = article.getArticleItems();
		
		List<ShaiText> description_list = new ArrayList<ShaiText>();
		List<ShaiImage> imgurl_list = new ArrayList<ShaiImage>();
		List<ShaiFont> fontsize_list = new ArrayList<ShaiFont>();
		List<ShaiColor> fontcolor_list = new ArrayList<ShaiColor>();
		
		for(int i = 0; i < articleItems.size(); i++){
			ArticleItem articleItem = articleItems.get(i);
			
			description_list.add(new ShaiText(articleItem.getDescription()));
			
			String img = articleItem.getImgurl();
			
			String url = "";
			
			if(!TextUtils.isEmpty(img)){
				
				if(img.startsWith("http")){
					url = img;
				}else{
					String key = FileSystemUtil.getFileNameWithoutExtension(img);
					url = map.get(key);
				}
				
			}
			
			if(TextUtils.isEmpty(url)){
				url = "";
			}
				
			imgurl_list.add(new ShaiImage(url));
			fontsize_list.add(new ShaiFont(articleItem.getFontsize()));
			fontcolor_list.add(new ShaiColor(articleItem.getFontcolor()));

		}
		
		EditdocumentManager manager = new EditdocumentManager();
		
		manager.setOnWebLoadListener(new OnWebLoadListener<BaseResponse>(){

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message,int code) {
				if(!TextUtils.isEmpty(message)){
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {
				
			}

			@Override
			public void OnEnd(BaseResponse result) {
				UIHelper.dismissDialog();
				if(result != null){
					String data = result.getState();

					if("1".equals(data)){
							
						UIHelper.showToast(sInstance, R.string.s_update_succeed);
						// The screen becomes the published document: articleId takes the doc_id,
						// the button reads share, and the link is offered for sharing.
						articleId = article.getDoc_id();
						isPublish = true;
						
						deleteDatabase(article.getCreate_time());
						
						btn_share.setText(R.string.s_shai_share);
						
						showShare(String.format("http://www.photo-share.example/index.php?s=/Index/Index/shai/doc_id/%s", articleId));
						
						sendPublishAction();
						
					}else{
						UIHelper.showToast(sInstance, R.string.s_update_failed);
					}
				}else{
					UIHelper.showToast(sInstance, R.string.s_update_failed);
				}
			}
			
		});
		
		manager.editDocument(userInfo.getUid(), article.getDoc_id(), title, img_face, description_list, imgurl_list, fontsize_list, fontcolor_list);
	}
	
	/**
	 * 删除数据库中的文档
	 * @param create_time
	 */
	private void deleteDatabase(long create_time){
		// Deletes every Shai row whose Create_time equals the given value; entity objects already
		// loaded in the session stay attached to it.
		DaoSession daoSession = AppContext.getInstance().getDaoSession();
		ShaiDao dao = daoSession.getShaiDao();
		QueryBuilder<Shai> qb = dao.queryBuilder();
		qb.where(ShaiDao.Properties.Create_time.eq(create_time));
		DeleteQuery<Shai> dq = qb.buildDelete();
		dq.executeDeleteWithoutDetachingEntities();
	}
	

	private void showShare(final String html) {
		// The cover thumbnail is cached under a name built from imageface.hashCode() padded to 8
		// characters, e.g. 12345 gives "   12345.cache". A cached file is shared directly;
		// otherwise Glide loads the cover and center-crops it to 150 by 150, and the result is
		// saved as JPEG before sharing.
		final String url = LocalFileControl.getInstance(sInstance)
				.getIMGPath()
				+ File.separator
				+ String.format("%8d.cache", imageface.hashCode());
		if (new File(url).exists()) {
			share(html, url);
		} else {
			Glide.with(sInstance).load(imageface).asBitmap().toBytes()
					.centerCrop()
					.into(new SimpleTarget<byte[]>(150, 150) {

						@Override
						public void onResourceReady(byte[] data,
								GlideAnimation anim) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data,
									0, data.length);
							ImageFile imageFile = new ImageFile();
							imageFile.writeBitmapToFile(bitmap, url,
									Bitmap.CompressFormat.JPEG);
							share(html, url);
						}

					});
		}

	}

	/**
	 * 删除文档
	 */
	private void deleteArticle(){
		new AlertDialog.Builder(sInstance)
		.setMessage(R.string.s_delete_tips)
		.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Published: delete on the server. Draft with a doc_id: drop the local row, then
				// close if the draft came from the database, or else delete the server document
				// too. Draft without a doc_id: drop the local row and close.
				if(isPublish){
					
					if(shaiArticle != null){
						delete(shaiArticle.getId());
					}
					
				}else{
					if(!TextUtils.isEmpty(article.getDoc_id())){
						
						deleteDatabase(article.getCreate_time());
						
						if(article.isFromDB()){
							finish();
						}else{
							delete(article.getDoc_id());
						}
						
					}else{
						
						deleteDatabase(article.getCreate_time());
						finish();
					}
			
				}
			
			}
		})
		.setNegativeButton(R.string.s_cancel,null).create().show();
	}
	
	private void delete(String id){
		// Server deletion needs a login. On a state of "1" the screen broadcasts the change and
		// closes; otherwise only a failure toast is shown.
		if(!AppPreference.I().isLogin()){
			toLogin();
		}else{
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			DelmydocumentManager manager = new DelmydocumentManager();
			
			manager.setOnWebLoadListener(new OnWebLoadListener<BaseResponse>(){

				@Override
				public void OnStart() {
					UIHelper.showDialog(sInstance);
				}

				@Override
				public void OnError(String message, int code) {
					if(!TextUtils.isEmpty(message)){
						UIHelper.dismissDialog();
						UIHelper.showToast(sInstance, message);
					}
				}

				@Override
				public void OnSucceed() {
					
				}

				@Override
				public void OnEnd(BaseResponse result) {
					UIHelper.dismissDialog();
					if(result != null){
						String data = result.getState();//1成功
						if("1".equals(data)){
							UIHelper.showToast(sInstance, R.string.s_shai_delete_succeed);
							sendPublishAction();
							finish();
						}else{
							UIHelper.showToast(sInstance, R.string.s_shai_delete_failed);
						}
					}else{
						UIHelper.showToast(sInstance, R.string.s_shai_delete_failed);
					}
					
				}
				
			});
			
			manager.delMyDocumanet(userInfo.getUid(), id);
		}
		
	}
	
	private void sendPublishAction(){
		// Sent after each successful publish, update and server delete, so any receiver registered
		// for this action string can react.
		Intent intent = new Intent("com.brivolix.mito.article.publish");
		sendBroadcast(intent);
	}
	
	private void toLogin(){
		Intent intent = new Intent(sInstance,LoginActivity.class);
		startActivity(intent);
	}
	

	private void share(String html, String url) {
		ShareSDK.initSDK(sInstance);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// A logged-in user's nickname is appended: title Trip with nickname nick gives Trip-nick.
		String share_tile = title;
		if(AppPreference.I().isLogin()){
			UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
			share_tile = share_tile + "-"+userInfo.getNickname();
		}
		
		oks.setTitle(share_tile);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(html);
		// text是分享文本
		oks.setText(getString(R.string.s_shai_share_text) + html);
	
		// The local cached thumbnail from showShare is the share image, and the document link
		// serves as the title link, URL and site URL.
		oks.setImagePath(url);
		oks.setUrl(html);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(html);

		// 启动分享GUI
		oks.show(sInstance);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful edit is taken back. The returned Article replaces the current one, the
		// screen returns to draft mode, and the bundled page reloads so the bridge serves the
		// edited content.
		if(resultCode == RESULT_OK){
			if(requestCode == CODE_EDIT){
				article = (Article) data.getSerializableExtra(Article.class.getSimpleName());
				title = article.getTitle();
				imageface = article.getImage_face();
				if(!TextUtils.isEmpty(article.getDoc_id())){
					btn_share.setText(R.string.s_shai_update);
				}
				isPublish = false;
				articleWebView.loadUrl("file:///android_asset/html/article.html");
				
			}
		}
		

	}

	/**
	 * 图片点击
	 * 
	 */
	class JavascriptImageInterface {

		/**
		 * Bridge for server pages; it only forwards image taps to viewImage.
		 */
		public JavascriptImageInterface() {
		}

		@JavascriptInterface
		public void openImage(String object, String img) {
			viewImage(object, img);
		}
	
	}

	/**
	 * 自己文章网页接口
	 * 
	 */
	class JavaScriptInterface {

		/**
		 * Each bridge method reads the current article field on every call, so the page reloaded
		 * after onActivityResult sees the edited content.
		 */
		@JavascriptInterface
		public String getTitle() {
			return article.getTitle();
		}

		@JavascriptInterface
		public String getTime() {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// create_time is in milliseconds and is formatted as year-month-day hours:minutes in
			// the device's default time zone.
			return format.format(new Date(article.getCreate_time()));
		}

		@JavascriptInterface
		public String getSource() {
			return article.getUid();
		}

		@JavascriptInterface
		public String getCount() {

			// The read count is always shown as 0 here.
			return getString(R.string.s_shai_read) + " " + 0;
		}

		@JavascriptInterface
		public String getBody() {

			// Each item opens a section div, then adds its text paragraph if the description is
			// non-empty and its image paragraph if imgurl is non-empty; the image template carries
			// the section's closing div.
			List<ArticleItem> articleItems = article.getArticleItems();

			StringBuffer sb = new StringBuffer();

			String text = "<p class=\"add_padding\">%s</p>";

			String img = "<p><img class=\"lazy\" src='%s' style=\"display: inline;\"></p></div>";

			for (int i = 0; i < articleItems.size(); i++) {

				sb.append("<div class=\"section\">");

				ArticleItem articleItem = articleItems.get(i);

				String description = articleItem.getDescription();
				StringBuffer text_sb = new StringBuffer();

				if (TextUtils.isEmpty(description)) {
					description = "";
					text_sb.append(description);
				} else {

					String color = articleItem.getFontcolor();
					String size = articleItem.getFontsize();

					// Color, size and text are HTML-escaped before insertion, and a size that is
					// empty or "0" is left off. For example, text Hi with color red and size 3
					// gives <font color='red' size='3'>Hi</font> inside the padded paragraph.
					text_sb.append("<font ");
					if (!TextUtils.isEmpty(color)) {
						text_sb.append("color='");
						text_sb.append(TextUtils.htmlEncode(color));
						text_sb.append("' ");
					}

					if (!TextUtils.isEmpty(size) && !"0".equals(size)) {
						text_sb.append("size='");
						text_sb.append(TextUtils.htmlEncode(size));
						text_sb.append("'");
					}

					text_sb.append(">");
					text_sb.append(TextUtils.htmlEncode(description));
					text_sb.append("</font>");

					sb.append(String.format(text, text_sb.toString()));
				}

				String imgurl = articleItem.getImgurl();
				if (!TextUtils.isEmpty(imgurl)) {
					sb.append(String.format(img, TextUtils.htmlEncode(imgurl)));
				}

			}

			return sb.toString();
		}

		@JavascriptInterface
		public void openImage(String object, String img) {
			viewImage(object, img);
		}

		
	}

	public class WebViewClientBase extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bar is shown at the start of every load and filled by onProgressChanged.
			mHorizontalProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Handlers set by script do not carry over to a new page, so the image click script is
			// injected again after every load.
			addImageClickListner();
			mHorizontalProgress.setVisibility(View.GONE);
			// Automatic image loading is switched back on if it is off when the page finishes.
			if (!articleWebView.getSettings().getLoadsImagesAutomatically()) {
				articleWebView.getSettings().setLoadsImagesAutomatically(true);
			}
		}

	}
	
	
	
}
