/*
 * Plain serializable bean of fields with getters and setters and no logic of its own. Being
 * Serializable lets a whole article, with its sections, travel as a single Intent or Bundle extra.
 */
package com.brivolix.mito.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A draft article: title, cover and sections, handed between the editor, the draft list and the
 * detail screen.
 */
public class Article implements Serializable {

	/**
	 * Pinned so that a stream written by one build still reads back after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private long create_time;
	private String doc_id;
	private String title;
	private String image_face;
	private String uid;
	/**
	 * Serialized together with the article, so the list implementation must itself be Serializable
	 * (ArrayList is), or writing the article fails with NotSerializableException.
	 */
	private List<ArticleItem> articleItems;
	private boolean fromDB;

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getDoc_id() {
		return doc_id;
	}

	public void setDoc_id(String doc_id) {
		this.doc_id = doc_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage_face() {
		return image_face;
	}

	public void setImage_face(String image_face) {
		this.image_face = image_face;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public List<ArticleItem> getArticleItems() {
		return articleItems;
	}

	public void setArticleItems(List<ArticleItem> articleItems) {
		this.articleItems = articleItems;
	}

	public boolean isFromDB() {
		return fromDB;
	}

	public void setFromDB(boolean fromDB) {
		this.fromDB = fromDB;
	}
}
