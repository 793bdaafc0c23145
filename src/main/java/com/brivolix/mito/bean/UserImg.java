/*
 * Read-only holder of a result state and the new head picture URL.
 */
package com.brivolix.mito.bean;

/**
 * Answer of updateHeadImg.
 */
public class UserImg {

	private String state;
	private String head_url;

	public String getState() {
		return state;
	}

	public String getHead_url() {
		return head_url;
	}
}
