/*
 * Lists the users that the current user follows and lets the user unfollow one. loadActivity reads
 * the current user saved under UserInfo's simple class name and fetches that user's attention
 * list. On a non-null result, setupView installs a CareAdapter whose rows open CareDetailActivity.
 * The adapter calls back onCare, which asks for confirmation before cancleattention sends the
 * request. A response state of "1" counts as success and reloads the whole list through
 * loadActivity, so the activity never edits the list itself.
 */
package com.brivolix.mito.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivolix.mito.AppContext;
import com.brivolix.mito.R;
import com.brivolix.mito.adapter.CareAdapter;
import com.brivolix.mito.bean.BaseResponse;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.manager.AbstractWebLoadManager;
import com.brivolix.mito.manager.CancleattentionManager;
import com.brivolix.mito.manager.GetAttentionListManager;
import com.brivolix.mito.util.UIHelper;

import java.util.List;

/**
 * 晒晒关注
 *
 */
public class ShaiCareActivity extends BaseActivity implements CareAdapter.OnCareListener {

    private ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);
        initView();
        loadActivity();
    }

    private void initView(){
        lv = (ListView) findViewById(R.id.lv);
    }

    private void loadActivity(){
        // The current user is the object stored at login or registration under this key, and its
        // uid decides whose list is fetched.
        UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(
                UserInfo.class.getSimpleName());
        GetAttentionListManager manager = new GetAttentionListManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<UserInfo>>() {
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
            public void OnEnd(List<UserInfo> result) {
                UIHelper.dismissDialog();
                // A null result leaves the list unchanged and shows no message.
                if(result != null){
                    setupView(result);
                }
            }
        });

        manager.getAttentionList(userInfo.getUid());
    }

    private void setupView(List<UserInfo> result){
        // Each load builds a new adapter, so a reload after unfollowing replaces all the old rows.
        CareAdapter adapter = new CareAdapter(sInstance,result);
        adapter.setOnCareListener(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's user is read back from the adapter and passed as an extra keyed
                // by UserInfo's simple class name.
                UserInfo userInfo = (UserInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(sInstance,CareDetailActivity.class);
                intent.putExtra(UserInfo.class.getSimpleName(),userInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCare(final UserInfo userInfo) {
        // Nothing is sent unless the positive button is pressed. The negative button has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(sInstance).setMessage(R.string.s_cancleattention)
                .setPositiveButton(R.string.s_ok, new DialogInterface.
                        OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancleattention(userInfo);
                    }
                }).setNegativeButton(R.string.s_cancel, null).create().show();
    }

    /**
     * The stored current user supplies the first uid, and fuserInfo, the user from the tapped row,
     * supplies the second.
     */
    private void cancleattention(UserInfo fuserInfo){
        UserInfo userInfo = (UserInfo) AppContext.getInstance().readObject(
                UserInfo.class.getSimpleName());
        CancleattentionManager manager = new CancleattentionManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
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
            public void OnEnd(BaseResponse result) {
                UIHelper.dismissDialog();
                if(result != null){
                    // Only the state string "1" counts as success. Any other state, or a null
                    // response, shows the failure message.
                    if("1".equals(result.getState())){
                        UIHelper.showToast(sInstance,R.string.s_cancle_att_succeed);
                        // Fetching the list again from the server is what removes the unfollowed
                        // user from the screen.
                        loadActivity();
                    }else{
                        UIHelper.showToast(sInstance,R.string.s_cancle_att_failed);
                    }
                   }else{
                       UIHelper.showToast(sInstance,R.string.s_cancle_att_failed);
                   }
               }

        });
        manager.cancleAttention(userInfo.getUid(),fuserInfo.getUid());
    }
}
