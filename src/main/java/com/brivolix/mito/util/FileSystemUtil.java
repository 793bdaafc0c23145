/*
 * Strips the folders and the last extension from a path.
 */
package com.brivolix.mito.util;

import java.io.File;

public class FileSystemUtil {

	/**
	 * "/a/b/c.jpg" gives "c".
	 */
	public static String getFileNameWithoutExtension(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// "c.tar.gz" gives "c.tar"; a name with no dot comes back whole.
		return dot == -1 ? name : name.substring(0, dot);
	}
}
