/*
 * Shows a shared list of photos in a grid. When showCamera is on, position 0 is the camera cell
 * and each later position maps to the photo one index earlier. The selection is a separate list of
 * Photo objects matched by Photo.equals, so it does not depend on positions. check asks the
 * listener before it toggles a photo and redraws the grid after each toggle. getView draws the
 * camera icon for the null item; for any other item it loads the photo with Glide and sets the
 * selection mark.
 */
package com.brivolix.mito.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivolix.mito.R;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.picker.event.OnItemCheckListener;
import com.brivolix.mito.picker.event.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of photos; with showCamera the first cell takes a picture. A tap checks or unchecks a
 * photo once the OnItemCheckListener agrees.
 */
public class PhotoGridAdapter extends BaseAdapter implements Selectable {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list instance is kept, so items the caller adds show up after
	 * notifyDataSetChanged.
	 */
	private List<Photo> photos;
	/**
	 * getSelectedPhotos hands out this live list, so callers that change it change the selection
	 * directly.
	 */
	private List<Photo> selectedPhotos = new ArrayList<Photo>();
	private boolean showCamera;
	private OnItemCheckListener onItemCheckListener;

	public PhotoGridAdapter(Context context, List<Photo> photos) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.photos = photos;
	}

	public void setShowCamera(boolean showCamera) {
		this.showCamera = showCamera;
		// Redraws right away, because the count and every position mapping shift by one.
		notifyDataSetChanged();
	}

	public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
		this.onItemCheckListener = onItemCheckListener;
	}

	public void check(int position) {
		Photo photo = getItem(position);
		// The listener gets the position, the photo, whether the photo is already selected and the
		// current count; if it returns false the tap changes nothing. With no listener, every tap
		// toggles.
		if (onItemCheckListener == null || onItemCheckListener.OnItemCheck(position, photo,
				isSelected(photo), getSelectedItemCount())) {
			toggleSelection(photo);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// For example, 10 photos with the camera on give 11 cells.
		return photos.size() + (showCamera ? 1 : 0);
	}

	/** Null for the camera cell. */
	@Override
	public Photo getItem(int position) {
		if (showCamera) {
			if (position == 0) return null;
			// With the camera on, position 3 reads photos.get(2).
			position--;
		}
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo, parent, false);
		}
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
		View v_selected = convertView.findViewById(R.id.v_selected);
		Photo photo = getItem(position);
		if (photo == null) {
			// Clears any pending Glide load on a recycled cell, so a late photo does not replace
			// the camera icon.
			Glide.clear(iv_photo);
			iv_photo.setScaleType(ImageView.ScaleType.CENTER);
			iv_photo.setImageResource(R.drawable.ic_camera_grey600_48dp);
			v_selected.setVisibility(View.GONE);
		} else {
			iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Glide.with(mContext).load(photo.getPath()).centerCrop()
					.error(R.drawable.ic_broken_image_black_48dp).into(iv_photo);
			v_selected.setVisibility(View.VISIBLE);
			// The selected state drives how the selection mark looks.
			v_selected.setSelected(isSelected(photo));
		}
		return convertView;
	}

	@Override
	public void toggleSelection(Photo photo) {
		// remove returns false when the photo was absent, so one call either drops it or adds it.
		if (!selectedPhotos.remove(photo)) {
			selectedPhotos.add(photo);
		}
	}

	@Override
	public void clearSelection() {
		selectedPhotos.clear();
	}

	@Override
	public int getSelectedItemCount() {
		return selectedPhotos.size();
	}

	@Override
	public List<Photo> getSelectedPhotos() {
		return selectedPhotos;
	}

	@Override
	public boolean isSelected(Photo photo) {
		return selectedPhotos.contains(photo);
	}
}
