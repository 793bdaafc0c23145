/*
 * Fills a fixed five-row list of title and detail pairs for an about screen. Row text comes from
 * the two arrays passed in, by index, and the last row's detail gets the app version appended.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolix.mito.R;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.UIHelper;
import com.brivolix.mito.util.ViewHolder;

public class AboutAdapter extends BaseAdapter {
	
	private String[] titles;
	private String[] details;
	
	private LayoutInflater mInflater;
	
	private Context context;

	/**
	 * Both arrays must hold at least five entries, since getCount is fixed at five and getView
	 * indexes them directly.
	 */
	public AboutAdapter(Context context,String[] titles,String[] details) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.titles = titles;
		this.details = details;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_about, null);
		}

		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);

		FontHelper.getInstance().setFontTypeface(tv_title);
		FontHelper.getInstance().setFontTypeface(tv_detail);

		String title = titles[position];
		String detail =  details[position];
		// the last row shows the app version
		if(position == getCount()-1){
			detail = detail + " v" + UIHelper.getVersionCode(context);
		}
		
		tv_title.setText(title);
		tv_detail.setText(detail);
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are kept; rows are drawn only from the arrays.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return 5;
	}

}
