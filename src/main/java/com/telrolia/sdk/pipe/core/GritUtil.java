/*
 * Builds request URLs for the grit server and parses its JSON replies into string arrays or order
 * numbers. A reply counts as successful only when its "code" field equals HTTP_LINK_CODE_SUCCESS,
 * with -10000 used when the field is missing. Both getOrder overloads block on their GET and
 * return null on any failure. Query values are appended unencoded, except for the login token.
 */
package com.telrolia.sdk.pipe.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GritUtil {

	/**
	 * Success yields five elements: "0", sessionId, uid, the passed token and playerGrade, with
	 * missing data fields becoming empty strings. A non-success code yields "-1" plus the server
	 * message. Invalid JSON or a missing data object yields just "-1".
	 */
	public static String[] analyzeLoginResult(String result, String token) {
		String[] analyzeResult;
		try {
			JSONObject obj = new JSONObject(result);
			if (obj != null && obj.optInt("code", -10000) == Constants.HTTP_LINK_CODE_SUCCESS) {
				JSONObject dataObj = obj.getJSONObject("data");
				analyzeResult = new String[] { "0",
						dataObj.optString("sessionId"),
						dataObj.optString("uid"),
						token,
						dataObj.optString("playerGrade") };
			} else {
				analyzeResult = new String[] { "-1", obj.optString("message") };
			}
		} catch (JSONException e) {
			e.printStackTrace();
			analyzeResult = new String[] { "-1", };
		}

		return analyzeResult;
	}

	/**
	 * Returns null for a null reply or invalid JSON, which controll treats as no result.
	 */
	public static String[] analyzeSessionValidateResult(String result) {
		String[] analyzeResult = null;
		try {
			if (result != null) {
				JSONObject obj = new JSONObject(result);
				if (obj != null && obj.optInt("code", -10000) == Constants.HTTP_LINK_CODE_SUCCESS) {
					analyzeResult = new String[] { "0" };
				} else {
					analyzeResult = new String[] { "-1" };
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return analyzeResult;
	}

	/**
	 * Activity-report URL built from game, channel, client and SDK settings in TelroliaConfig.
	 */
	public static String getActivityUrl() {
		StringBuffer getUrl = new StringBuffer();
		getUrl.append(TelroliaConfig.grit)
				.append("/operation/activity/save.action?gameCode=")
				.append(TelroliaConfig.gameId);
		getUrl.append("&channelCode=").append(TelroliaConfig.channel);
		getUrl.append("&clientType=").append(TelroliaConfig.ctype);
		getUrl.append("&clientVersion=").append(TelroliaConfig.version);
		getUrl.append("&sdkVersion=").append(TelroliaConfig.sdkVersion);

		return getUrl.toString();
	}

	public static String getLoginUrl(String token) {
		StringBuilder url = new StringBuilder();
		url.append(TelroliaConfig.grit);
		url.append("/operation/player/login.action?");
		// Only the token is URL-encoded, using the single-argument URLEncoder.encode.
		url.append("token=").append(URLEncoder.encode(token));
		url.append("&gameCode=").append(TelroliaConfig.gameId);
		url.append("&channelCode=").append(TelroliaConfig.channel);
		url.append("&clientVersion=").append(TelroliaConfig.version);
		url.append("&clientType=").append(TelroliaConfig.ctype);

		// The telephony device id is sent as macId; getDeviceId requires the phone-state
		// permission.
		TelephonyManager telephonyManager = (TelephonyManager) TelroliaSDK
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		url.append("&macId=").append(imei);
		return url.toString();
	}

	/**
	 * Requests an order number for a role purchase, using the session, uid and area stored in
	 * User; custom is sent as characterId.
	 */
	public static String getOrder(String custom, String accountMoney) { // 角色id
		String order = null;
		StringBuilder url = new StringBuilder();
		url.append(TelroliaConfig.grit);
		url.append("/operation/charge/order.action?");
		url.append("sessionId=").append(User.sid);
		url.append("&uid=").append(User.getUid());
		url.append("&areaCode=").append(User.getAreaKey());
		url.append("&clientVersion=").append(TelroliaConfig.version);
		url.append("&clientType=").append(TelroliaConfig.ctype);
		url.append("&characterId=").append(custom);
		// A blank amount becomes "0". The amount is then converted to hundredths and rounded, e.g.
		// "0.125" gives 12.5, which becomes 13. A non-numeric amount throws NumberFormatException
		// here, outside the try.
		accountMoney = Validator.isBlank(accountMoney) ? "0" : accountMoney;
		url.append("&amount=").append(
				(int) Math.round(100 * Double.parseDouble(accountMoney)));

		try {
			// A network, parse or JSON error leaves order null.
			String result = HttpUtil.get(url.toString(), null);
			if (!Validator.isBlank(result)) {
				JSONObject obj = new JSONObject(result);
				if (obj != null && obj.optInt("code", -10000) == Constants.HTTP_LINK_CODE_SUCCESS) {
					JSONObject dataObj = obj.getJSONObject("data");
					order = dataObj.optString("order");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return order;
	}

	/**
	 * Same flow as the other overload, but for a third-party order and passage code, and without
	 * session data.
	 */
	public static String getOrder(String thirdOrder, String accountMoney,
			String passageCode) {// cpOrder
		String order = null;
		StringBuilder url = new StringBuilder();
		url.append(TelroliaConfig.grit);
		url.append("/operation/charge/third-order.action?");
		url.append("thirdOrder=").append(thirdOrder);
		url.append("&gameCode=").append(TelroliaConfig.gameId);
		url.append("&channelCode=").append(TelroliaConfig.channel);
		url.append("&clientVersion=").append(TelroliaConfig.version);
		url.append("&clientType=").append(TelroliaConfig.ctype);
		url.append("&passageCode=").append(passageCode);
		// Same blank-to-"0" and hundredths rounding as above, e.g. "6.5" gives 650.
		accountMoney = Validator.isBlank(accountMoney) ? "0" : accountMoney;
		url.append("&amount=").append(
				(int) Math.round(100 * Double.parseDouble(accountMoney)));

		try {
			String result = HttpUtil.get(url.toString(), null);
			if (!Validator.isBlank(result)) {
				JSONObject obj = new JSONObject(result);
				if (obj != null && obj.optInt("code", -10000) == Constants.HTTP_LINK_CODE_SUCCESS) {
					JSONObject dataObj = obj.getJSONObject("data");
					order = dataObj.optString("order");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return order;
	}

	/**
	 * sessionIds is appended exactly as given.
	 */
	public static String getSessionValidateUrl(String sessionIds) {
		StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit)
				.append("/operation/player/validates.action?sessionIds=")
				.append(sessionIds);
		return url.toString();
	}

}
