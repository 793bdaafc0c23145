/*
 * Builds a reusable title bar from a layout holding a left button, a title text and a right
 * button, configured from XML attributes and later through setters. The constructor reads all
 * attributes, recycles the TypedArray, then inflates the layout into itself and applies
 * visibility, text and backgrounds, so setters called afterwards override XML values. The custom
 * font comes from FontHelper, which must be initialised before this view is built. By default the
 * left button closes the hosting activity, which requires the context to be an Activity.
 */
package com.brivolix.mito.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.mito.R;
import com.brivolix.mito.util.FontHelper;

public class ComTitleView extends LinearLayout {

	private TextView comTitleTv;
	private Button leftBtn, rightBtn;
	private boolean comLeftVisable;
	private boolean comRightVisable;
	private boolean comLeftAction;
	private int rightDrawableId;
	private int leftDrawableId;
	private String comTitle, comRightTitle, comLeftTitle;
	/**
	 * Kept so the string-resource setters and the default back action can use it.
	 */
	private Context context;

	public ComTitleView(Context context) {
		this(context, null);
	}

	public ComTitleView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ComTitle);
		comRightVisable = typedArray
				.getBoolean(R.styleable.ComTitle_right_visable, false);
		comLeftVisable = typedArray
				.getBoolean(R.styleable.ComTitle_left_visable, false);
		// The back action defaults to on when the attribute is absent, unlike the visibility
		// flags, which default to off.
		comLeftAction = typedArray
				.getBoolean(R.styleable.ComTitle_left_action, true);
		// -1 marks a missing drawable attribute and is checked before a background is set.
		rightDrawableId = typedArray.getResourceId(
				R.styleable.ComTitle_right_image, -1);
		leftDrawableId = typedArray.getResourceId(
				R.styleable.ComTitle_left_image, -1);
		comTitle = typedArray.getString(R.styleable.ComTitle_title_name);
		comRightTitle = typedArray.getString(R.styleable.ComTitle_right_title_name);
		comLeftTitle = typedArray.getString(R.styleable.ComTitle_left_title_name);
		// Recycled before inflation because every value has already been copied into fields.
		typedArray.recycle();

		inflate(context, R.layout.com_title, this);
		leftBtn = (Button) findViewById(R.id.btn_back);
		rightBtn = (Button) findViewById(R.id.btn_right);
		comTitleTv = (TextView) findViewById(R.id.tv_com_title);
		FontHelper.getInstance().setFontTypeface(comTitleTv);
		FontHelper.getInstance().setFontTypeface(rightBtn);
		// Visibility is only raised here; when a flag is false, the button keeps whatever
		// visibility the layout gives it.
		if (comLeftVisable) {
			leftBtn.setVisibility(View.VISIBLE);
		}

		if (comRightVisable) {
			rightBtn.setVisibility(View.VISIBLE);
		}

		// An empty or missing title leaves the layout's own text in place.
		if (!TextUtils.isEmpty(comTitle)) {
			comTitleTv.setText(comTitle);
		}

		if (!TextUtils.isEmpty(comLeftTitle)) {
			leftBtn.setText(comLeftTitle);
		}

		if (!TextUtils.isEmpty(comRightTitle)) {
			rightBtn.setText(comRightTitle);
		}

		if (-1 != leftDrawableId) {
			leftBtn.setBackgroundResource(leftDrawableId);
		}

		if (-1 != rightDrawableId) {
			rightBtn.setBackgroundResource(rightDrawableId);
		}

		// The context is cast on click, so a non-Activity context fails only when the button is
		// tapped.
		if(comLeftAction) {
			leftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Activity activity = (Activity) context;
					activity.finish();
				}
			});
		}
	}

	/**
	 * Replaces the default finish action, since a view holds one click listener.
	 */
	public void setOnLeftListener(OnClickListener onClickListener) {
		leftBtn.setOnClickListener(onClickListener);
	}

	public void setOnRightListener(OnClickListener onClickListener) {
		rightBtn.setOnClickListener(onClickListener);
	}

	public void setComTitle(int resId) {
		String title = context.getString(resId);
		setComTitle(title);
	}

	public void setComTitle(String title) {
		comTitleTv.setText(title);
	}

	public void setOnRightImage(int resId) {
		rightBtn.setBackgroundResource(resId);
	}

	/**
	 * Takes a View visibility constant such as View.GONE, not a boolean.
	 */
	public void setRightVisable(int visable) {
		rightBtn.setVisibility(visable);
	}

	public void setOnLeftImage(int resId) {
		leftBtn.setBackgroundResource(resId);
	}

	public void setLeftVisable(int visable) {
		leftBtn.setVisibility(visable);
	}

	public void setLeftText(int resId) {
		String left = context.getString(resId);
		setLeftText(left);
	}

	public void setLeftText(String left) {
		leftBtn.setText(left);
	}

	public void setRightText(int resId) {
		String right = context.getString(resId);
		setRightText(right);
	}

	public void setRightText(String left) {
		rightBtn.setText(left);
	}

	public View getRightView() {
		return rightBtn;
	}
	
	public TextView getTitleTextView() {
		return comTitleTv;
	}
	
	/**
	 * Adds the drawable's own padding to the view's current padding before switching backgrounds,
	 * then reapplies the sum, because setting a background drawable can replace the view's
	 * padding. For example, left padding 8 plus drawable padding 4 becomes 12.
	 */
	public void updateBackgroundResourceWithRetainedPadding(View targetView, int drawableResourceId) {
		Drawable backgroundDrawable = getResources().getDrawable(drawableResourceId);
		Rect drawablePadding = new Rect();
		backgroundDrawable.getPadding(drawablePadding);

		int paddingTop = targetView.getPaddingTop() + drawablePadding.top;
		int paddingLeft = targetView.getPaddingLeft() + drawablePadding.left;
		int paddingRight = targetView.getPaddingRight() + drawablePadding.right;
		int paddingBottom = targetView.getPaddingBottom() + drawablePadding.bottom;

		targetView.setBackgroundDrawable(backgroundDrawable);
		targetView.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
	}
}
