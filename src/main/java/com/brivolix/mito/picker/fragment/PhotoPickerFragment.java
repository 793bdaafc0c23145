/*
 * Loads JPEG and PNG pictures from the external media store, newest first, and adds GIFs when the
 * host activity asks for them. The pictures go into a list shared with a PhotoGridAdapter that
 * backs the grid. A tap on the camera cell starts the camera with a new file path; on success that
 * file is put first in the list and checked. Any other tap goes through the adapter's check. The
 * host must be a PhotoPickerActivity, because onCreate casts to it. The selection can be read as
 * copies or paths and replaced with setSelectedPhotos.
 */
package com.brivolix.mito.picker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivolix.mito.R;
import com.brivolix.mito.picker.PhotoPickerActivity;
import com.brivolix.mito.picker.adapter.PhotoGridAdapter;
import com.brivolix.mito.picker.entity.Photo;
import com.brivolix.mito.util.LocalFileControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures from the media store, newest first.
 */
public class PhotoPickerFragment extends Fragment {

	private static final int REQUEST_TAKE_PHOTO = 1;

	private List<Photo> photos = new ArrayList<Photo>();
	private PhotoGridAdapter photoGridAdapter;
	private String cameraPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter gets this same list instance, so photos added later in loadPhotos and
		// onActivityResult appear in the grid.
		photoGridAdapter = new PhotoGridAdapter(getActivity(), photos);
		loadPhotos(((PhotoPickerActivity) getActivity()).isShowGif());
	}

	private void loadPhotos(boolean showGif) {
		String type = MediaStore.Images.Media.MIME_TYPE;
		// There is one placeholder per MIME type, matching the args: with showGif this is
		// "mime_type=? or mime_type=? or mime_type=?" with three values, otherwise two.
		String selection = type + "=? or " + type + "=?" + (showGif ? " or " + type + "=?" : "");
		String[] args = showGif ? new String[] { "image/jpeg", "image/png", "image/gif" }
				: new String[] { "image/jpeg", "image/png" };
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty.
		if (cursor == null) return;
		// Column indices are looked up once, outside the loop.
		int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int data = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		while (cursor.moveToNext()) {
			photos.add(new Photo(cursor.getInt(id), cursor.getString(data)));
		}
		cursor.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.rv_photos);
		gridView.setAdapter(photoGridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (photoGridAdapter.getItem(position) == null) {
					takePhoto();
				} else {
					photoGridAdapter.check(position);
				}
			}
		});
		return view;
	}

	private void takePhoto() {
		// The file goes under the app's img folder and is named after the current time in
		// milliseconds, as IMG_<millis>.jpg.
		cameraPath = LocalFileControl.getInstance(getActivity()).getIMGPath()
				+ File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera app to write the full picture to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			// The new file has no media store id, so its path's hashCode is used as the id. It
			// goes to index 0 so it shows first.
			photos.add(0, new Photo(cameraPath.hashCode(), cameraPath));
			// takePhoto is reached only from the camera cell, so position 0 is the camera and the
			// new photo sits at position 1. check still goes through the item listener and redraws
			// the grid.
			photoGridAdapter.check(1);
		}
	}

	public PhotoGridAdapter getPhotoGridAdapter() {
		return photoGridAdapter;
	}

	public ArrayList<Photo> getSelectedPhotos() {
		// Returns a copy, so callers cannot change the adapter's live selection.
		return new ArrayList<Photo>(photoGridAdapter.getSelectedPhotos());
	}

	public ArrayList<String> getSelectedPhotoPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (Photo photo : photoGridAdapter.getSelectedPhotos()) {
			paths.add(photo.getPath());
		}
		return paths;
	}

	public void setSelectedPhotos(ArrayList<Photo> selected) {
		photoGridAdapter.clearSelection();
		// Writes into the adapter's live list after clearing it, so the new selection replaces the
		// old one.
		photoGridAdapter.getSelectedPhotos().addAll(selected);
		photoGridAdapter.notifyDataSetChanged();
	}
}
