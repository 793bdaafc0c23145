// Stand-in for the cloud storage upload SDK's response status.
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isOK() {
		return statusCode == 200;
	}
}
