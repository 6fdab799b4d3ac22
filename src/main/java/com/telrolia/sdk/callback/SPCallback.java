/*
 * Carries the result of an SDK operation as a type, a numeric code, a message and an optional
 * MsgBundle of extra values; the three-argument constructor leaves the bundle null, so getBundle
 * can return null.
 */
package com.telrolia.sdk.callback;

public class SPCallback {

	public int type = -1;
	public int code = 100000;
	public MsgBundle bundle;
	public String msg;

	public SPCallback(int type, int code, String msg) {
		this.type = type;
		this.code = code;
		this.msg = msg;
		this.bundle = null;
	}

	public SPCallback(int type, int code, String msg, MsgBundle bundle) {
		this.type = type;
		this.code = code;
		this.msg = msg;
		this.bundle = bundle;
	}

	public MsgBundle getBundle() {
		return bundle;
	}

	public int getCode() {
		return this.code;
	}

	public String getMsg() {
		return msg;
	}

	public int getType() {
		return this.type;
	}
}
