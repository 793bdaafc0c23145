/*
 * register must run before anything that queries images is built. Files written by picture appear
 * in the next query, with ids numbered in file-name order.
 */
package com.brivolix.mito.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Test-side media store: answers the picker's image query with the pictures in DCIM, by name. */
public class MediaProvider extends ContentProvider {

	public static void register() {
		// Registers under the authority media, the one MediaStore URIs use, so the picker's
		// queries reach this class.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	private static File dir() {
		File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Created on demand so listFiles below finds a folder even before any picture exists.
		d.mkdirs();
		return d;
	}

	/** A w x h picture (jpg or png by the name) in DCIM with the given EXIF orientation (0: none). */
	public static String picture(String name, int w, int h, int orientation) throws Exception {
		File f = new File(dir(), name);
		// The image format is the last three letters of the name, jpg or png; the pixels are all
		// black.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), f);
		if (orientation != 0) {
			// ExifInterface reopens the written file to add the tag.
			ExifInterface exif = new ExifInterface(f.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return f.getPath();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// The uri, selection, arguments and sort order are all ignored; every file in DCIM becomes
		// a row.
		MatrixCursor c = new MatrixCursor(projection);
		File[] files = dir().listFiles();
		// Sorting by path numbers the ids 1, 2 and so on in name order, so tests can tap pictures
		// by name order.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			// MatrixCursor skips values for columns missing from the projection.
			c.newRow().add(MediaStore.Images.Media._ID, i + 1).add(MediaStore.Images.Media.DATA, files[i].getPath());
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
