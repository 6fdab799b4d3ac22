/*
 * Static entry point that holds the host activity and the C2SPipeController that the rest of the
 * SDK reaches through getContext and getController. cfgSDK must run first, because initSDK reads
 * device details from the stored context. initSDK then parses the config, creates the SP form,
 * sends a one-time activation request, reads device details and starts UserKeeper. The setters
 * write straight into TelroliaConfig, and a static list tracks BaseActivity instances so
 * clearActivity can message them all.
 */
package com.telrolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.cpInteger.CPOpenForm;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.pipe.C2SPipeController;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.UserKeeper;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 对外提供CPIntegrAPI接口
 *
 */
public class TelroliaSDK {
	
	/**
	 * 已记录的Activity
	 */
	private static List<BaseActivity> currentActivity;

	public static Activity context;

	public static C2SPipeController controller;
	
	/**
	 * 记录Activity
	 */
	public static void addActivity(BaseActivity _activity){
		if(currentActivity == null){
			currentActivity = new ArrayList<BaseActivity>();
		}
		// Duplicates are not checked, so adding the same activity twice records it twice.
		currentActivity.add(_activity);
	}
	
	/**
	 * 移除已销毁的Activity
	 */
	public static void removeActivity(BaseActivity _activity){
		if(currentActivity != null){
			// List.remove drops only the first matching entry.
			currentActivity.remove(_activity);
		}
	}
	
	/**
	 * 向已记录的Activity发送消息1
	 */
	public static void clearActivity(){
		if(currentActivity != null && currentActivity.size() > 0){
			for(int i=0;i<currentActivity.size();i++){
				BaseActivity temp = currentActivity.get(i);
				if(temp != null){
					// Only posts what=1 to each handler; the messages are handled later on the
					// handler's thread.
					temp.handler.sendEmptyMessage(1);
				}
			}
		}
	}

	public static Activity getContext() {
		return context;
	}

	public static C2SPipeController getController() {
		return controller;
	}

	private static void getDeviceInfo() {
		// Needs context set by cfgSDK; a null context throws here.
		TelroliaConfig.pk = context.getPackageName();
		TelephonyManager teleManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony or Wi-Fi service, or no connection info, leaves that config value
		// unchanged.
		if (teleManager != null) {
			TelroliaConfig.imei = teleManager.getDeviceId();
		}
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				TelroliaConfig.mac = wifiInfo.getMacAddress();
			}
		}
	}

	/**
	 * 激活接口
	 */
	private static void activateSdk() {
		// The request is sent only while no "isActivity" setting exists; setActivity stores it.
		if (TelroliaSetting.get("isActivity") == null) {
			CoreHttpController httpController = new CoreHttpController(
					Constants.CORECONTROLL_ACTIVITY, GritUtil.getActivityUrl(),
					null, null);
			// The HTTP call runs on its own thread, so initSDK does not wait for it.
			Thread sendThread = new Thread(httpController);
			sendThread.start();
		}
	}

	/**
	 * 初始化SDK
	 */
	public static boolean initSDK() {
		// The config file is parsed first so the later steps can read its values.
		TelroliaConfig.analyze();
		System.out.println("读取配置文件完成。");
		SPOpenForm.getSPOpenForm();
		System.out.println("获取接入平台对象完成。");
		activateSdk();
		System.out.println("发送激活信息完成"
				+ "isOperated=" + TelroliaConfig.isOperated);
		getDeviceInfo();
		UserKeeper.getUserKeeper().start();
		return true;
	}

	/**
	 * 配置SDK
	 * @param activity
	 *            接入CP项目的上下文
	 * @param cpapi
	 *            CP业务对象
	 * @param gameCode
	 *            游戏英文名称
	 * @param gameId
	 *            游戏ID
	 * @param version
	 *            版本号（1.0.0）
	 * @param channel
	 *            渠道编号
	 * @return
	 */
	public static String cfgSDK(Activity activity, CPIntegrAPI cpapi,
			String gameCode, String gameId, String version,
			String channel) {
		// The context and a new controller are stored before the null check, so they are replaced
		// even when the call then fails.
		context = activity;
		controller = new C2SPipeController();
		
		String result = "";
		// Returns the error text for a null cpapi, or "success" after the game code, id, version
		// and channel are stored.
		if (cpapi == null) {
			result = "整合对象为空";
			return result;
		} else {
			CPOpenForm.getCPOpenForm().setCPIntegr(cpapi);
		}
		TelroliaConfig.cpCode = gameCode;
		TelroliaConfig.gameId = gameId;
		TelroliaConfig.version = version;
		TelroliaConfig.ctype = channel;
		result = "success";
		return result;
	}

	/** 是否开启日志打印 **/
	public static void setIsDebug(boolean on) {
		TelroliaConfig.isDebug = on;
	}

	/** 是否显示LOGO **/
	public static void showLogo(boolean is) {
		TelroliaConfig.showLogo = is;
	}

	/** 设置屏幕方向 **/
	public static void setOrientation(byte ory) {
		TelroliaConfig.orientation = ory;
	}

	/** 设置悬浮球显示位置 **/
	public static void setFloatToolLoc(int x, int y) {
		TelroliaConfig.toolLocation_x = x;
		TelroliaConfig.toolLocation_y = y;
	}

	/** 设置是否以相反方向切换屏幕方向 **/
	public static void setOppositeAutorotate(boolean flag) {
		TelroliaConfig.opposite = flag;
	}
	
	/**
	 * 设置游戏版本号
	 * @param version
	 */
	public static void setVersion(String version){
		TelroliaConfig.version = version;
	}

	/** 退出 **/
	public static void exit() {
		// The controller is null until cfgSDK runs, hence the guard; FloatToolkit.exit runs in
		// either case.
		if (TelroliaSDK.getController() != null){
			TelroliaSDK.getController().exit();
		}
		FloatToolkit.exit();
	}

	/** 设置是否需要显示浮标 **/
	public static void setNeedFloatTool(boolean yes,
			Constants.CATSFloatToolLocation location) {
		TelroliaConfig.needTool = yes;
		TelroliaConfig.toolLocation = location;
	}

	/**
	 * 记录已激活
	 */
	public static void setActivity() {
		TelroliaSetting.put("isActivity", "1");
	}
}
