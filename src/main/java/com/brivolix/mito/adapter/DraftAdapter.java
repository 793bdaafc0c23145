/*
 * Displays Article drafts as list rows with a title, a creation time, a view count and a cover
 * image. getView inflates a row only when no recycled view is supplied and applies FontHelper's
 * typeface to the three text views. It then fills them from the article at that position and loads
 * the cover through Glide, with loading and error drawables.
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
import com.brivolix.mito.bean.Article;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftAdapter extends ArrayAdapter<Article> {
	private Context mContext;
	private LayoutInflater mInflater;

	public DraftAdapter(Context context, List<Article> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Article article = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_article, null);
		}

		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_view = ViewHolder.get(convertView, R.id.tv_view);
		ImageView iv_face_img = ViewHolder.get(convertView, R.id.iv_face_img);

		FontHelper.getInstance().setFontTypeface(tv_title);
		FontHelper.getInstance().setFontTypeface(tv_time);
		FontHelper.getInstance().setFontTypeface(tv_view);
		
		tv_title.setText(article.getTitle());
		// The pattern gives year-month-day, then hour:minute on a 24-hour clock, in the default
		// time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tv_time.setText(df.format(new Date(article.getCreate_time())));
		// Drafts here always show "0" as the view count; the value is not read from the article.
		tv_view.setText("0");

		Glide.with(mContext).load(article.getImage_face()).error(R.drawable.ic_default_error)
				.placeholder(R.drawable.ic_default_loading).crossFade().into(iv_face_img);

		return convertView;
	}

}
