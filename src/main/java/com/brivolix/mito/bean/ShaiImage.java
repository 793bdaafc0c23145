package com.brivolix.mito.bean;

/**
 * The picture URL of one section, as sent to the server.
 */
public class ShaiImage {

	private String imgurl;

	public ShaiImage(String imgurl) {
		this.imgurl = imgurl;
	}
}
