/*
 * Implements SPInsertAPI by opening web pages in WebActivity for login, server list, payment and
 * user center. Each page URL joins the base url, the stored account from GameboxAcc, User session
 * values and TelroliaConfig values as query parameters, and is launched with a callback type
 * through startActivityForResult. State is kept in static fields: url is set by initGamebox, and
 * msgBundle collects the bundles passed to startLogin and startPayList through setMsg. initGamebox
 * must run before any URL is built, or the null url is concatenated as the text "null".
 */
package com.telrolia.channel.gamebox;

import android.content.Intent;
import android.os.Bundle;

import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.Validator;

import java.net.URLEncoder;

public class GameBoxSPInsertImpl implements SPInsertAPI {
	/**
	 * Bundles are merged in, never replaced or cleared here, so a key stays until a later bundle
	 * brings the same key; e.g. an order from one startPayList call is still present on the next
	 * call if that bundle has no order.
	 */
	private static MsgBundle msgBundle;
	/**
	 * The page paths below are appended to it with no separator added.
	 */
	private static String url;
	private static String loginPath = "login.htm";
	private static String serverPath = "areaList.htm";
	private static String chargePath = "chargeList.htm";
	private static String rechargePath = "rechargeList.htm";
	private static String userCenterPath = "center.htm";

	/**
	 * Used by startPayList when isOperated is not 0. With no stored account, password is sent
	 * empty and quick as "0". The callback value is URL-encoded; order is appended as given.
	 */
	public static String getChargeListUrl() {
		String acc[] = GameboxAcc.getGameboxAcc();
		String chargeListUrl = url + rechargePath + "?";
		chargeListUrl += "token=" + User.getToken() + "&password=" + URLEncoder.encode(acc == null ? "" : acc[1]) + "&quick=" + (acc == null ? "0" : acc[2]) + "&cpCode=" + TelroliaConfig.cpCode + "&gameKey=" + TelroliaConfig.gameId + "&cType=" + TelroliaConfig.ctype + "&channelId=" + TelroliaConfig.channel + "&sdkVersion=" + TelroliaConfig.sdkVersion +  "&grade=" + User.getGrade() + "&sdk=" + TelroliaConfig.firstName + "&granite=" + TelroliaConfig.granite + "&uid=" + User.getUid() + "&marble=" + TelroliaConfig.marble;
		if (msgBundle != null) {
			if (!Validator.isBlank(msgBundle.getString("callback")))
				chargeListUrl = chargeListUrl + "&callback=" + URLEncoder.encode(msgBundle.getString("callback"));
			if (!Validator.isBlank(msgBundle.getString("order")))
				chargeListUrl = chargeListUrl + "&order=" + msgBundle.getString("order");
		}
		return chargeListUrl;
	}

	public static String getLoginUrl() {
		String acc[] = GameboxAcc.getGameboxAcc();
		String loginUrl = url + loginPath + "?";
		// With no stored account or fewer than three parts, username and password are sent blank,
		// quick is "0" and no area parameters are added.
		if (acc == null || acc.length < 3)
			loginUrl += "username=&password=&quick=0&channelId=" + TelroliaConfig.channel + "&version=" + TelroliaConfig.version + "&close=0&gameKey=" + TelroliaConfig.gameId + "&sdk=" + TelroliaConfig.firstName + "&mica=" + TelroliaConfig.mica + "&grit=" + TelroliaConfig.grit + "&marble=" + TelroliaConfig.marble + "&granite=" + TelroliaConfig.granite + "&cType=" + TelroliaConfig.ctype;
		else {
			// Area key and name are read per username, e.g. username "bob" reads "areaKey_bob"; a
			// null value is sent as an empty parameter.
			String areaKey = (String) TelroliaSetting.get("areaKey_" + acc[0]);
			String areaName = (String) TelroliaSetting.get("areaName_" + acc[0]);
			loginUrl += "username=" + URLEncoder.encode(acc[0]) + "&password=" + URLEncoder.encode(acc[1]) + "&quick=" + acc[2] + "&channelId=" + TelroliaConfig.channel + "&version=" + TelroliaConfig.version + "&close=0&gameKey=" + TelroliaConfig.gameId + "&sdk=" + TelroliaConfig.firstName + "&mica=" + TelroliaConfig.mica + "&grit=" + TelroliaConfig.grit + "&marble=" + TelroliaConfig.marble + "&granite=" + TelroliaConfig.granite + "&areaKey=" + URLEncoder.encode(areaKey == null ? "" : areaKey) + "&areaName=" + URLEncoder.encode(areaName == null ? "" : areaName) + "&cType=" + TelroliaConfig.ctype;
		}
		// Added in both branches, after the account-specific part.
		loginUrl += "&isOperated=" + TelroliaConfig.isOperated;
		loginUrl += "&sdkVersion=" + TelroliaConfig.sdkVersion;
		// notifyUrl comes from the merged msgBundle, so startLogin must call setMsg before this
		// runs.
		if (msgBundle != null && !Validator.isBlank(msgBundle.getString("notifyUrl"))) {
			loginUrl += "&notifyUrl=" + URLEncoder.encode(msgBundle.getString("notifyUrl"));
		}
		loginUrl += "&mac=" + TelroliaConfig.mac;
		loginUrl += "&imei=" + TelroliaConfig.imei;
		loginUrl += "&pk=" + TelroliaConfig.pk;
		return loginUrl;
	}

	/**
	 * Used by startPayList when isOperated is 0. Unlike getChargeListUrl it also sends session,
	 * version, areaKey, mica and grit, and takes grade from getPlayerGrade rather than getGrade.
	 */
	public static String getPayListUrl() {
		String acc[] = GameboxAcc.getGameboxAcc();
		String payUrl = url + chargePath + "?";
		payUrl += "session=" + User.getSid() + "&token=" + User.getToken() + "&password=" + URLEncoder.encode(acc == null ? "" : acc[1]) + "&quick=" + (acc == null ? "0" : acc[2]) + "&cpCode=" + TelroliaConfig.cpCode + "&gameKey=" + TelroliaConfig.gameId + "&cType=" + TelroliaConfig.ctype + "&channelId=" + TelroliaConfig.channel + "&version=" + TelroliaConfig.version + "&areaKey=" + User.getAreaKey() + "&sdk=" + TelroliaConfig.firstName + "&mica=" + TelroliaConfig.mica + "&grit=" + TelroliaConfig.grit + "&granite=" + TelroliaConfig.granite + "&sdkVersion=" + TelroliaConfig.sdkVersion + "&uid=" + User.getUid() + "&grade=" + User.getPlayerGrade() + "&marble=" + TelroliaConfig.marble;
		if (msgBundle != null) {
			// The caller's roleId is sent under the parameter name characterId.
			if (!Validator.isBlank(msgBundle.getString("roleId")))
				payUrl = payUrl + "&characterId=" + msgBundle.getString("roleId");
			if (!Validator.isBlank(msgBundle.getString("callback")))
				payUrl = payUrl + "&callback=" + URLEncoder.encode(msgBundle.getString("callback"));
			if (!Validator.isBlank(msgBundle.getString("order")))
				payUrl = payUrl + "&order=" + msgBundle.getString("order");
		}
		return payUrl;
	}

	/**
	 * Needs only the session and config values; it reads neither the stored account nor msgBundle.
	 */
	public static String getServerUrl() {
		String serverUrl = url + serverPath + "?";
		serverUrl += "session=" + User.getSid() + "&channelId=" + TelroliaConfig.channel + "&version=" + TelroliaConfig.version + "&gameKey=" + TelroliaConfig.gameId + "&sdk=" + TelroliaConfig.firstName + "&mica=" + TelroliaConfig.mica + "&grit=" + TelroliaConfig.grit + "&marble=" + TelroliaConfig.marble + "&granite=" + TelroliaConfig.granite + "&sdkVersion=" + TelroliaConfig.sdkVersion + "&cType=" + TelroliaConfig.ctype;
		return serverUrl;
	}

	public static String getUserCenterUrl() {
		String acc[] = GameboxAcc.getGameboxAcc();
		String userCenterUrl = url + userCenterPath + "?";
		userCenterUrl += "token=" + User.getToken() + "&password=" + URLEncoder.encode(acc == null ? "" : acc[1]) + "&sdk=" + TelroliaConfig.firstName + "&mica=" + TelroliaConfig.mica + "&grit=" + TelroliaConfig.grit + "&marble=" + TelroliaConfig.marble + "&granite=" + TelroliaConfig.granite + "&sdkVersion=" + TelroliaConfig.sdkVersion + "&cType=" + TelroliaConfig.ctype;
		return userCenterUrl;
	}
	
	/**
	 * Creates msgBundle on first use; a null msg leaves the existing entries unchanged.
	 */
	private void setMsg(MsgBundle msg) {
		if (msgBundle == null)
			msgBundle = new MsgBundle();
		if (msg != null)
			msgBundle.putAll(msg);
	}

	@Override
	public void checkUpdate() {

	}

	@Override
	public void exit() {
		// User data is cleared before the terminal callback is sent.
		User.clear();
		SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, Constants.CALLBACK_CODE_SUCCESS, null);
		TelroliaSDK.getController().sendMSG(spCallback);
	}

	@Override
	public void hideToolbar() {

	}

	public void initGamebox() {
		url = TelroliaConfig.getQuartz("");
		// When the logo is shown, init success is not reported here; logoAfter reports it, and it
		// is the only report on that path in this class.
		if (TelroliaConfig.showLogo) {
			TelroliaSDK.getController().showLogo(this, "telrolia_logo", -1, null, 0);
		} else {
			TelroliaSDK.getController().initDone(Constants.CALLBACK_CODE_INIT_SUCCESS, null);
		}
	}

	@Override
	public void loginOff() {

	}

	@Override
	public void logoAfter() {
		TelroliaSDK.getController().initDone(Constants.CALLBACK_CODE_INIT_SUCCESS, null);
	}

	@Override
	public void onActivityResult(MsgBundle bundle) {

	}

	/**
	 * 打开用户中心
	 */
	@Override
	public void openUserCenter() {
		// Every launch in this class uses request code 0, so launches differ only in their url and
		// type extras.
		Intent intent = new Intent(TelroliaSDK.getContext(), WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", getUserCenterUrl());
		bundle.putInt("type", Constants.CALLBACK_TYPE_OPENUSERCENTER);
		intent.putExtras(bundle);
		TelroliaSDK.getContext().startActivityForResult(intent, 0);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void showToolbar() {

	}

	/**
	 * 登录
	 */
	@Override
	public void startLogin(MsgBundle bundle) {
		// Merging first lets getLoginUrl see this call's notifyUrl.
		setMsg(bundle);
		Intent intent = new Intent(TelroliaSDK.getContext(), WebActivity.class);
		Bundle data = new Bundle();
		data.putString("url", getLoginUrl());
		data.putInt("type", Constants.CALLBACK_TYPE_LOGIN);
		intent.putExtras(data);
		TelroliaSDK.getContext().startActivityForResult(intent, 0);
	}

	@Override
	public void startPay(MsgBundle bundle) {
		
	}

	/**
	 * 打开支付界面
	 */
	@Override
	public void startPayList(MsgBundle bundle) {
		// Merging first puts this call's roleId, callback and order into the URL.
		setMsg(bundle);
		Intent intent = new Intent(TelroliaSDK.getContext(), WebActivity.class);
		Bundle data = new Bundle();
		// isOperated 0 opens chargeList.htm through getPayListUrl; any other value opens
		// rechargeList.htm through getChargeListUrl.
		data.putString("url", TelroliaConfig.isOperated == 0 ? getPayListUrl() : getChargeListUrl());
		data.putInt("type", Constants.CALLBACK_TYPE_RECHARGE);
		intent.putExtras(data);
		TelroliaSDK.getContext().startActivityForResult(intent, 0);
	}

	@Override
	public void startServer() {
		// Unlike login and pay, this does not merge a bundle, since getServerUrl reads none.
		Intent intent = new Intent(TelroliaSDK.getContext(), WebActivity.class);
		Bundle data = new Bundle();
		data.putString("url", getServerUrl());
		data.putInt("type", Constants.CALLBACK_TYPE_SERVER);
		intent.putExtras(data);
		TelroliaSDK.getContext().startActivityForResult(intent, 0);
	}
}
