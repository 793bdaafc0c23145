/*
 * Shows ShaiArticle items as feed rows with the author's avatar and nickname, a main image and
 * four action buttons. getView reuses or inflates an item_hot row, applies the shared typeface to
 * the name and the buttons, and loads both images through Glide. It then installs a fresh click
 * handler on each button. Each handler forwards the row's article to the matching
 * OnArticleListener method, so the hosting screen decides what care, rate, share and favourite do.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.ShaiArticle;
import com.brivolix.mito.util.FontHelper;
import com.brivolix.mito.util.ViewHolder;
import com.brivolix.mito.views.RoundedImageView;

import java.util.List;

public class HotAdapter extends ArrayAdapter<ShaiArticle> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Read at click time rather than when rows are bound, so setting it later still affects rows
	 * already on screen; while it is null the buttons do nothing.
	 */
	private OnArticleListener mOnArticleListener;

	public void setOnArticleListener(OnArticleListener mOnArticleListener) {
		this.mOnArticleListener = mOnArticleListener;
	}

	public HotAdapter(Context context, List<ShaiArticle> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that the anonymous click handlers below can capture the article for this
		// position.
		final ShaiArticle shaiArticle = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hot, null);
		}

		RoundedImageView iv_user = ViewHolder.get(convertView, R.id.iv_user_logo);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		Button btn_care = ViewHolder.get(convertView, R.id.btn_care);
		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_face_img);
		Button btn_rate = ViewHolder.get(convertView, R.id.btn_rate);
		Button btn_share = ViewHolder.get(convertView, R.id.btn_share);
		Button btn_fav = ViewHolder.get(convertView, R.id.btn_fav);

		FontHelper.getInstance().setFontTypeface(tv_name);
		FontHelper.getInstance().setFontTypeface(btn_care);
		FontHelper.getInstance().setFontTypeface(btn_rate);
		FontHelper.getInstance().setFontTypeface(btn_share);
		FontHelper.getInstance().setFontTypeface(btn_fav);

		// The avatar falls back to the default user drawable both while it loads and if loading
		// fails.
		Glide.with(mContext).load(shaiArticle.getHead_img()).error(R.drawable.ic_user_default)
				.placeholder(R.drawable.ic_user_default).crossFade().into(iv_user);

		tv_name.setText(shaiArticle.getNickname());
		Glide.with(mContext).load(shaiArticle.getImgurl()).error(R.drawable.ic_default_error)
				.placeholder(R.drawable.ic_default_loading).crossFade().into(iv_image);

		// The handlers are replaced on every call; without this, a recycled row would keep
		// reporting the article it showed before.
		btn_care.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnArticleListener != null) {
					mOnArticleListener.onCare(shaiArticle);
				}
			}
		});

		btn_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnArticleListener != null) {
					mOnArticleListener.onRate(shaiArticle);
				}
			}
		});

		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnArticleListener != null) {
					mOnArticleListener.onShare(shaiArticle);
				}
			}
		});

		btn_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnArticleListener != null) {
					mOnArticleListener.onFav(shaiArticle);
				}
			}
		});

		return convertView;
	}

	/**
	 * One callback per action button; an implementer must provide all four, even if it ignores
	 * some of them.
	 */
	public interface OnArticleListener {
		void onCare(ShaiArticle article);
		void onRate(ShaiArticle article);
		void onShare(ShaiArticle article);
		void onFav(ShaiArticle article);
	}
}
