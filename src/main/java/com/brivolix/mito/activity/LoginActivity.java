/*
 * Signs the user in either through a social platform via ShareSDK, or by opening LoginShaiActivity
 * for the app's own login. Tapping a platform icon asks that platform for the user's info, and the
 * ShareSDK callbacks post messages to a Handler on this activity's thread. handleMessage shows a
 * toast and, on success, calls doAppRegister. doAppRegister maps the platform to a register type
 * and a login_type code, then registers the platform account with the server. When a UserInfo
 * comes back, it is cached through AppContext, the app is marked logged in, and the activity
 * finishes.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.AppregisterManager;
import com.brivolix.mito.util.UIHelper;

import java.util.HashMap;

/**
 * 登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback  {
	
    /**
     * Message codes that carry the platform callbacks' results to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR= 2;
    private static final int MSG_AUTH_COMPLETE = 3;
    /**
     * Created in onCreate on the UI thread, so messages posted from platform callbacks are handled
     * on that thread.
     */
    private Handler handler;
    
    /**
     * Login code written onto the saved UserInfo: 2 for Wechat, 1 for QQ, 3 for Weibo and 0 for
     * Douban.
     */
    int login_type = 0;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		UIHelper.login_activities.add(this);
		
		 // 初始化ShareSDK
       ShareSDK.initSDK(this);
       // The activity itself is the callback, so every posted message goes to handleMessage below.
       handler  = new Handler(LoginActivity.this);
	}
    
    @Override
	public void onClick(View v) {
		// Each platform icon starts authorization for that platform; btn_login opens the app's own
		// login screen instead.
		switch(v.getId()) {
		case R.id.iv_weixin:
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weixin);
			break;
		case R.id.iv_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.iv_weibo:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(weibo);
			break;
		case R.id.iv_douban:
			Platform douban = ShareSDK.getPlatform(Douban.NAME);
			authorize(douban);
			break;
		case R.id.btn_login:
			toShaiLogin();
			break;
		}
	}
	
	private void toShaiLogin() {
		Intent intent = new Intent(sInstance, LoginShaiActivity.class);
		startActivity(intent);
	}
    
	/**
	 * 授权操作
	 * @param plat
	 */
	private void authorize(Platform plat) {
	     // 设置监听器
	     plat.setPlatformActionListener(this);
	         // true不使用SSO授权，false使用SSO授权
	     plat.SSOSetting(false);
	     // 获取用户资料
	     plat.showUser(null);
		 // The dialog is dismissed at the start of handleMessage, once one of the three results
		 // arrives.
		 UIHelper.showDialog(sInstance);
	}
	
	/**
	 * 取消授权
	 */
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is reported; callbacks for other actions are ignored, apart
		// from the stack trace in onError.
		if(action == Platform.ACTION_USER_INFOR) {
	        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	 * 完成授权
	 */
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
	        Message msg = new Message();
	        msg.what = MSG_AUTH_COMPLETE;
	        // The platform name and the profile map travel together in msg.obj, and handleMessage
	        // unpacks them in this order.
	        msg.obj = new Object[] {platform.getName(), res};
	        handler.sendMessage(msg);
	     }
		
	}

	/**
	 * 授权错误
	 */
	public void onError(Platform platform, int action, Throwable t) {
		if(action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	/**
	 * 授权结果处理
	 */
	public boolean handleMessage(Message msg) {
		 // Dismissed before any branch runs, so every message, including an unknown code, closes
		 // the dialog.
		 UIHelper.dismissDialog();
         switch(msg.what) {
            case MSG_AUTH_CANCEL: {
                 // "取消授权"
            	UIHelper.showToast(getBaseContext(), R.string.auth_cancel); 
            }
            break;
            case MSG_AUTH_ERROR: {
                 // "授权失败"
            	UIHelper.showToast(getBaseContext(), R.string.auth_error);
            }
            break;
            case MSG_AUTH_COMPLETE: {
                 // "授权成功"
                UIHelper.showToast(getBaseContext(), R.string.auth_complete);
                Object[] objs = (Object[]) msg.obj;
                String platform_name = (String) objs[0];
                @SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // The platform is looked up again by its name rather than being passed through the
                // message.
                doAppRegister(ShareSDK.getPlatform(platform_name),res);
            }
            break;
         }
         // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
         // nothing more there.
         return false;
	}
	
	private void doAppRegister(Platform platform ,HashMap<String, Object> res) {
		String platform_name = platform.getName();
		// Stays TYPE_LOCAL if the name matches none of the four platforms, and login_type then
		// keeps its previous value.
		int type = AppregisterManager.TYPE_LOCAL;
		if(platform_name.equals(Wechat.NAME)) {
			type = AppregisterManager.TYPE_WEIXIN;
			login_type = 2;
		}
		else if(platform_name.equals(QQ.NAME)) {
			type = AppregisterManager.TYPE_QQ;
			login_type = 1;
		}
		else if(platform_name.equals(SinaWeibo.NAME)) {
			type = AppregisterManager.TYPE_WEIBO;
			login_type = 3;
		}
		else if(platform_name.equals(Douban.NAME)) {
			type = AppregisterManager.TYPE_DOUBAN;
			login_type = 0;
		}
		
		// Account id, display name and avatar come from the platform's stored account data, not
		// from the res map.
		PlatformDb platDB = platform.getDb();
		String username = platDB.getUserId();
		String nickname = platDB.getUserName();
		String imageurl = platDB.getUserIcon();
		String password = "PASSWORD_PLACEHOLDER";
		
		AppregisterManager manager = new AppregisterManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {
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
			public void OnEnd(UserInfo result) {
				UIHelper.dismissDialog();
				if(result != null) {
					// login_type is set on the returned user before it is cached under the class's
					// simple name, the key the other screens read.
					result.setType(login_type);
					AppContext.getInstance().saveObject(result, UserInfo.class.getSimpleName());
					AppPreference.I().setLogin(true);
					UIHelper.showToast(sInstance, R.string.s_m_login_succeed);
					finish();
				}
				else
					UIHelper.showToast(sInstance, R.string.s_m_login_failed);
			}
		});
		manager.appregisterManager(username, password, type, nickname,imageurl);
	}
	
}
