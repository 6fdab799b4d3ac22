/*
 * Declares the calls SPOpenForm routes to each loaded integration object: login, server choice,
 * payment and payment lists, toolbar visibility, lifecycle events and activity results.
 */
package com.telrolia.sdk.spInsert.api;

import com.telrolia.sdk.callback.MsgBundle;

/**
 * SDK的接入类需要实现的方法，如果接入了对应方法缺少将无法在父类调用接入方法
 */

public interface SPInsertAPI {
	void startLogin(MsgBundle bundle);
	void startServer();
	void startPay(MsgBundle bundle);
	void hideToolbar();
	void showToolbar();
	void loginOff();
	void checkUpdate();
	void exit();
	void pause();
	void resume();
	void openUserCenter();
	void startPayList(MsgBundle bundle);
	void logoAfter();

	/**Activity 结果回调
	 * @param msgBundle
	 */
	void onActivityResult(MsgBundle msgBundle);
}
