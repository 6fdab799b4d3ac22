/*
 * Bridges a web page inside the game box to the native SDK by turning page notifications into SDK
 * callbacks and stored session state. Page script calls notify with a JSON string; notify routes
 * on its "type" field to one handler per case, and setRechargeResult takes a code and message
 * directly. Most handlers pull optional fields out of the JSON with defaults, post a message to
 * WebActivity.handler, then build an SPCallback and hand it to
 * TelroliaSDK.getController().sendMSG. Login-related handlers also write the account through
 * GameboxAcc and the session into the static User store, and may show the floating toolkit. The
 * reload handlers instead ask WebActivity.handler to load another page.
 */
package com.telrolia.channel.gamebox.jsBridge;

import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.telrolia.channel.gamebox.GameBoxSPInsertImpl;
import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.tip.MBTipShowUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
	/**
	 * 日志输出前去掉密码、令牌等敏感字段
	 */
	private static String redact(JSONObject source) {
		if (source == null) {
			return "null";
		}
		try {
			JSONObject copy = new JSONObject(source.toString());
			copy.remove("pwd");
			copy.remove("token");
			copy.remove("sid");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}
	/**
	 * 关闭APP的通知
	 */
	public void exit(JSONObject notification){
		// Defaults to "0" so a notification with no code still leads to a parseable value in the
		// branch below.
		String code = "0";
	    String msg = "";
	    // getString also turns a JSON number into text, so both {"code":3} and {"code":"3"} give
	    // "3".
	    try {
	    	if (notification != null && notification.has("code"))
	    	{
	    		code = notification.getString("code");
	    	}
	    	if (notification != null && notification.has("msg"))
	    	{
	    		msg = notification.getString("msg");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		// Posts the close request to the activity's handler rather than touching the activity
		// here. The activity itself is only closed later, when that handler runs.
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		SPCallback msg2cp;
		int type = Constants.CALLBACK_TYPE_LOGIN;
		// Integer.parseInt throws NumberFormatException for a non-numeric code such as "abc", and
		// this method does not catch it.
		if( Integer.parseInt(code) == Constants.CALLBACK_CODE_EXIT_LOGIN )
		{
			type = Constants.CALLBACK_TYPE_LOGIN;
		}
		else if ( Integer.parseInt(code) == Constants.CALLBACK_CODE_EXIT_SERVER  ) {
			type = Constants.CALLBACK_TYPE_SERVER;
		}
		else if ( Integer.parseInt(code) == Constants.CALLBACK_CODE_EXIT_RECHARGE){
			type = Constants.CALLBACK_TYPE_RECHARGE;
		} else {
			type = Constants.CALLBACK_TYPE_EXIT;
		}
	    // The numeric code is passed on unchanged as the callback code, and only the callback type
	    // depends on it.
	    msg2cp = new SPCallback( type, Integer.parseInt(code), msg );
	    TelroliaSDK.getController().sendMSG(msg2cp);
	}
	/**
	 * 登陆页面通知
	 */
	@JavascriptInterface
	public void notify(String data){
		 try {
				// Malformed data throws JSONException here, which lands in the catch below, so
				// nothing is dispatched.
				JSONObject jsonObj=new JSONObject(data);
				// Logs a copy with pwd, token and sid removed.
				Log.i("notify", redact(jsonObj));
				String type="";
				
				if(jsonObj.has("type")){//需要通知类型
					type=jsonObj.getString("type");
			    }
				// Matching ignores case, so "EXIT" and "exit" both route here. A missing or
				// unknown type falls through every branch and does nothing.
				if ("exit".equalsIgnoreCase(type)) {
					exit(jsonObj);
				}else if("updateAcc".equalsIgnoreCase(type)) {
					updateAcc(jsonObj);
				}else if("login".equalsIgnoreCase(type)) {
					setLoginResult(jsonObj);
				}else if("rechargePassage".equalsIgnoreCase(type)) {
					setPassageRecharge(jsonObj);
				}else if("server".equalsIgnoreCase(type)) {
					setServerlistResult(jsonObj);
				}else if("quickLogin".equalsIgnoreCase(type)) {
					quickLogin(jsonObj);
				}else if("loginReload".equalsIgnoreCase(type)) {
					loginReload(jsonObj);
				}else if("localRecharge".equalsIgnoreCase(type)) {
					// Starts the SDK's own charge flow. optString with a null fallback puts null
					// under "roleId" when the field is absent.
					MsgBundle roleBundle = new MsgBundle();
					roleBundle.put("roleId", jsonObj.optString("roleId", null));
					TelroliaCharge.startChargeSDK(roleBundle);
				}else if("openWin".equalsIgnoreCase(type)) {
					openWin(jsonObj);
				}
		 }catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 弹出新窗口
	 */
	public void openWin(JSONObject notification){
		String url = "";
		try {
			if (notification != null && notification.has("url"))
			{
				url = notification.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!Validator.isBlank(url))
		{
			TelroliaSDK.getController().openWindow(url);
		}
	}
	/**
	 * 设置快速登录结果
	 */
	public void quickLogin(JSONObject notification){
		Log.i("quickLogin", redact(notification));
		String code = "";
	    String msg = "";
	    String unm = "";
	    String sid = "";
	    String token = "";
	    String pwd = "";
		String guest = "0";
	    String uid = "";
	    int grade = 0;
	    int playerGrade = 0;
	    String areaId = "";
	    String areaName = "";
	    String areaUrl = "";
	    String resUrl = "";
	    String version = "";
	    String clientVersion = "";
	    String clientType = "";
	    String clientUpdateURL = "";
	    String areaStatus = "";
	    String areaKey = "";
	    String lastClientVersion = "";

	    // All reads share one try block. If one read fails, for example getInt on a "grade" of
	    // "abc", every later field keeps its default and the method still carries on with the
	    // partial values.
	    try {
	    	if (notification != null && notification.has("code"))
	    	{
	    		code = notification.getString("code");
	    	}
	    	if (notification != null && notification.has("msg"))
	    	{
	    		msg = notification.getString("msg");
	    	}
	    	if (notification != null && notification.has("username"))
	    	{
	    		unm = notification.getString("username");
	    	}
	    	if (notification != null && notification.has("sid"))
	    	{
	    		sid = notification.getString("sid");
	    	}
	    	if (notification != null && notification.has("token"))
	    	{
	    		token = notification.getString("token");
	    	}
	    	if (notification != null && notification.has("pwd"))
	    	{
	    		pwd = notification.getString("pwd");
	    	}
	    	if (notification != null && notification.has("guest"))
	    	{
	    		guest = notification.getString("guest");
	    	}
	    	if (notification != null && notification.has("uid")) {
				uid = notification.getString("uid");
			}
	    	if (notification != null && notification.has("grade"))
	    	{
	    		grade = notification.getInt("grade");
	    	}
	    	if (notification != null && notification.has("playerGrade"))
	    	{
	    		playerGrade = notification.getInt("playerGrade");
	    	}
	    	if (notification != null && notification.has("targetId"))
	    	{
	    		areaId = notification.getString("targetId");
	    	}
	    	if (notification != null && notification.has("targetName"))
	    	{
	    		areaName = notification.getString("targetName");
	    	}
	    	if (notification != null && notification.has("targetURL"))
	    	{
	    		areaUrl = notification.getString("targetURL");
	    	}
	    	if (notification != null && notification.has("resourceURL"))
	    	{
	    		resUrl = notification.getString("resourceURL");
	    	}
	    	if (notification != null && notification.has("serverVersion"))
	    	{
	    		version = notification.getString("serverVersion");
	    	}
	    	if (notification != null && notification.has("miniClientVersion"))
	    	{
	    		clientVersion = notification.getString("miniClientVersion");
	    	}
	    	if (notification != null && notification.has("clientType"))
	    	{
	    		clientType = notification.getString("clientType");
	    	}
	    	if (notification != null && notification.has("clientUpdateURL"))
	    	{
	    		clientUpdateURL = notification.getString("clientUpdateURL");
	    	}
	    	if (notification != null && notification.has("targetStatus"))
	    	{
	    		areaStatus = notification.getString("targetStatus");
	    	}
	    	if (notification != null && notification.has("lastClientVersion"))
	    	{
	    		lastClientVersion = notification.getString("lastClientVersion");
	    	}
	    	if (notification != null && notification.has("targetKey"))
	    	{
	    		areaKey = notification.getString("targetKey");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		// The page is closed on both success and failure, before the callback is sent.
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		SPCallback msg2cp;
		// The literal comes first in the comparison; code is never null here anyway because it
		// starts as "".
		if ("0".equals(code))
		{
	      	// Saves the account first, then fills the shared User session so SDK code run from the
	      	// callback can read sid, token and grade.
	      	GameboxAcc.setGameboxAcc(unm, pwd, guest);
	    	User.setSid(sid);
	    	User.setUsername(unm);
	    	User.setUid(uid);
	    	User.setPwd(pwd);
	    	User.setToken(token);
	    	User.setGrade(grade);
	    	User.setPlayerGrade(playerGrade);
			if(TelroliaConfig.needTool){//是否需要悬浮工具条
				FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
			}
	    	// Bundle keys differ from the JSON names: serverVersion becomes targetVersion,
	    	// miniClientVersion becomes miniCleintVersion, targetStatus becomes targetState, and
	    	// lastClientVersion becomes lowestClientVersion. Readers of the callback must use the
	    	// bundle spellings.
	    	MsgBundle b = new MsgBundle();
		    b.put("targetId", areaId);//游戏服务器id
		    b.put("targetName", areaName);
		    b.put("targetURL", areaUrl);
		    b.put("resourceURL", resUrl);
		    b.put("targetVersion", version);
		    b.put("miniCleintVersion", clientVersion);
		    b.put("clientType", clientType);
		    b.put("clientUpdateURL", clientUpdateURL);
		    b.put("targetState", areaStatus);
		    b.put("lowestClientVersion", lastClientVersion);
		    b.put("targetKey", areaKey);
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", b);
		}
		else {
	      msg2cp = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, msg);
		}
		TelroliaSDK.getController().sendMSG(msg2cp);
	}
	/**
	 * 设置登陆结果
	 */
	public void setLoginResult(JSONObject notification){
		String code = "";
	    String msg = "";
	    String unm = "";
	    String sid = "";
	    String token = "";
	    String pwd = "";
	    // guest defaults to "0" when the page omits it, and that value is what GameboxAcc stores.
	    String guest = "0";
	    String uid = "";
	    int grade = 0;
	    int playerGrade = 0;

	    try {
	    	if (notification != null && notification.has("code"))
	    	{
	    		code = notification.getString("code");
	    	}
	    	if (notification != null && notification.has("msg"))
	    	{
	    		msg = notification.getString("msg");
	    	}
	    	if (notification != null && notification.has("username"))
	    	{
	    		unm = notification.getString("username");
	    	}
	    	if (notification != null && notification.has("sid"))
	    	{
	    		sid = notification.getString("sid");
	    	}
	    	if (notification != null && notification.has("token"))
	    	{
	    		token = notification.getString("token");
	    	}
	    	if (notification != null && notification.has("pwd"))
	    	{
	    		pwd = notification.getString("pwd");
	    	}
	    	if (notification != null && notification.has("guest"))
	    	{
	    		guest = notification.getString("guest");
	    	}
	    	if (notification != null && notification.has("uid")) {
				uid = notification.getString("uid");
			}
	    	if (notification != null && notification.has("grade"))
	    	{
	    		grade = notification.getInt("grade");
	    	}
	    	if (notification != null && notification.has("playerGrade"))
	    	{
	    		playerGrade = notification.getInt("playerGrade");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		SPCallback msg2cp;
		// Success needs the exact string "0". A numeric 0 in the JSON also works because getString
		// turns it into "0".
		if (code.equals("0"))
		{
			// grade and playerGrade go into the bundle as ints, and the other session fields as
			// strings.
			MsgBundle b = new MsgBundle();
			b.put("unm", unm);
			b.put("sid", sid);
			b.put("token", token);
			b.put("grade", grade);
			b.put("uid", uid);
			b.put("playerGrade", playerGrade);
	      	GameboxAcc.setGameboxAcc(unm, pwd, guest);
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_SUCCESS, "登录成功", b);
			// The toast and floating toolkit appear only on success, after the callback object is
			// built but before it is sent.
			MBTipShowUtil.showTextDialog("登录成功");
			if(TelroliaConfig.needTool){//是否需要悬浮工具条
				FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
			}
		}
		else 
		{
			// Failure carries no bundle, only the page's msg, which is "" when absent.
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_LOGIN_FAIL, msg);
		}
		TelroliaSDK.getController().sendMSG(msg2cp);
	}
	/**
	 * 重新加载
	 */
	public void loginReload(JSONObject notification){
		Log.i("loginReload", redact(notification));
	    String unm = "";
	    String sid = "";
	    String token = "";
	    String pwd = "";
		String guest = "0";
	    String uid = "";
	    int grade = 0;
	    String notificationString = "";
	    int playerGrade = 0;
	    
	    try {
	    	if (notification != null && notification.has("username"))
	    	{
	    		unm = notification.getString("username");
	    	}
	    	if (notification != null && notification.has("sid"))
	    	{
	    		sid = notification.getString("sid");
	    	}
	    	if (notification != null && notification.has("token"))
	    	{
	    		token = notification.getString("token");
	    	}
	    	if (notification != null && notification.has("pwd"))
	    	{
	    		pwd = notification.getString("pwd");
	    	}
	    	if (notification != null && notification.has("guest"))
	    	{
	    		guest = notification.getString("guest");
	    	}
	    	if (notification != null && notification.has("uid")) {
				uid = notification.getString("uid");
			}
	    	if (notification != null && notification.has("grade"))
	    	{
	    		grade = notification.getInt("grade");
	    	}
	    	// The else branch resets to the same "" default. An absent field therefore matches
	    	// none of the page names below.
	    	if (notification != null && notification.has("notification"))
	    	{
	    		notificationString = notification.getString("notification");
	    	}
	    	else {
				notificationString = "";
			}
	    	if (notification != null && notification.has("playerGrade"))
	    	{
	    		playerGrade = notification.getInt("playerGrade");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
      	// These writes run even when the notification was null or a read failed, so empty or
      	// default values can replace the current session.
      	GameboxAcc.setGameboxAcc(unm, pwd, guest);
    	User.setSid(sid);
    	User.setUsername(unm);
    	User.setUid(uid);
    	User.setPwd(pwd);
    	User.setToken(token);
    	User.setGrade(grade);
    	User.setPlayerGrade(playerGrade);
		if(TelroliaConfig.needTool){//是否需要悬浮工具条
			FloatToolkit.createFloatView(TelroliaConfig.toolLocation, TelroliaConfig.toolLocation_x, TelroliaConfig.toolLocation_y, true);
		}
		// Message.obtain takes a Message from the shared pool. It is handed to the handler below,
		// which owns it from then on.
		Message msg = Message.obtain();
		msg.what = GameboxConfig.HANDLE_WHAT_RELOADURL;
		// The pay-list case picks its URL from TelroliaConfig.isOperated: 0 gives getPayListUrl,
		// and any other value gives getChargeListUrl.
		if (notificationString.equals("Telrolia_Start_Paylist"))
		{
			msg.obj = TelroliaConfig.isOperated==0?GameBoxSPInsertImpl.getPayListUrl():GameBoxSPInsertImpl.getChargeListUrl();
			// arg1 travels with the URL to the handler, and each page name maps to its own fixed
			// value here: 1, 4 or 14.
			msg.arg1 = 1;
		}
		else if (notificationString.equals("Telrolia_Start_Server"))
		{
			msg.obj = GameBoxSPInsertImpl.getServerUrl();
			msg.arg1 = 4;
		}
		else if (notificationString.equals("Telrolia_Start_UserCenter"))
		{
			msg.obj = GameBoxSPInsertImpl.getUserCenterUrl();
			msg.arg1 = 14;
		}
		// Sent even when no page name matched. In that case obj is null and arg1 is 0.
		WebActivity.handler.sendMessage(msg);
	}
	/**
	 * 更新游戏帐号
	 */
	public void updateAcc(JSONObject notification){
		String account = "";
	    String pwd = "";
	    String notificationString = "";
	    // guest defaults to "0" here too, so an update without the field stores the account as
	    // non-guest.
	    String guest = "0";
	    try {
	    	if (notification != null && notification.has("account"))
	    	{
	    		account = notification.getString("account");
	    	}
	    	if (notification != null && notification.has("pwd"))
	    	{
	    		pwd = notification.getString("pwd");
	    	}
	    	if (notification != null && notification.has("guest"))
	    	{
	    		guest = notification.getString("guest");
	    	}
	    	if (notification != null && notification.has("notification"))
	    	{
	    		notificationString = notification.getString("notification");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
      	GameboxAcc.setGameboxAcc(account, pwd, guest);
		Message msg = Message.obtain();
		msg.what = GameboxConfig.HANDLE_WHAT_RELOADURL;
		// This branch chain matches loginReload's; a change to one usually has to be made in both.
		if (notificationString.equals("Telrolia_Start_Paylist"))
		{
			msg.obj = TelroliaConfig.isOperated==0?GameBoxSPInsertImpl.getPayListUrl():GameBoxSPInsertImpl.getChargeListUrl();
			msg.arg1 = 1;
		}
		else if (notificationString.equals("Telrolia_Start_Server"))
		{
			msg.obj = GameBoxSPInsertImpl.getServerUrl();
			msg.arg1 = 4;
		}
		else if (notificationString.equals("Telrolia_Start_UserCenter"))
		{
			msg.obj = GameBoxSPInsertImpl.getUserCenterUrl();
			msg.arg1 = 14;
		}
		WebActivity.handler.sendMessage(msg);
	}
	/**
	 * 设置支付执行的通道
	 */
	public void setPassageRecharge(JSONObject notification){
		String order = "";
		String passage = "";
		String amount = "";
		String modeName = "";
		String modeParam = "";
		String modeDec = "";
		String merchantId = "";
		String merchantParam = "";
		String merchantDec = "";

	    try {
	    	if (notification != null && notification.has("order"))
	    	{
	    		order = notification.getString("order");
	    	}
	    	if (notification != null && notification.has("passage"))
	    	{
	    		passage = notification.getString("passage");
	    	}
	    	if (notification != null && notification.has("amount"))
	    	{
	    		amount = notification.getString("amount");
	    	}
	    	if (notification != null && notification.has("modeName"))
	    	{
	    		modeName = notification.getString("modeName");
	    	}
	    	if (notification != null && notification.has("modeParam"))
	    	{
	    		modeParam = notification.getString("modeParam");
	    	}
	    	if (notification != null && notification.has("modeDec"))
	    	{
	    		modeDec = notification.getString("modeDec");
	    	}
	    	if (notification != null && notification.has("merchantId"))
	    	{
	    		merchantId = notification.getString("merchantId");
	    	}
	    	if (notification != null && notification.has("merchantParam"))
	    	{
	    		merchantParam = notification.getString("merchantParam");
	    	}
	    	else {
				merchantParam = "";
			}
	    	if (notification != null && notification.has("merchantDec"))
	    	{
	    		merchantDec = notification.getString("merchantDec");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		// Closes the page before the channel data is handed over, as the other result handlers do.
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		MsgBundle b = new MsgBundle();
	    // Bundle keys are lower-case, and "passage" is renamed to "mode", so readers must use
	    // these spellings and not the JSON names.
	    b.put("mode", passage);
	    b.put("order", order);
	    b.put("amount", amount);
	    b.put("modename", modeName);
	    b.put("modeparam", modeParam);
	    b.put("modedec", modeDec);
	    b.put("merchantid", merchantId);
	    b.put("merchantparam", merchantParam);
	    b.put("merchantdec", merchantDec);
	    SPCallback msg2cp = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_SUCCESS, "", b);
	    TelroliaSDK.getController().sendMSG(msg2cp);
	}
	/**
	 * 设置充值结果
	 */
	@JavascriptInterface
	public void setRechargeResult(String code,String msg){
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		SPCallback msg2cp;
		if (code.equals("0"))
		{
			// The success message is fixed, and the page's msg is used only on failure.
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_SUCCESS, "提交成功");
		}
		else 
		{
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_FAIL, msg);
		}
		TelroliaSDK.getController().sendMSG(msg2cp);
	}
	/**
	 * 设置区服列表选中的值
	 */
	public void setServerlistResult(JSONObject notification){
		String code = "";
	    String msg = "";
	    String areaId = "";
	    String areaName = "";
	    String areaUrl = "";
	    String resUrl = "";
	    String version = "";
	    String clientVersion = "";
	    String clientType = "";
	    String clientUpdateURL = "";
	    String areaStatus = "";
	    String areaKey = "";
	    String lastClientVersion = "";

	    try {
	    	if (notification != null && notification.has("code"))
	    	{
	    		code = notification.getString("code");
	    	}
	    	if (notification != null && notification.has("msg"))
	    	{
	    		msg = notification.getString("msg");
	    	}
	    	if (notification != null && notification.has("targetId"))
	    	{
	    		areaId = notification.getString("targetId");
	    	}
	    	if (notification != null && notification.has("targetName"))
	    	{
	    		areaName = notification.getString("targetName");
	    	}
	    	if (notification != null && notification.has("targetURL"))
	    	{
	    		areaUrl = notification.getString("targetURL");
	    	}
	    	if (notification != null && notification.has("resourceURL"))
	    	{
	    		resUrl = notification.getString("resourceURL");
	    	}
	    	if (notification != null && notification.has("serverVersion"))
	    	{
	    		version = notification.getString("serverVersion");
	    	}
	    	if (notification != null && notification.has("miniClientVersion"))
	    	{
	    		clientVersion = notification.getString("miniClientVersion");
	    	}
	    	if (notification != null && notification.has("clientType"))
	    	{
	    		clientType = notification.getString("clientType");
	    	}
	    	if (notification != null && notification.has("clientUpdateURL"))
	    	{
	    		clientUpdateURL = notification.getString("clientUpdateURL");
	    	}
	    	if (notification != null && notification.has("targetStatus"))
	    	{
	    		areaStatus = notification.getString("targetStatus");
	    	}
	    	if (notification != null && notification.has("lastClientVersion"))
	    	{
	    		lastClientVersion = notification.getString("lastClientVersion");
	    	}
	    	else {
				lastClientVersion = "";
			}
	    	if (notification != null && notification.has("targetKey"))
	    	{
	    		areaKey = notification.getString("targetKey");
	    	}
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    }
		// Closes the page even on failure, so the page cannot ask the user to choose again after
		// sending a non-"0" code.
		WebActivity.handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
		SPCallback msg2cp;
		// A missing code stays "", so a notification without "code" is reported as a failure.
		if ("0".equals(code))
		{
			MsgBundle b = new MsgBundle();
		    b.put("targetId", areaId);//游戏服务器id
		    b.put("targetName", areaName);
		    b.put("targetURL", areaUrl);
		    b.put("resourceURL", resUrl);
		    b.put("targetVersion", version);
		    b.put("miniCleintVersion", clientVersion);
		    b.put("clientType", clientType);
		    b.put("clientUpdateURL", clientUpdateURL);
		    b.put("targetState", areaStatus);
		    b.put("lowestClientVersion", lastClientVersion);
		    b.put("targetKey", areaKey);
			msg2cp = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", b);
		}
		else {
	      msg2cp = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, msg);
		}
		TelroliaSDK.getController().sendMSG(msg2cp);
	}

}
