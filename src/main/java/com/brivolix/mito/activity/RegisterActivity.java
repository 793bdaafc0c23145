/*
 * Takes a phone number and a password typed twice, checks them in order, and sends them to
 * AppregisterManager as a TYPE_LOCAL account keyed by the phone number. The response is handled
 * the same way as a login. A non-null UserInfo is saved, the app is marked logged in, and every
 * screen in UIHelper.login_activities is finished, this one included.
 */
package com.brivolix.mito.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.AppregisterManager;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_phone;
    private EditText et_password;
    private EditText et_password2;
    private Button btn_register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Joining the shared login-flow list lets a successful registration here also finish the
        // login screen that opened this one.
        UIHelper.login_activities.add(this);
        initView();
    }

    private void initView(){
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password2 = (EditText) findViewById(R.id.et_password2);
        btn_register = (Button) findViewById(R.id.btn_register);

        FontHelper.getInstance().setFontTypeface(et_phone);
        FontHelper.getInstance().setFontTypeface(et_password);
        FontHelper.getInstance().setFontTypeface(et_password2);
        FontHelper.getInstance().setFontTypeface(btn_register);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                register();
                break;
        }
    }

    private void register(){
        String phone = et_phone.getText().toString();
        String pwd = et_password.getText().toString();
        String pwd2 = et_password2.getText().toString();
        // Each check stops at the first failure, so only one message is shown. TextUtils.equals
        // compares the two passwords as exact strings with no trimming, so a trailing space counts
        // as a mismatch.
        if(TextUtils.isEmpty(phone)){
            UIHelper.showToast(sInstance,R.string.s_phone_empty);
        }else if(TextUtils.isEmpty(pwd)){
            UIHelper.showToast(sInstance,R.string.s_shai_pwd_empty);
        }else if(TextUtils.isEmpty(pwd2)){
            UIHelper.showToast(sInstance,R.string.s_shai_pwd2_empty);
        }else if(!TextUtils.equals(pwd,pwd2)){
            UIHelper.showToast(sInstance,R.string.s_shai_pwd_not_equal);
        }else{
            AppregisterManager manager = new AppregisterManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {
                @Override
                public void OnStart() {
                    // The progress dialog opened here is closed in OnEnd.
                    UIHelper.showDialog(sInstance);
                }

                @Override
                public void OnError(String error, int code) {
                    if(!TextUtils.isEmpty(error)){
                        UIHelper.dismissDialog();
                        UIHelper.showToast(sInstance,error);
                    }

                }

                @Override
                public void OnSucceed() {

                }

                @Override
                public void OnEnd(UserInfo result) {
                    UIHelper.dismissDialog();
                    if(result != null){
                        // The user is saved under the same key that other screens read it back
                        // with, and then the login flag is set. Registering therefore also signs
                        // the user in.
                        AppContext.getInstance().saveObject(result,
                                UserInfo.class.getSimpleName());
                        AppPreference.I().setLogin(true);
                        // Registration reuses the login success and failure messages.
                        UIHelper.showToast(sInstance,R.string.s_m_login_succeed);
                        for (final Activity activity : UIHelper.login_activities){
                            if (null != activity){
                                activity.finish();
                            }
                        }
                    }else{
                        UIHelper.showToast(sInstance,R.string.s_m_login_failed);
                    }
                }
            });
            // The phone number is passed twice, as the first and fourth arguments, and an empty
            // string is passed as the last argument.
            manager.appregisterManager(phone,pwd, AppregisterManager.TYPE_LOCAL,
                    phone,"");
        }
    }
}
