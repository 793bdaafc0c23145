/*
 * Builds one page per photo when the pager asks for it. Each page loads the photo's path with
 * Glide into its PhotoView and forwards taps on it to the listener set with
 * setPhotoViewClickListener. The inflated view is both added to the container and returned as the
 * page's key. That is why isViewFromObject compares identity and destroyItem removes that same
 * object.
 */
package com.brivolix.mito.picker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.photoview.PhotoView;
import com.brivolix.mito.picker.entity.Photo;

import java.util.List;

/**
 * One page a photo, shown in a PhotoView.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	public interface PhotoViewClickListener {
		/**
		 * v and v1 carry the x and y that PhotoView reports for the tap.
		 */
		void OnPhotoTapListener(View view, float v, float v1);
	}

	private Context mContext;
	private List<Photo> photos;
	private PhotoViewClickListener photoViewClickListener;

	public PhotoPagerAdapter(Context context, List<Photo> photos) {
		mContext = context;
		this.photos = photos;
	}

	public void setPhotoViewClickListener(PhotoViewClickListener photoViewClickListener) {
		this.photoViewClickListener = photoViewClickListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager, container, false);
		PhotoView iv_pager = (PhotoView) view.findViewById(R.id.iv_pager);
		Glide.with(mContext).load(photos.get(position).getPath())
				.error(R.drawable.ic_broken_image_black_48dp).into(iv_pager);
		iv_pager.setOnPhotoTapListener(new PhotoView.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// The listener field is read at tap time, so a listener set after the page was
				// built still gets taps.
				if (photoViewClickListener != null) {
					photoViewClickListener.OnPhotoTapListener(view, x, y);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
