/*
 * A photo identified by a number and a file path. Two photos are equal only when both match, so
 * selection lists compare by value. It is written to a Parcel as the id then the path, and CREATOR
 * reads them back in that same order.
 */
package com.brivolix.mito.picker.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Photo implements Parcelable {

	private int id;
	private String path;

	public Photo(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Photo)) return false;
		Photo photo = (Photo) o;
		// TextUtils.equals treats two null paths as equal.
		return id == photo.id && TextUtils.equals(path, photo.path);
	}

	@Override
	public int hashCode() {
		// A null path hashes as 0, which keeps hashCode in line with equals.
		return 31 * id + (path == null ? 0 : path.hashCode());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(path);
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in.readInt(), in.readString());
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
