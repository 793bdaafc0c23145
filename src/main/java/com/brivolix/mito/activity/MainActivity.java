/*
 * Hosts the two-tab main screen. Radio buttons switch a FragmentTabHost between HomeFragment and
 * MineFragment by tag. On first launch, an overlay steps through a series of guide images. A photo
 * picker can be opened either from onClick or by a broadcast with the action
 * com.brivolix.mito.new. The receiver for that broadcast is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired. Paths chosen in the picker come
 * back through onActivityResult and are passed on to ArticleEditActivity.
 */
package com.brivolix.mito.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brivolix.mito.AppPreference;
import com.brivolix.mito.R;
import com.brivolix.mito.fragment.HomeFragment;
import com.brivolix.mito.fragment.MineFragment;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.views.FragmentTabHost;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These tags name the tabs, and the radio button handlers switch tabs using the same strings.
     */
    static final String TAG_HOME = "1";
    static final String TAG_MINE = "2";
    /**
     * Request code for the photo picker, checked again in onActivityResult.
     */
    static final int CODE_PHOTO = 0X100;

    private FragmentTabHost mTabHost = null;
    private ImageView iv_tips;
    private RadioButton r_home;
    private RadioButton r_mine;

    /**
     * Paired by index with fragmentArray: tag i names the tab that shows fragment class i.
     */
    private String[] tagArray = new String[] { TAG_HOME,
            TAG_MINE };

    private Class<?>[] fragmentArray = new Class<?>[] { HomeFragment.class,
            MineFragment.class};

    private String current_tag = TAG_HOME;

    /**
     * Index of the guide image on screen. It only moves forward, from 0 up to resIds.length - 1.
     */
    private int index = 0;
    private int[] resIds = new int[] { R.drawable.ic_h_guide_1,
            R.drawable.ic_h_guide_2, R.drawable.ic_h_guide_3 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iv_tips = (ImageView) findViewById(R.id.iv_tips);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any tab is added. Fragments are placed in the R.id.container view.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
        mTabHost.getTabWidget().setDividerDrawable(null);
        r_home = (RadioButton) findViewById(R.id.r_home);
        r_mine = (RadioButton) findViewById(R.id.r_mine);
        r_home.setOnClickListener(this);
        r_mine.setOnClickListener(this);

        FontHelper.getInstance().setFontTypeface(r_home);
        FontHelper.getInstance().setFontTypeface(r_mine);

        // The loop length comes from fragmentArray, so tagArray must have at least as many
        // entries.
        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagArray[i]);
            tabSpec.setIndicator(tagArray[i]);
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // Starts the Umeng update check for this context.
        UmengUpdateAgent.update(sInstance);
        registerSelectMito();

        // first-launch guide: tap through the images, then hide for good
        boolean is_home_guide = AppPreference.I().getBoolean(
                "is_home_guide", true);
        // The flag defaults to true, so the guide appears on every launch until the user has
        // tapped all the way through it once.
        if (is_home_guide) {
            iv_tips.setVisibility(View.VISIBLE);
            iv_tips.setImageResource(resIds[index]);
            iv_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three images, one tap moves index from 0 to 1 and the next from 1 to 2.
                    // The tap made at index 2 hides the overlay and saves false, which keeps the
                    // guide hidden on later launches.
                    if (index < resIds.length - 1) {
                        index++;
                        iv_tips.setImageResource(resIds[index]);
                    } else {
                        iv_tips.setVisibility(View.GONE);
                        AppPreference.I().putBoolean("is_home_guide",
                                false);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r_home:
                // current_tag records the chosen tab alongside the tab host's own selection.
                current_tag = TAG_HOME;
                mTabHost.setCurrentTabByTag(TAG_HOME);
                break;
            case R.id.r_mine:
                current_tag = TAG_MINE;
                mTabHost.setCurrentTabByTag(TAG_MINE);
                break;
            case R.id.r_new:
                selectMito();
                break;
        }
    }

    private void selectMito(){
        Intent intent = new Intent(MainActivity.this,PhotoPickerActivity.class);
        // The picker's result is handled in onActivityResult under CODE_PHOTO.
        startActivityForResult(intent, CODE_PHOTO);
    }

    private void registerSelectMito(){
        IntentFilter intentFilter = new IntentFilter("com.brivolix.mito.new");
        // While registered, each broadcast with this action opens the photo picker.
        this.registerReceiver(mSelectMitoReciver,intentFilter);
    }

    private void unregisterSelectMito(){
        this.unregisterReceiver(mSelectMitoReciver);
    }

    private BroadcastReceiver mSelectMitoReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.brivolix.mito.new".equals(action)){
                selectMito();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This call pairs with the registration in onCreate. Android throws if asked to unregister
        // a receiver that is not registered.
        unregisterSelectMito();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. On success, the path list under
        // com.brivolix.mito.path is passed on under the same key.
        if(resultCode == RESULT_OK){
            if(requestCode == CODE_PHOTO){
                ArrayList<String> photos = data.getStringArrayListExtra("com.brivolix.mito.path");
                Intent intent = new Intent(sInstance,ArticleEditActivity.class);
                intent.putStringArrayListExtra("com.brivolix.mito.path",photos);
                startActivity(intent);
            }
        }

    }
}
