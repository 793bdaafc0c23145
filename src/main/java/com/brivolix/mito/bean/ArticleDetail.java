package com.brivolix.mito.bean;

/**
 * Answer of getdocumentbyid.
 */
public class ArticleDetail {

	private String id;

	public String getId() {
		return id;
	}
}
