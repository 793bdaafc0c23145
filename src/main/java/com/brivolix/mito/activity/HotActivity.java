/*
 * Builds a tabbed pager of article lists. Each entry of the array_hot string array gets one
 * ArticleFragment, with the entry as its title and the entry's index as its type id. The fragments
 * are shown in a ViewPager whose tabs are drawn by the PagerSlidingTabStrip.
 */
package com.brivolix.mito.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brivolix.mito.R;
import com.brivolix.mito.adapter.FakeFragmentPagerAdapter;
import com.brivolix.mito.fragment.ArticleFragment;
import com.brivolix.mito.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门
 *
 */
public class HotActivity extends BaseActivity {
	
	private PagerSlidingTabStrip pagetab;
	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hot);
		
		pagetab = (PagerSlidingTabStrip) this.findViewById(R.id.pagetab);
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		
		List<ArticleFragment> fragments = new ArrayList<ArticleFragment>();
		String[] arrays_hot = getResources().getStringArray(R.array.array_hot);
		for(int i=0;i<arrays_hot.length;i++) {
			String title = arrays_hot[i];
			// The type id is the entry's position as a string, so the order of array_hot decides
			// which id each tab receives; the third entry gets "2".
			String type_id = String.valueOf(i);
			fragments.add(ArticleFragment.newInstance(type_id, title));
		}
		
		viewpager.setAdapter(new FakeFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		pagetab.setViewPager(viewpager);
	}

}
