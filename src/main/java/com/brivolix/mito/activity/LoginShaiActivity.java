/*
 * Lets a user sign in with an account and password. The title bar's right button opens
 * registration, the forget-password button opens password recovery, and the login button checks
 * both fields before handing them to ApploginManager. The listener attached to that manager shows
 * a progress dialog while the request runs. When it gets a non-null UserInfo it stores the user,
 * marks the app as logged in, and finishes every activity in UIHelper.login_activities, including
 * this one.
 */
package com.brivolix.mito.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.brivolix.mito.manager.ApploginManager;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;

/**
 * 晒晒登录
 *
 */
public class LoginShaiActivity extends BaseActivity implements View.OnClickListener{

    private ComTitleView comTitleView;

    private EditText et_account;
    private EditText et_password;
    private Button btn_login;
    private Button btn_forget_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_shai);
        // Adding this screen to the shared list means that a successful login or registration
        // finishes it along with the other login-flow screens in that list.
        UIHelper.login_activities.add(this);
        initView();
    }

    private void initView(){
        comTitleView = (ComTitleView) findViewById(R.id.main_title);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);

        FontHelper.getInstance().setFontTypeface(et_account);
        FontHelper.getInstance().setFontTypeface(et_password);
        FontHelper.getInstance().setFontTypeface(btn_login);
        FontHelper.getInstance().setFontTypeface(btn_forget_pwd);
        // The title view's right button reaches onClick with the id R.id.btn_right, and onClick
        // sends that id to register.
        comTitleView.setOnRightListener(this);
        btn_login.setOnClickListener(this);
        btn_forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_forget_pwd:
                fotgetPassword();
                break;
            case R.id.btn_right:
                register();
                break;
        }

    }

    private void register(){
        Intent intent = new Intent(sInstance,RegisterActivity.class);
        startActivity(intent);
    }

    private void login(){
        String username = et_account.getText().toString();
        String password = et_password.getText().toString();

        // The checks run in order, so an empty account is reported before an empty password. No
        // request is sent until both fields are non-empty. Input made only of whitespace still
        // passes, because TextUtils.isEmpty checks only for null or zero length.
        if(TextUtils.isEmpty(username)){
            UIHelper.showToast(sInstance,R.string.s_shai_account_empty);
        }else if(TextUtils.isEmpty(password)){
            UIHelper.showToast(sInstance,R.string.s_shai_pwd_empty);
        }else{

            ApploginManager manager = new ApploginManager();
            // OnStart opens the shared progress dialog and OnEnd closes it. OnSucceed is left
            // empty, so OnEnd handles every result.
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {
                @Override
                public void OnStart() {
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
                        // The user is saved under UserInfo's simple class name. ShaiCareActivity
                        // reads the current user back with readObject under that same key.
                        AppContext.getInstance().saveObject(result,
                                UserInfo.class.getSimpleName());
                        AppPreference.I().setLogin(true);
                        UIHelper.showToast(sInstance,R.string.s_m_login_succeed);
                        // Every non-null screen in the login-flow list is finished, this activity
                        // included. A login therefore also closes a register screen that was
                        // opened from here.
                        for (final Activity activity : UIHelper.login_activities){
                            if (null != activity){
                                activity.finish();
                            }
                        }

                    }else{
                        // A null result counts as a failed login.
                        UIHelper.showToast(sInstance,R.string.s_m_login_failed);
                    }
                }
            });
            // This call starts the network request, and its outcome reaches the listener set
            // above.
            manager.applogin(username,password);
        }
    }

    private void fotgetPassword(){
        Intent intent = new Intent(sInstance,ForgetPasswordActivity.class);
        startActivity(intent);
    }


}
