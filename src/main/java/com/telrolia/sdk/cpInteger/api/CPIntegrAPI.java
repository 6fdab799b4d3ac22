/*
 * Callbacks the game implements to receive SDK results. Each gets a result code and message text,
 * and serverDone also gets the server bundle, which is null on failure.
 */
package com.telrolia.sdk.cpInteger.api;

import com.telrolia.sdk.callback.MsgBundle;

public interface CPIntegrAPI {

	public void loginDone(int code, String msg);

	public void initDone(int code, String msg);

	public void exit(int code, String msg);

	public void rechargeDone(int code, String msg);

	public void serverDone(int code, String msg, MsgBundle bundle);

	public void loginOff(int code, String msg);

	public void error(int code, String msg);

}
