/*
 * Shows the signed-in user's profile from the cached UserInfo and lets the user replace the avatar
 * or log out. Tapping the avatar opens a single-photo picker. The chosen photo is cropped to a
 * square and shown at once. It is then sent through three async steps: fetch an upload token, put
 * the file to image storage, then record the resulting URL against the user's uid. When the server
 * answers state "1", the new URL is written into the cached UserInfo so later screens see it. The
 * userInfo field is shared by every step and must be loaded before initView runs.
 */
package com.brivolix.mito.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserImg;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.crop.Crop;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.GetTokenManager;
import com.brivolix.mito.manager.UploadImgManager;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.brivolix.mito.util.FileSystemUtil;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.LocalFileControl;
import com.brivolix.mito.util.UIHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code for the photo picker; onActivityResult uses it to tell picker results apart
	 * from crop results.
	 */
	public static final int CODE_EDIT_PHOTO = 0x1004;

	private ImageView iv_user_logo;
	private TextView tv_user_name, tv_shai_name, tv_weibo, tv_weixin, tv_qq;
	private Button btn_logout;

	/**
	 * Profile loaded in onCreate; the upload chain writes the new avatar URL into it and saves it
	 * back to the cache.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		// Read before initView because initView needs the account type. With no cached profile
		// this is null and the calls below fail, so the screen expects a logged-in user.
		userInfo = (UserInfo) AppContext.getInstance().readObject(
				UserInfo.class.getSimpleName());

		initView();

		Glide.with(sInstance).load(userInfo.getHead_img()).into(iv_user_logo);
		tv_user_name.setText(userInfo.getNickname());
		// The secondary label shows the uid, not a second name.
		tv_shai_name.setText(userInfo.getUid());
	}

	private void initView() {
		iv_user_logo = (ImageView) findViewById(R.id.iv_user_logo);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_shai_name = (TextView) findViewById(R.id.tv_shai_name);
		tv_weibo = (TextView) findViewById(R.id.tv_weibo);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		btn_logout = (Button) findViewById(R.id.btn_logout);

		FontHelper.getInstance().setFontTypeface(tv_user_name);
		FontHelper.getInstance().setFontTypeface(tv_shai_name);
		FontHelper.getInstance().setFontTypeface(tv_weibo);
		FontHelper.getInstance().setFontTypeface(tv_weixin);
		FontHelper.getInstance().setFontTypeface(tv_qq);
		FontHelper.getInstance().setFontTypeface(btn_logout);

		iv_user_logo.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		
		// account type: 1 = QQ, 2 = WeChat, 3 = Weibo
		int type = userInfo.getType();
		// Only the label of the matching account type changes to the bound text; any other type
		// value leaves all three labels as laid out.
		if (type == 1) {
			tv_qq.setText(R.string.s_shai_bind);
		} else if (type == 2) {
			tv_weixin.setText(R.string.s_shai_bind);
		} else if (type == 3) {
			tv_weibo.setText(R.string.s_shai_bind);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_logo:
			 Intent intent = new Intent(sInstance, PhotoPickerActivity.class);
		        // One photo at most, so onActivityResult reads only the first path.
		        intent.putExtra("MAX_COUNT", 1);
		        intent.putExtra("SHOW_CAMERA", true);
		        startActivityForResult(intent, CODE_EDIT_PHOTO);
			break;
		case R.id.view_pwd:
			changePassword();
			break;
		case R.id.btn_logout:
			logout();
			break;
		default:
			break;
		}
	}

	private void changePassword() {
		Intent intent = new Intent(sInstance, ChangePasswordActivity.class);
		startActivity(intent);
	}

	private void logout() {
		// Logout happens only after confirmation; Cancel has a null listener, so it just closes
		// the dialog.
		new AlertDialog.Builder(sInstance)
				.setMessage(R.string.s_logout_tips)
				.setPositiveButton(R.string.s_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Removes the cached profile under the same key onCreate reads it
								// from, then clears the login flag, so the user must sign in
								// again.
								AppContext.getInstance().delCache(
										UserInfo.class.getSimpleName());
								AppPreference.I().setLogin(false);

								finish();
							}
						}).setNegativeButton(R.string.s_cancel, null).create()
				.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The OR lets every crop result through, even a failed one, so handleCrop can report crop
		// errors; picker results pass only with RESULT_OK.
		if (resultCode == RESULT_OK || requestCode == Crop.REQUEST_CROP) {
			if (requestCode == CODE_EDIT_PHOTO) {
			
				ArrayList<String> photos = data
						.getStringArrayListExtra("com.brivolix.mito.path");
				// Each crop gets a new file name in the user photo folder, cropped-<millis>.jpg,
				// so earlier crops are not overwritten; uploadImage also turns this name into the
				// storage key.
				Uri destination = Uri.fromFile(new File(LocalFileControl
						.getInstance(sInstance).getUserPhotoPath(),"cropped-" + System.currentTimeMillis() + ".jpg"));	
				// The square crop screen returns with Crop.REQUEST_CROP, which arrives back in
				// this method.
				Crop.of(Uri.fromFile(new File(photos.get(0))), destination).asSquare().start(this);
			} else if (requestCode == Crop.REQUEST_CROP) {
				// result of the crop screen
				handleCrop(resultCode, data);
			}
		}
	}

	private void handleCrop(int resultCode, Intent result) {
	    if (resultCode == RESULT_OK) {
			Uri uri = Crop.getOutput(result);
			
			// Shows the local crop at once, before the server confirms the upload.
			iv_user_logo.setImageURI(uri);
			
			upload(uri.getPath());
		} else if (resultCode == Crop.RESULT_ERROR) {
			UIHelper.showToast(sInstance, Crop.getError(result).getMessage());
		}
	}

	private void upload(final String path) {
		// First of three chained steps: token, file upload, then the server record. Each step
		// starts only when the previous one succeeds.
		GetTokenManager manager = new GetTokenManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message, int code) {
				if (!TextUtils.isEmpty(message)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnEnd(String token) {
				UIHelper.dismissDialog();
				// An empty token ends the chain with no message once the dialog closes.
				if (!TextUtils.isEmpty(token)) {
					uploadImage(token, path);
				}
			}
		});

		manager.getToken();
	}
	
	private void uploadImage(final String token,final String path){
    	UploadManager uploadManager = new UploadManager();
    	// The key is the file name without its extension, e.g. .../cropped-123.jpg gives
    	// cropped-123, and the public URL below is built from it.
    	String key = FileSystemUtil.getFileNameWithoutExtension(path);
        uploadManager.put(path, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A null or failed response shows the failure toast and the server record
                        // step is not called.
                        if(info!=null && info.isOK()){
                        	String url = "http://images.example/"+key;
                        	uploadPhotos(url);
                        }else{
                        	UIHelper.showToast(sInstance, R.string.s_shai_photo_failed);
                        }
                    }
                }, null);
    }
	
	private void uploadPhotos(String url) {
		UploadImgManager manager = new UploadImgManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserImg>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(sInstance);
			}

			@Override
			public void OnError(String message, int code) {
				if (!TextUtils.isEmpty(message)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(sInstance, message);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnEnd(UserImg userImg) {
				UIHelper.dismissDialog();
				if(userImg!=null){
					// Only state "1" counts as success; any other state or a null result shows the
					// failure toast and leaves the cached avatar unchanged.
					if ("1".equals(userImg.getState())) {
						UIHelper.showToast(sInstance, R.string.s_shai_photo_succeed);
						
						userInfo.setHead_img(userImg.getHead_url());
						// Saved under the same key onCreate reads, so the new avatar is shown on
						// the next visit too.
						AppContext.getInstance().saveObject(userInfo,
								UserInfo.class.getSimpleName());
						Glide.with(sInstance).load(userInfo.getHead_img()).into(iv_user_logo);
					}else{
						UIHelper.showToast(sInstance, R.string.s_shai_photo_failed);
					}
				}else{
					UIHelper.showToast(sInstance, R.string.s_shai_photo_failed);
				}
			}
		});

		// Records the uploaded URL against this user's uid on the server.
		manager.uploadImage(userInfo.getUid(), url);
	}
	
}
