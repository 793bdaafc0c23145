/*
 * Edits the description text of an ArticleItem passed in the intent, together with its font color
 * and size, and returns the updated item as the activity result. A boolean intent flag picks the
 * mode: in edit mode an inline panel of color and size controls is shown and the text limit is
 * 500, otherwise the panel is hidden and the limit is 50. Every color or size choice restyles the
 * edit text and writes the value into articleItem at once. The btn_edit_text click opens the same
 * controls in a bottom popup, and the btn_right click validates and returns the item.
 */
package com.brivolix.mito.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivolix.mito.R;
import com.brivolix.mito.bean.ArticleItem;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.views.ComTitleView;
import com.brivolix.mito.views.TextSizeActionSheet;
import com.brivolix.mito.views.UnderlineEditText;

import java.util.HashMap;
import java.util.Map;

public class ArticleTextEditActivity extends BaseActivity implements View.OnClickListener{
	
	private ArticleItem articleItem;
	private ComTitleView comTitleView;
	private UnderlineEditText underlineEditText;
	private Button btn_edit_text;
	private boolean isEdit = false;
	private LinearLayout layout_edit;
	/**
	 * Font sizes indexed in step with the action sheet's choices: picking index 1 applies "20" to
	 * the edit text and stores "20" as the item's font size.
	 */
	private String[] items = new String[]{"16","20","24"};//单位大小
	
	// 文章详情的编辑
	static Map<String, Integer> map = new HashMap<String, Integer>();
	
	static {
		
		// Maps each stored color string to the radio button that shows it, so a saved fontcolor
		// can preselect its button; the lookup only matches these exact lowercase keys.
		map.put("#fefa5e",R.id.r_yellow);
		map.put("#f5bb28",R.id.r_orange);
		map.put("#eb0c3b",R.id.r_red);
		map.put("#81d20f",R.id.r_green);
		map.put("#30afdb",R.id.r_blue);
		map.put("#232323",R.id.r_black);
		
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_text_edit);
		isEdit = getIntent().getBooleanExtra("com.brivolix.mito.edit.text", false);
		articleItem = (ArticleItem) getIntent().getSerializableExtra(ArticleItem.class.getSimpleName());
		// sInstance is already set by BaseActivity's onCreate at this point, and initView and the
		// popup code use it as their context.
		initView();
	}
	
	private void initView(){
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		underlineEditText = (UnderlineEditText) findViewById(R.id.et_text);
		btn_edit_text = (Button) findViewById(R.id.btn_edit_text);
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		
		FontHelper.getInstance().setFontTypeface(underlineEditText);
		String text = articleItem.getDescription();
		// A description equal to the placeholder title string counts as no text, so the field
		// stays empty and the hint shows instead.
		if (!TextUtils.isEmpty(text) && !text.equals(getString(R.string.s_article_title))){
			underlineEditText.setText(text);
		}
		layout_edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		if (isEdit){
			underlineEditText.setHint(R.string.s_text_edit_hint);
		}else{
			underlineEditText.setHint(R.string.s_article_title_1);
		}
		btn_edit_text.setOnClickListener(this);
		comTitleView.setOnRightListener(this);
		initEditView();
	}
	
	/**
	 * 初始化 编辑控件
	 */
	private void initEditView(){
		
		// The controls are inflated without a parent and then added to layout_edit, which is
		// hidden unless in edit mode.
		View contentView = LayoutInflater.from(sInstance).inflate(R.layout.pop_edit_text, null);
		layout_edit.addView(contentView);
		final TextView tv_text_size = (TextView)contentView.findViewById(R.id.tv_text_size);
		tv_text_size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTextSize(tv_text_size);
			}
		});
		RadioGroup radioGroup =(RadioGroup)contentView.findViewById(R.id.RadioGroup1);
		String color = articleItem.getFontcolor();
		if (!TextUtils.isEmpty(color)){
			// Preselects before the change listener is attached, so restoring the saved color does
			// not re-save it or restyle the text.
			int checkId = map.get(color);
			radioGroup.check(checkId);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio button's tag holds its color string; it is parsed for the text color
				// and stored unchanged in fontcolor.
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				String color = (String) radioButton.getTag();
				underlineEditText.setTextColor(Color.parseColor(color));
				articleItem.setFontcolor(color);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_text:// 录入文字
			editText();
			break;
		
		case R.id.btn_right:
			saveText();
			break;
		default:
			break;
		}
	}
	
	private void editText(){
		// A fresh popup and a fresh copy of the controls are built on every click, each wired to
		// the same edit text and item.
		final PopupWindow popupWindow = new PopupWindow(sInstance);
		final View contentView = LayoutInflater.from(sInstance).inflate(R.layout.pop_edit_text, null);
		popupWindow.setContentView(contentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored to the root view's bottom, spanning the full width.
        popupWindow.showAtLocation((View) findViewById(R.id.main),  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        final TextView tv_text_size = (TextView)contentView.findViewById(R.id.tv_text_size);
        tv_text_size.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTextSize(tv_text_size);
			}
		});
        RadioGroup radioGroup =(RadioGroup)contentView.findViewById(R.id.RadioGroup1);
        // Same preselect-then-listen order as the inline panel.
        String color = articleItem.getFontcolor();
        if (!TextUtils.isEmpty(color)){
        	int checkId = map.get(color);
    		radioGroup.check(checkId);
        }
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				String color = (String) radioButton.getTag();
				underlineEditText.setTextColor(Color.parseColor(color));
				articleItem.setFontcolor(color);
			}
		});
        
        // a touch released above the popup's content closes it
        contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in contentView coordinates, so a release with y above
				// pop_layout's top lands in the area over the controls; returning true consumes
				// every touch on the content view.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
	}
	
	private void setTextSize(final TextView tv_text_size){
		// The sheet reports the chosen index and its label: the label is shown in the size view,
		// and the index selects the numeric size from items.
		TextSizeActionSheet actionSheet = new TextSizeActionSheet(sInstance, getResources().getStringArray(R.array.array_text_size));
		actionSheet.setOnSheetListener(new TextSizeActionSheet.OnSheetListener() {
			
			@Override
			public void onSheet(int index, String size) {
				tv_text_size.setText(size);
				String text_size = items[index];
				underlineEditText.setTextSize(Integer.parseInt(text_size));
				articleItem.setFontsize(text_size);
			}
		});
		actionSheet.show();
	}
	
	private void saveText(){
		String text = underlineEditText.getText().toString();
		// Empty text only shows a toast and keeps the activity open.
		if (TextUtils.isEmpty(text)){
			UIHelper.showToast(sInstance, R.string.s_text_empty);
		}else{
			if (isEdit){
				// calculateLength counts ASCII as half, so edit mode allows 1000 ASCII characters
				// or 500 other characters.
				if (calculateLength(text) > 500) {
					UIHelper.showToast(sInstance, getString(R.string.s_text_limit, "500"));
					return;
				}
			}else{
				if (calculateLength(text) > 50) {
					UIHelper.showToast(sInstance, getString(R.string.s_text_limit, "50"));
					return;
				}
			}
			// The text is written to the item only after it passes the checks, and the whole item,
			// color and size included, goes back in the result.
			articleItem.setDescription(text);
			Intent intent = new Intent();
			intent.putExtra(ArticleItem.class.getSimpleName(), articleItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	// ASCII characters count as half, all others as one
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			// Only codes 1 to 126 count as half; code 0, code 127 and every other character count
			// as one. For example "ab" plus one CJK character gives 0.5 + 0.5 + 1 = 2, and "abc"
			// gives 1.5, which rounds to 2.
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

}
