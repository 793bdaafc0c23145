/*
 * Shows photo URLs in a gallery and marks the one equal to the cover URL given at construction
 * with a mask overlay, reusing recycled row views.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.util.ViewHolder;

import java.util.List;

public class ArticleGalleryAdapter extends ArrayAdapter<String> {

	private Context mContext;

	private LayoutInflater mInflater;

	private String mCover;

	public ArticleGalleryAdapter(Context context, List<String> photos,
			String cover) {
		super(context, 0, photos);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mCover = cover;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String pic = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_article_gallery, null);
		}

		ImageView iv_pic = ViewHolder.get(convertView, R.id.iv_pic);
		ImageView iv_mask = ViewHolder.get(convertView, R.id.iv_mask);
		Glide.with(mContext).load(pic).into(iv_pic);
		// the mask marks the current cover photo
		if (TextUtils.equals(pic, mCover)) {
			iv_mask.setVisibility(View.VISIBLE);
		} else {
			iv_mask.setVisibility(View.GONE);
		}
		return convertView;
	}

}
