/*
 * Binds ShaiArticle items to grid cells that hold a cover image, a title and three counters. For
 * each position getView reuses the recycled cell if one is given, otherwise it inflates item_gird.
 * It applies the shared typeface to the four text views, loads the cover via Glide with mid-sized
 * loading and error drawables, and writes the title and counts. Unlike the other adapters, the
 * cover load has no crossFade, so the image replaces the placeholder without a fade.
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

public class GridArticleAdapter extends ArrayAdapter<ShaiArticle> {
	private Context mContext;
	private LayoutInflater mInflater;

	public GridArticleAdapter(Context context, List<ShaiArticle> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShaiArticle shaiArticle = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gird, null);
		}

		ImageView iv_cover = ViewHolder.get(convertView, R.id.iv_cover);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_view = ViewHolder.get(convertView, R.id.tv_view);
		TextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);
		TextView tv_fav = ViewHolder.get(convertView, R.id.tv_fav);

		FontHelper.getInstance().setFontTypeface(tv_title);
		FontHelper.getInstance().setFontTypeface(tv_view);
		FontHelper.getInstance().setFontTypeface(tv_comment);
		FontHelper.getInstance().setFontTypeface(tv_fav);

		Glide.with(mContext).load(shaiArticle.getImgurl()).error(R.drawable.ic_default_mid_error)
				.placeholder(R.drawable.ic_default_mid_loading).into(iv_cover);
		tv_title.setText(shaiArticle.getTitle());
		tv_view.setText(shaiArticle.getPv_count());
		// tv_comment shows the article's agree count, not a comment count; the page-view and
		// collect counts go to tv_view and tv_fav.
		tv_comment.setText(shaiArticle.getAgree_count());
		tv_fav.setText(shaiArticle.getCol_count());

		return convertView;
	}
}
