/*
 * Changes the signed-in user's password. The user is read from AppContext's stored UserInfo, and
 * the uid is shown on screen. On the button click the two fields are checked and then sent with
 * the uid through UpdatepwdManager. The result is reported with a toast, and the activity finishes
 * only on success.
 */
package com.brivolix.mito.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.UpdatepwdManager;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.BrivoLixTextView;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private UserInfo userInfo;
	private BrivoLixTextView tv_shai;
	private EditText et_pwd,et_new_pwd;
	private Button btn_change_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		userInfo = (UserInfo) AppContext.getInstance().readObject(UserInfo.class.getSimpleName());
		
		initView();
	}
	
	private void initView(){
		
		tv_shai = (BrivoLixTextView) findViewById(R.id.tv_shai);
		et_pwd = (EditText) findViewById(R.id.et_password);
		et_new_pwd = (EditText) findViewById(R.id.et_password2);
		btn_change_pwd = (Button) findViewById(R.id.btn_change_pwd);
		btn_change_pwd.setOnClickListener(this);
		
		FontHelper.getInstance().setFontTypeface(et_pwd);
		FontHelper.getInstance().setFontTypeface(et_new_pwd);
		FontHelper.getInstance().setFontTypeface(btn_change_pwd);
		
		tv_shai.setText(userInfo.getUid());
	}

	/**
	 * The button is the only view given this listener, so every call here is a submit.
	 */
	@Override
	public void onClick(View v) {
		String pwd = et_pwd.getText().toString();
		String pwd2 = et_new_pwd.getText().toString();
		if (TextUtils.isEmpty(pwd)){
			UIHelper.showToast(sInstance, R.string.s_shai_pwd_empty);
		}else if(TextUtils.isEmpty(pwd2)){
			UIHelper.showToast(sInstance, R.string.s_shai_pwd2_empty);
		}else if (TextUtils.equals(pwd, pwd2)){
			UIHelper.showToast(sInstance, R.string.s_shai_pwd_not_equal);
		}else {
			UpdatepwdManager manager = new UpdatepwdManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

				@Override
				public void OnStart() {
					// The progress dialog opened here is closed in OnEnd, or in OnError when an
					// error message is present.
					UIHelper.showDialog(sInstance);
				}

				@Override
				public void OnError(String error, int code) {
					if (!TextUtils.isEmpty(error)){
						UIHelper.dismissDialog();
						UIHelper.showToast(sInstance, error);
					}
				}

				@Override
				public void OnSucceed() {
				}

				@Override
				public void OnEnd(BaseResponse result) {
					UIHelper.dismissDialog();
					if (result != null){
						// Only a state of "1" counts as success; any other state or a null
						// response shows the failure toast and keeps the screen open.
						if ("1".equals(result.getState())){
							UIHelper.showToast(sInstance, R.string.s_shai_change_pwd_succeed);
							finish();
						}else {
							UIHelper.showToast(sInstance, R.string.s_shai_change_pwd_failed);
						}
					}else {
						UIHelper.showToast(sInstance, R.string.s_shai_change_pwd_failed);
					}
				}
				
			});
			// Sends the uid with both field values in on-screen order.
			manager.updatepwd(userInfo.getUid(), pwd, pwd2);
		}
	}

}
