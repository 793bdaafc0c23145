package com.brivolix.mito.bean;

/**
 * Plain server answer; state holds the result code or the new id.
 */
public class BaseResponse {

	private String state;

	public String getState() {
		return state;
	}
}
