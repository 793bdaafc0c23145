package com.brivolix.mito.bean;

/**
 * The font colour of one section, as sent to the server.
 */
public class ShaiColor {

	private String fontcolor;

	public ShaiColor(String fontcolor) {
		this.fontcolor = fontcolor;
	}
}
