/*
 * Adapts the SPInsertAPI contract to the Downjoy SDK. initDownjoy reads merchant and app
 * credentials from an asset properties file, creates the shared Downjoy instance, places its icon
 * and reports the init result to the SDK controller. Logout, login and payment open Downjoy
 * dialogs and turn their listener callbacks into SPCallback messages sent through
 * TelroliaSDK.getController(). A successful login sends no message here; its mid and token go to a
 * CoreHttpController run on a new thread. initDownjoy has to succeed before loginOff, pause,
 * resume, startLogin or startPay, because all of them dereference the static downjoy field.
 */
package com.telrolia.channel.downjoy;

import android.os.Bundle;
import android.util.Log;

import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.MicaUtil;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.util.TelroliaConfig;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DownjoySPInsertImpl implements SPInsertAPI {
	/**
	 * Assigned only in initDownjoy and null until then, so any method that uses it throws
	 * NullPointerException if called earlier or after a failed init.
	 */
	private static Downjoy downjoy;

	@Override
	public void checkUpdate() {
	}

	@Override
	public void exit() {
		// Exit does no Downjoy cleanup; it only reports a terminal success callback.
		SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, Constants.CALLBACK_CODE_SUCCESS, null);
		TelroliaSDK.getController().sendMSG(spCallback);
	}

	@Override
	public void hideToolbar() {
	}

	public void initDownjoy() {
		String merId = "";
		String appId = "";
		String appKey = "";
		InputStream in;
		try {
			in = TelroliaSDK.getContext().getAssets().open("config/telrolia_downjoy.properties");
			Properties p = new Properties();
			p.load(in);
			// Properties.getProperty returns null for an absent key, so a key missing from the
			// file reaches Downjoy.getInstance as null, not as the initial value.
			merId = p.getProperty("MERCHANT_ID");
			appId = p.getProperty("APP_ID");
			appKey = p.getProperty("APP_KEY");
			Log.i("DownjoySPInsertImpl", "merId=" + merId + ";" + "appId=" + appId);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Returns before downjoy is created, so after this failure downjoy stays null.
			TelroliaSDK.getController().initDone(Constants.CALLBACK_CODE_FAIL, "读取配置文件失败");
			return;
		}
		downjoy = Downjoy.getInstance(TelroliaSDK.getContext(), merId, appId, "1", appKey);
		downjoy.showDownjoyIconAfterLogined(TelroliaConfig.needTool);
		// Map the configured toolbar position to Downjoy's icon location code
		int downIconLocation = 4;
		// Each later line may override the earlier result, but toolLocation equals at most one
		// constant, so that constant decides; e.g. LEFTANDTOP gives 0, and a value matching none
		// keeps 4, the same as RIGHTANDMIDDLE.
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDBOTTOM ? 2 : downIconLocation;
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDMIDDLE ? 1 : downIconLocation;
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDTOP ? 0 : downIconLocation;
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_RIGHTANDBOTTOM ? 5 : downIconLocation;
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_RIGHTANDMIDDLE ? 4 : downIconLocation;
		downIconLocation = TelroliaConfig.toolLocation == Constants.CATSFloatToolLocation.CATSFloatToolLocation_RIGHTANDTOP ? 3 : downIconLocation;
		downjoy.setInitLocation(downIconLocation);
		// Success is reported synchronously, after the icon location is set.
		TelroliaSDK.getController().initDone(Constants.CALLBACK_CODE_INIT_SUCCESS, null);
	}

	@Override
	public void loginOff() {
		// The result arrives later through the listener; both error callbacks report
		// LOGOFF_FAILURE, and only onLogoutSuccess reports success.
		downjoy.logout(TelroliaSDK.getContext(), new CallbackListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onError(Error error) {
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_FAILURE, error.getMessage()));
			}

			@Override
			public void onLogoutError(DownjoyError dError) {
				String errorMessage = dError.getMErrorMessage();
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_FAILURE, errorMessage));
			}

			@Override
			public void onLogoutSuccess() {
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_LOGOFF_SUCCESS, "注销成功"));
			}
		});
	}

	@Override
	public void logoAfter() {
	}

	@Override
	public void onActivityResult(MsgBundle bundle) {
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public void pause() {
		downjoy.pause();
	}

	@Override
	public void resume() {
		downjoy.resume(TelroliaSDK.getContext());
	}

	@Override
	public void showToolbar() {
	}

	@Override
	public void startLogin(MsgBundle bundle) {
		downjoy.openLoginDialog(TelroliaSDK.getContext(), new CallbackListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void onError(Error error) {
				// A generic error is only logged, so the caller gets no login callback in this
				// case.
				Log.i("dangle onError", "errorMessage:" + error.getMessage());
			}

			@Override
			public void onLoginError(DownjoyError dError) {
				int errorCode = dError.getMErrorCode();
				String errorMessage = dError.getMErrorMessage();
				Log.i("dangle onLoginError", "onLoginError:" + errorCode + "|" + errorMessage);
				// Only Downjoy error code 100 is forwarded as a login failure; any other code is
				// logged and sends no callback.
				if (errorCode == 100) {
					TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, errorMessage));
				}
			}

			@Override
			public void onLoginSuccess(Bundle bundle) {
				// Downjoy's mid is sent as uid and its token as token in the verification request.
				String mid = bundle.getString("dj_mid");
				String token = bundle.getString("dj_token");
				Log.i("DownjoySpInsertImpl.startLogin", "当乐登录成功,准备到mica验证登录。mid=" + mid);
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("uid", mid);
				map.put("gameCode", TelroliaConfig.gameId);
				map.put("channelCode", TelroliaConfig.channel);
				map.put("clientType", TelroliaConfig.ctype);
				map.put("clientVersion", TelroliaConfig.version);
				// The request is built here and run as a Runnable on a new thread rather than on
				// the listener's thread.
				CoreHttpController net = new CoreHttpController(Constants.CORECONTROLL_LOGIN, MicaUtil.getLoginUrl("/dangle/player/login.action"), map, "验证登录");
				new Thread(net).start();
			}
		});
	}

	@Override
	public void startPay(MsgBundle bundle) {
		// With a null bundle, the payment dialog opens with amount 0.
		float amount = 0f;
		String order = "";
		if (bundle != null) {
			// amount must be a String that parses as a float; a null value throws
			// NullPointerException and non-numeric text throws NumberFormatException.
			amount = Float.parseFloat((String) bundle.get("amount"));
			// The order sent to Downjoy is the game id, a backtick, then the caller's order; e.g.
			// gameId "g1" and order "A7" give "g1`A7".
			order = TelroliaConfig.gameId + "`" + (String) bundle.get("order");
		}
		downjoy.openPaymentDialog(TelroliaSDK.getContext(), amount, "xmxu", order, new CallbackListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void onPaymentError(DownjoyError dError, String action) {
				String errorMessage = dError.getMErrorMessage();
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, errorMessage));
			}

			@Override
			public void onError(Error rError) {
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, rError.getMessage()));
			}

			@Override
			public void onPaymentSuccess(String result) {
				TelroliaSDK.getController().sendMSG(new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "提交成功"));
			}
		});
	}

	@Override
	public void startPayList(MsgBundle bundle) {
		// The pay list is handled by TelroliaCharge, not by Downjoy.
		TelroliaCharge.amountCharge(bundle);
	}

	@Override
	public void startServer() {
		// Server selection is handled by TelroliaServer, not by Downjoy.
		TelroliaServer.startServer();
	}
}
