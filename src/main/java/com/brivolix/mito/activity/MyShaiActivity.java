/*
 * Sets a layout that contains a BaseShaiFragment, finds that fragment by id, and then calls its
 * showClose and showRight(false).
 */
package com.brivolix.mito.activity;

import android.os.Bundle;

import com.brivolix.mito.R;
import com.brivolix.mito.fragment.BaseShaiFragment;

/**
 * 我的晒晒
 *
 */
public class MyShaiActivity extends BaseActivity{

    private BaseShaiFragment mBaseShaiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shai);
        mBaseShaiFragment = (BaseShaiFragment) getSupportFragmentManager().findFragmentById(R.id.shai_fragment);
        mBaseShaiFragment.showClose();
        mBaseShaiFragment.showRight(false);
    }

}
