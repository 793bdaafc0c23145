/*
 * Serves a fixed, caller-owned list of ArticleFragment pages to a ViewPager, with page count and
 * order taken straight from that list.
 */
package com.brivolix.mito.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivolix.mito.fragment.ArticleFragment;

import java.util.List;

/**
 * One page per fragment; the page title is the fragment's "title" argument.
 */
public class FakeFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<ArticleFragment> mFragments;

	public FakeFragmentPagerAdapter(FragmentManager fm, List<ArticleFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each fragment must have an arguments Bundle, or getArguments() returns null and this
		// throws; a Bundle without "title" gives a null title.
		return mFragments.get(position).getArguments().getString("title");
	}
}
