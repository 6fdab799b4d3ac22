/*
 * Runnable that performs one HTTP GET for a request type (login, session validation or activity
 * report), reduces the reply to a string array, and passes it to controll on the UI thread. For
 * login it checks the mica reply first, then either queries grit for session data or, in operated
 * mode, builds the result from the request parameters. controll turns a login result into an
 * SPCallback sent through the pipe controller, and a successful activity report calls
 * TelroliaSDK.setActivity. A non-empty showText shows a progress dialog 100 ms after construction.
 */
package com.telrolia.sdk.pipe.core;

import android.util.Log;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CoreHttpController implements Runnable {

	int type;
	String url;
	Map<String, String> map;

	/**
	 * The constructor does no network work; it only schedules the optional progress dialog, with a
	 * 20000 interval argument, through a self-cancelling Timer and the UI thread.
	 */
	public CoreHttpController(int type, String url, Map<String, String> map, final String showText) {
		this.type = type;
		this.url = url;
		this.map = map;
		
		if (showText != null && !showText.equals("")) {
			final Timer time = new Timer();
			time.schedule(new TimerTask() {
				public void run() {
					time.cancel();
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						public void run() {
							MBTipShowUtil.showProgressDialogIntervalTime(showText,20000);
						}
					});
				}
			}, 100);
		}
	}

	public void controll(String[] analyzeResult) {
		// Null results and all validation results stop here without any callback.
		if (analyzeResult != null && type != Constants.CORECONTROLL_VALIDATE) {

			if (type == Constants.CORECONTROLL_LOGIN) {
				MBTipShowUtil.informCancelTip();
				// Index 0 equal to "0" means success. Indices 1 to 4 are sid, uid, token and
				// playerGrade, matching both GritUtil.analyzeLoginResult and the operated-mode
				// array built in run.
				if (analyzeResult[0].equals("0")) {
					MsgBundle msgBundle = new MsgBundle();
					msgBundle.put("sid", analyzeResult[1]);
					msgBundle.put("uid", analyzeResult[2]);
					msgBundle.put("token", analyzeResult[3]);
					msgBundle.put("playerGrade", analyzeResult[4]);

					SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_SUCCESS, "登录成功", msgBundle);
					MBTipShowUtil.showTextDialog("登录成功");
					TelroliaSDK.getController().sendMSG(callback);
				} else {
					SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, "登录失败", null);
					MBTipShowUtil.showTextDialog("登录失败");
					TelroliaSDK.getController().sendMSG(callback);
				}
			} else if (type == Constants.CORECONTROLL_ACTIVITY) {
				if (analyzeResult[0].equals("0")) {
					TelroliaSDK.setActivity();
				}
			}

		}
	}

	@Override
	public void run() {
		
		// The blocking GET runs on the thread that executes this Runnable; only controll is moved
		// to the UI thread.
		String result = HttpUtil.get(url, map);
		String[] analyzeResult = null;
		
		if (type == Constants.CORECONTROLL_VALIDATE || type == Constants.CORECONTROLL_ACTIVITY) {
			analyzeResult = GritUtil.analyzeSessionValidateResult(result);
		} else if (type == Constants.CORECONTROLL_LOGIN) {
			
			Log.i("CoreHttpController", "mica登录结果:" + result);
			
			// A null mica reply fails the login at once and skips controll entirely.
			if (result == null) {
				SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, "登录失败", null);
				TelroliaSDK.getController().sendMSG(callback);
				return;
			}

			int code = MicaUtil.getAnalyzeLoginResult(result);
			if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
				// With isOperated 0, a second request goes to grit with the token from the request
				// map. Otherwise the array is built from the map, with an empty sid and a
				// playerGrade of "0".
				if (TelroliaConfig.isOperated == 0) {
					result = HttpUtil.get(GritUtil.getLoginUrl(map.get("token")), null);
					// An unreachable grit fails the login as an unreachable mica does.
					analyzeResult = result == null ? new String[] { "-1", }
							: GritUtil.analyzeLoginResult(result, map.get("token"));
				
					Log.i("CoreHttpController", "grit登录结果:" + result);
				} else {
					analyzeResult = new String[] { "0", "", map.get("uid"),
							map.get("token"), "0" };
				}

			} else {
				// A mica failure yields a one-element array, so controll reports failure without
				// reading the other indices.
				analyzeResult = new String[] { "-1", };
			}

		}

		// Copied into a final local so the anonymous Runnable can capture it.
		final String[] finalResult = analyzeResult;

		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			public void run() {
				controll(finalResult);
			}
		});

	}

}
