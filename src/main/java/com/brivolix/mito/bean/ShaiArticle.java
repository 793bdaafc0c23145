/*
 * Serializable bean for one article entry, mostly filled from a server answer. A few fields can be
 * set locally through setters; guide marks entries built in the app rather than listed by the
 * server.
 */
package com.brivolix.mito.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A published article as the server lists it, or a built-in guide entry.
 */
public class ShaiArticle implements Serializable {

	/**
	 * Pinned so that entries passed as extras still read back after fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String title;
	private String imgurl;
	/**
	 * pustime is kept as text exactly as received, while create_time is a separate numeric field.
	 */
	private String pustime;
	private long create_time;
	private int cfrom;
	/**
	 * The three counts are strings as delivered, so they must be parsed before any arithmetic.
	 */
	private String pv_count;
	private String agree_count;
	private String col_count;
	private String nickname;
	private String head_img;
	/**
	 * Sections reuse ArticleItem, so a published article's body has the same shape as a draft's
	 * rows.
	 */
	private List<ArticleItem> detail;
	/**
	 * This class has no constructor and no setter for the server fields, so only reflective
	 * parsing or deserialization fills them.
	 */
	private boolean guide;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPustime() {
		return pustime;
	}

	public void setPustime(String pustime) {
		this.pustime = pustime;
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getCfrom() {
		return cfrom;
	}

	public String getPv_count() {
		return pv_count;
	}

	public String getAgree_count() {
		return agree_count;
	}

	public String getCol_count() {
		return col_count;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_img() {
		return head_img;
	}

	public List<ArticleItem> getDetail() {
		return detail;
	}

	public boolean isGuide() {
		return guide;
	}

	public void setGuide(boolean guide) {
		this.guide = guide;
	}
}
