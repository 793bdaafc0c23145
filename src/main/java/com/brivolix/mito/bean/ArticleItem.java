/*
 * Serializable bean for one editor row, with getters and setters and a copy method that moves only
 * the content fields from one row into another.
 */
package com.brivolix.mito.bean;

import java.io.Serializable;

/**
 * One row of the article editor (type 0 insert row, 1 head, 2 section); sections are stored as
 * JSON.
 */
public class ArticleItem implements Serializable {

	/**
	 * Pinned so that rows serialized inside an Article still read back after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Compared against 0, 1 and 2 as listed in the class comment; no other values are defined
	 * here.
	 */
	private int type;
	private String description;
	private String imgurl;
	private String fontsize;
	private String fontcolor;
	private boolean edit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public String getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	/**
	 * Takes over the fields the item editors change.
	 */
	public void copy(ArticleItem item) {
		// Only these four content fields move across; id, type and edit stay as they were, so the
		// receiving row keeps its identity, its kind and its edit state. A null item throws
		// NullPointerException.
		description = item.description;
		imgurl = item.imgurl;
		fontsize = item.fontsize;
		fontcolor = item.fontcolor;
	}
}
