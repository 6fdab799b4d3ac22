/*
 * Each method appends one line naming itself to the static calls list when SPOpenForm routes a
 * call through the SPInsertAPI interface. A test can then read back which channel calls arrived
 * and in what order. Nothing here empties the list, so earlier entries stay until a test clears
 * it.
 */
package com.telrolia;

import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;

import java.util.ArrayList;
import java.util.List;

/** A channel class that records what SPOpenForm routes to it. */
public class RecordingChannel implements SPInsertAPI {
	/**
	 * Static, so entries from every instance land in this one list, in call order.
	 */
	public static final List<String> calls = new ArrayList<String>();

	public void initRecording() { calls.add("init"); }
	public void startLogin(MsgBundle bundle) { calls.add("startLogin"); }
	public void startServer() { calls.add("startServer"); }
	/**
	 * Records the bundle's order and amount strings; for example, order o1 with amount 30 gives
	 * "startPay o1 30".
	 */
	public void startPay(MsgBundle bundle) { calls.add("startPay " + bundle.getString("order") + " " + bundle.getString("amount")); }
	public void hideToolbar() { calls.add("hideToolbar"); }
	public void showToolbar() { calls.add("showToolbar"); }
	public void loginOff() { calls.add("loginOff"); }
	public void checkUpdate() { calls.add("checkUpdate"); }
	public void exit() { calls.add("exit"); }
	public void pause() { calls.add("pause"); }
	public void resume() { calls.add("resume"); }
	public void openUserCenter() { calls.add("openUserCenter"); }
	public void startPayList(MsgBundle bundle) { calls.add("startPayList"); }
	public void logoAfter() { calls.add("logoAfter"); }
	/**
	 * Only the request code is kept, so the entry reads like "onActivityResult 7".
	 */
	public void onActivityResult(MsgBundle bundle) { calls.add("onActivityResult " + bundle.getInt("requestCode")); }
}
