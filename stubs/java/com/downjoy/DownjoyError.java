/*
 * Stand-in for the downjoy channel SDK's error class (the real SDK is not served by any
 * registry): an error code and its message.
 */
package com.downjoy;

public class DownjoyError {
	private int mErrorCode;
	private String mErrorMessage;

	public DownjoyError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
