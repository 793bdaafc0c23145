/*
 * Renders a list of UserInfo rows, each with an avatar, a nickname and an account line, and
 * reports taps on a row's check button to an optional OnCareListener. getView reuses a recycled
 * row when one is given, binds the current item into it, and installs a new click handler each
 * time so a recycled row reports its own item.
 */
package com.brivolix.mito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.bean.UserInfo;
import com.brivolix.mito.util.ViewHolder;
import com.brivolix.mito.views.RoundedImageView;
import com.brivolix.mito.views.BrivoLixTextView;

import java.util.List;

public class CareAdapter extends ArrayAdapter<UserInfo> {
	private Context mContext;
	private LayoutInflater mInflater;
	private OnCareListener onCareListener;

	/**
	 * May be called before or after rows are shown, because the click handler reads the field only
	 * when tapped; passing null makes taps do nothing.
	 */
	public void setOnCareListener(OnCareListener onCareListener) {
		this.onCareListener = onCareListener;
	}

	public CareAdapter(Context context, List<UserInfo> objects) {
		super(context, 0, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo userInfo = getItem(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_care, null);
		}

		RoundedImageView iv_user = ViewHolder.get(convertView, R.id.iv_photo);

		BrivoLixTextView tv_nick = ViewHolder.get(convertView, R.id.tv_nickname);
		BrivoLixTextView tv_uid = ViewHolder.get(convertView, R.id.tv_uid);
		ImageButton ib_check = ViewHolder.get(convertView, R.id.ib_check);

		Glide.with(mContext).load(userInfo.getHead_img()).error(R.drawable.ic_user_default)
				.placeholder(R.drawable.ic_user_default).crossFade().into(iv_user);

		tv_nick.setText(userInfo.getNickname());
		// The account line is the localized label, then ':', then the uid, with no space between
		// them.
		tv_uid.setText(mContext.getString(R.string.s_shai_account) + ":" + userInfo.getUid());
		ib_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCareListener != null) {
					onCareListener.onCare(userInfo);
				}
			}
		});

		return convertView;
	}

	public interface OnCareListener {
		void onCare(UserInfo info);
	}
}
