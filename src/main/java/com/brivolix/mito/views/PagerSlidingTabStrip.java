/*
 * A horizontal scroll view holding a LinearLayout of TextView tabs, which setViewPager builds from
 * the pager adapter's page titles. Colours, sizes and layout come from the psts attributes, with
 * dp-based defaults. A listener on the pager records the page and offset during scrolls and
 * redraws. When a page is selected, the listener recolours the tabs, scrolls the strip so the
 * selected tab sits near its left edge, and resets the offset. onDraw draws an underline across
 * all tabs and an indicator that slides from the current tab toward the next by the offset.
 */
package com.brivolix.mito.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.mito.R;

/**
 * Row of tabs, one per page title of a ViewPager; a tap selects that page and an indicator
 * under the tabs follows the pager's scroll.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; tab index equals page index.
	 */
	private final LinearLayout mTabs;
	private final Paint mPaint = new Paint();
	/**
	 * The indicator colour is also the text colour of the selected tab.
	 */
	private int mIndicatorColor, mUnderlineColor, mIndicatorHeight, mUnderlineHeight;
	private int mTabPadding, mScrollOffset, mTabBackground;
	private boolean mShouldExpand, mTextAllCaps;
	private ViewPager mPager;
	/**
	 * The page whose tab the indicator starts from; during a swipe this is the left page of the
	 * visible pair.
	 */
	private int mCurrentPosition;
	private float mCurrentOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the view's width when the tabs are narrower, so expanded tabs
		// can share the full width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// The scroll view skips onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The defaults scale with density: at density 2 the indicator is 6 px, the underline 4 px
		// and the tab padding 48 px.
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, (int) (3 * dp));
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, (int) (2 * dp));
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, (int) (24 * dp));
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, (int) (52 * dp));
		mTabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Old tabs are removed, so calling this again rebuilds the row.
		mTabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy for the click listener to capture.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setAllCaps(mTextAllCaps);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			if (mTabBackground != 0) tab.setBackgroundResource(mTabBackground);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Expanded tabs get width 0 and weight 1, so they split the row equally.
			mTabs.addView(tab, mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mCurrentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Selects the current page right away, so colours and indicator match before any scroll.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mCurrentPosition = position;
		mCurrentOffset = 0;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? mIndicatorColor : 0xFF999999);
		}
		// getChildAt gives null for an index out of range, for example with no tabs, and then no
		// scroll happens.
		View tab = mTabs.getChildAt(position);
		// Scrolls so the tab starts mScrollOffset from the left edge, clamped at 0: a tab at left
		// 300 with offset 104 scrolls to 196, and a tab at left 50 scrolls to 0.
		if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - mScrollOffset), 0);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mCurrentPosition);
		if (tab == null) return;
		int height = getHeight();
		mPaint.setColor(mUnderlineColor);
		// The underline spans the whole tab row, not only the visible part.
		canvas.drawRect(0, height - mUnderlineHeight, mTabs.getWidth(), height, mPaint);
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabs.getChildAt(mCurrentPosition + 1);
		// With no next tab or a zero offset, the indicator sits exactly under the current tab.
		if (next != null && mCurrentOffset > 0) {
			// For a tab at 0..100, a next tab at 100..250 and offset 0.5, the indicator spans
			// 50..175.
			left += (next.getLeft() - left) * mCurrentOffset;
			right += (next.getRight() - right) * mCurrentOffset;
		}
		mPaint.setColor(mIndicatorColor);
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
	}
}
