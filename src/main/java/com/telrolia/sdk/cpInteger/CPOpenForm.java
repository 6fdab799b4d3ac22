/*
 * Routes SDK result messages to the game-side listener registered through setCPIntegr, after
 * updating the shared User state for login and server-selection results. excuteMSG switches on the
 * message type and sends login and server messages to private helpers. Those helpers store fields
 * in User, and for server choices also in TelroliaSetting, before they notify the listener. Every
 * branch calls into cpIntegrImpl, so setCPIntegr has to run before the first message arrives.
 * Recharge and server messages also make the SP layer's login_class insert show its toolbar again.
 */
package com.telrolia.sdk.cpInteger;

import android.util.Log;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.cpInteger.api.CPOpenAPI;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;

/**
 * 中间层方法回调
 * 
 */
public class CPOpenForm implements CPOpenAPI {
	/**
	 * Game listener set through setCPIntegr; it stays null until then.
	 */
	private CPIntegrAPI cpIntegrImpl;
	/**
	 * Shared instance, created on first use by newInstance.
	 */
	private static CPOpenForm cPOpenForm = null;

	/**
	 * Delegates creation to newInstance, so both accessors return the same object.
	 */
	public static CPOpenForm getCPOpenForm() {
		if (cPOpenForm == null)
			newInstance();
		return cPOpenForm;
	}

	public static CPOpenForm newInstance() {
		if (cPOpenForm == null)
			cPOpenForm = new CPOpenForm();
		return cPOpenForm;
	}

	public CPIntegrAPI getCPIntegr() {
		return cpIntegrImpl;
	}

	/**
	 * Always returns true. EXIT messages reach the listener's error callback, TERMINAL messages
	 * reach exit, and any unmatched type is also reported through error with the message's code
	 * and text.
	 */
	public boolean excuteMSG(SPCallback msg) {
		if (msg.getType() == Constants.CALLBACK_TYPE_LOGIN) {
			callLogin(msg);
		} else if (msg.getType() == Constants.CALLBACK_TYPE_RECHARGE) {
			getCPIntegr().rechargeDone(msg.getCode(), msg.getMsg());
			// The toolbar is restored only after the listener has received the recharge result.
			SPOpenForm.getSPOpenForm()
					.getSPInsert(TelroliaConfig.login_class).showToolbar();
		} else if (msg.getType() == Constants.CALLBACK_TYPE_SERVER) {
			// The server result goes to the listener before the toolbar is restored.
			callServer(msg);
			SPOpenForm.getSPOpenForm()
					.getSPInsert(TelroliaConfig.login_class).showToolbar();
		} else if (msg.getType() == Constants.CALLBACK_TYPE_EXIT) {
			getCPIntegr().error(msg.getCode(), msg.getMsg());
		} else if (msg.getType() == Constants.CALLBACK_TYPE_INIT) {
			getCPIntegr().initDone(msg.getCode(), msg.getMsg());
		} else if (msg.getType() == Constants.CALLBACK_TYPE_LOGINOFF) {
			cpIntegrImpl.loginOff(msg.getCode(), msg.getMsg());
		} else if (msg.getType() == Constants.CALLBACK_TYPE_TERMINAL) {
			cpIntegrImpl.exit(msg.getCode(), msg.getMsg());
		}else{
			getCPIntegr().error(msg.getCode(), msg.getMsg());
		}
		
		return true;
	}

	/**
	 * On the login-success code, copies session fields from the message bundle into the static
	 * User. Any other code clears User, so no earlier session survives a failed login. loginDone
	 * is called in both cases, after the state is logged.
	 */
	private void callLogin(SPCallback msg) {

		if (msg.getCode() == Constants.CALLBACK_CODE_LOGIN_SUCCESS) {
			User.setSid(msg.getBundle().getString("sid"));
			User.setUsername(msg.getBundle().getString("unm"));
			User.setUid(msg.getBundle().getString("uid"));
			User.setPwd(msg.getBundle().getString("pwd"));
			User.setToken(msg.getBundle().getString("token"));
			User.setGrade(msg.getBundle().getInt("grade"));
			User.setPlayerGrade(msg.getBundle().getInt("playerGrade"));
		} else {
			User.clear();
		}

		Log.i("CPOpenForm", User.toStringValue());

		getCPIntegr().loginDone(msg.getCode(), msg.getMsg());
	}

	private void callServer(SPCallback msg) {

		// On success the chosen area is stored in User and saved under keys suffixed with the
		// current username, e.g. "areaKey_u1". A null username gives "areaKey_null".
		if (msg.getCode() == Constants.CALLBACK_CODE_SERVER_SUCCESS) {
			User.setAreaKey(msg.getBundle().getString("targetKey"));
			User.setAreaName(msg.getBundle().getString("targetName"));

			TelroliaSetting.put("areaKey_" + User.username, User.getAreaKey());
			TelroliaSetting.put("areaName_" + User.username, User.getAreaName());

			getCPIntegr().serverDone(msg.getCode(), msg.getMsg(),
					msg.getBundle());

		} else {
			// On failure the listener gets a null bundle, so it receives no server data.
			getCPIntegr().serverDone(msg.getCode(), msg.getMsg(), null);
		}
	}

	/**
	 * Must be called before any message is dispatched.
	 */
	public void setCPIntegr(CPIntegrAPI cpIntegrImpl) {
		this.cpIntegrImpl = cpIntegrImpl;
	}
}
