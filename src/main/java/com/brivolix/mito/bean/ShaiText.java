package com.brivolix.mito.bean;

/**
 * The text of one section, as sent to the server.
 */
public class ShaiText {

	private String description;

	public ShaiText(String description) {
		this.description = description;
	}
}
