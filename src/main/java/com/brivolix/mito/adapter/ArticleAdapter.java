/*
 * Binds a list of ShaiArticle records to article rows, showing each record's title, publish time,
 * view count and cover image, and reuses a recycled row view when the list supplies one.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ViewHolder;

import java.util.List;

public class ArticleAdapter extends ArrayAdapter<ShaiArticle> {

	private LayoutInflater mInflater;

	private Context mContext;

	public ArticleAdapter(Context context, List<ShaiArticle> shaiArticles) {
		super(context, 0, shaiArticles);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The record comes from the ArrayAdapter's own list, so position must be within that list.
		ShaiArticle shaiArticle = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_article, null);
		}

		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_view = ViewHolder.get(convertView, R.id.tv_view);
		ImageView iv_face_img = ViewHolder.get(convertView, R.id.iv_face_img);

		// The typeface is set on every bind, so inflated and recycled rows alike get it.
		FontHelper.getInstance().setFontTypeface(tv_title);
		FontHelper.getInstance().setFontTypeface(tv_time);
		FontHelper.getInstance().setFontTypeface(tv_view);

		tv_title.setText(shaiArticle.getTitle());
		tv_time.setText(shaiArticle.getPustime());
		tv_view.setText(shaiArticle.getPv_count());
		// The cover loads asynchronously: the loading drawable shows until it arrives and the
		// error drawable replaces it if loading fails, so a recycled row shows the placeholder
		// rather than the previous cover while loading.
		Glide.with(mContext).load(shaiArticle.getImgurl())
				.error(R.drawable.ic_default_error)
				.placeholder(R.drawable.ic_default_loading).crossFade()
				.into(iv_face_img);
		return convertView;
	}

}
