/*
 * Screen that lists contact and help entries built from two string arrays and dispatches each tap
 * by row position. The first five rows do the following in order: copy a name and offer to launch
 * the WeChat app, open the website, open a group-card deep link, start an email, or run an update
 * check. Each external launch is wrapped in try/catch. If no app can handle a launch, the relevant
 * text is copied to the clipboard or a toast explains the problem. Tapping the license text opens
 * the in-app web screen. The update listener registered in checkUpdate is cleared again in
 * onDestroy.
 */
package com.brivolix.mito.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.brivolix.mito.R;
import com.brivolix.mito.adapter.AboutAdapter;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.BrivoLixTextView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private ListView aboutListView;
    private BrivoLixTextView tv_license;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();

        // Both arrays go to AboutAdapter together, and the click handler below depends on their
        // order, so reordering the resources changes which action each row runs.
        String[] titles = getResources().getStringArray(R.array.array_about_title);
        String[] details = getResources().getStringArray(R.array.array_about_detail);
        AboutAdapter adapter = new AboutAdapter(this, titles ,details);
        aboutListView.setAdapter(adapter);
        aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are matched one by one from 0 to 4; a tap on any later row does
                // nothing.
                if(position == 0){//⑴微信：
                    openWeixin();
                }else if(position == 1){//⑵官网：
                    openUrl();
                }else if(position == 2){//⑶粉丝群：
                    copyQQ();
                }else if(position == 3){//⑷反馈：
                    toEmail();
                }else if(position == 4){//⑸检查更新：
                    checkUpdate();
                }
            }
        });
    }

    private void openWeixin() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is copied before the dialog is shown, so it stays on the clipboard even if the
        // user cancels.
        cmb.setText(getString(R.string.s_shaiba));
        new AlertDialog.Builder(sInstance).setMessage(R.string.s_weixin_tips).setPositiveButton(R.string.s_open_weixin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    // Any exception from the SDK or from starting the launch intent shows the same
                    // not-installed toast as an invalid client.
                    ShareSDK.initSDK(sInstance);
                    Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                    if(weixin.isClientValid()) {
                        startActivity(getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
                    }else{
                        UIHelper.showToast(sInstance,R.string.s_weixin_not_install);
                    }
                }catch (Exception e){
                    UIHelper.showToast(sInstance,R.string.s_weixin_not_install);
                }
            }
        }).setNegativeButton(R.string.s_cancel,null).create().show();
    }

    private void openUrl() {
        try {
            // If no app handles the view intent, startActivity throws and the catch copies the
            // same address to the clipboard instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.photo-app.example"));
            startActivity(intent);
        }catch (Exception e1) {
            //无法打开网址时，复制网址
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("http://www.photo-app.example");
            UIHelper.showToast(sInstance, R.string.s_has_copy);
        }
    }

    private void copyQQ() {
        // If the deep link cannot be opened, the catch copies the group number that appears in the
        // link.
        String im = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=100000001&card_type=group&source=qrcode";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(im));
            startActivity(intent);
        } catch (Exception e1) {
            //手机还没安装应用，复制群号
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("100000001");
            UIHelper.showToast(sInstance, R.string.s_has_copy);
        }
    }

    private void toEmail() {
        try{
            // ACTION_SENDTO with a mailto URI targets email apps only; subject and body start out
            // empty.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:feedback@photo-app.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, "");
            data.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(data);
        }catch (Exception e){
            UIHelper.showToast(sInstance, R.string.s_email_not_install);
        }
    }

    private void checkUpdate() {
        // forceUpdate starts the check, and the listener set by the next statement handles its
        // result; status codes other than 0 to 3 produce no message.
        UmengUpdateAgent.forceUpdate(sInstance);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(sInstance, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(sInstance, R.string.s_update_new, Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(sInstance, R.string.s_update_no_wifi, Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(sInstance, R.string.s_update_timeout, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener keeps later update results from reaching this activity
        // after it is destroyed.
        UmengUpdateAgent.setUpdateListener(null);
    }

    private void initView() {
        aboutListView = (ListView) findViewById(R.id.lv);

        tv_license = (BrivoLixTextView) findViewById(R.id.tv_license);
        // Only tv_license is registered with this listener, so onClick handles only that id.
        tv_license.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_license:
                toLicense();
                break;
        }
    }

    private void toLicense() {
        Intent intent = new Intent(sInstance, ShaiWebActivity.class);
        // The page address is passed under this extra key, so the receiving screen must read the
        // same key.
        intent.putExtra("com.brivolix.mito.url", "http://info.site-b.example/about.htm");
        startActivity(intent);
    }

}
