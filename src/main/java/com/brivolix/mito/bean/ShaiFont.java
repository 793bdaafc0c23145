package com.brivolix.mito.bean;

/**
 * The font size of one section, as sent to the server.
 */
public class ShaiFont {

	private String fontsize;

	public ShaiFont(String fontsize) {
		this.fontsize = fontsize;
	}
}
