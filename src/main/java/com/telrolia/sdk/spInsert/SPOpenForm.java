/*
 * Routes SDK commands to integration objects that are loaded by reflection. The constructor of a
 * lazily created single instance fills the object map from TelroliaConfig.sdks_class. excuteMSG
 * chooses its targets by callback type, using the class names held in TelroliaConfig: login,
 * server, recharge list and recharge passages. getSPInsert resolves each of those names against
 * the map. TelroliaConfig.analyze must run before the first getSPOpenForm call, or the map stays
 * empty.
 */
package com.telrolia.sdk.spInsert;

import android.util.Log;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.spInsert.api.SPOpenAPI;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Routes SPCallback commands to the SPInsertAPI objects named in TelroliaConfig.sdks_class. Each
 * object is keyed by its simple class name.
 */
public class SPOpenForm implements SPOpenAPI {

	private static SPOpenForm sPOpenForm;
	/**
	 * Two classes with the same simple name in different packages share one slot here, and the one
	 * loaded later replaces the earlier.
	 */
	private HashMap<String, SPInsertAPI> spSdks = new HashMap<String, SPInsertAPI>();

	/**
	 * Loads one object per entry of TelroliaConfig.sdks_class. If that map is still empty at this
	 * point, nothing is loaded.
	 */
	public SPOpenForm() {
		if (spSdks != null)
			spSdks.clear();
		// HashMap iteration order decides the load order, so the registration methods run in no
		// fixed sequence.
		for (String className : TelroliaConfig.sdks_class.keySet()) {
			String methodName = TelroliaConfig.sdks_class.get(className);
			addSPInsert(className, methodName);
		}
	}



	/**
	 * Both accessors return the same instance, and only the first call to either runs the
	 * constructor. Entries added to sdks_class after that are only picked up through addSPInsert.
	 */
	public static SPOpenForm getSPOpenForm() {
		if (sPOpenForm == null)
			newInstance();
		return sPOpenForm;
	}

	public static SPOpenForm newInstance() {
		if (sPOpenForm == null) {
			sPOpenForm = new SPOpenForm();
		}
		return sPOpenForm;
	}

	/**
	 * The class needs an accessible no-argument constructor and a no-argument method with this
	 * name declared on the class itself, because getDeclaredMethod skips inherited methods. That
	 * method runs on the new instance before it is stored. Each caught reflection failure prints a
	 * trace and returns false without storing anything. A class that does not implement
	 * SPInsertAPI throws ClassCastException to the caller.
	 */
	public boolean addSPInsert(String className, String methodName) {
		// 子类需要存在这个Class方法
		try {
			SPInsertAPI sPInsert;
			System.out.println("开始实例化接入对象：" + className + ";method="
					+ methodName);
			Class<?> clazz = Class.forName(className);
			sPInsert = (SPInsertAPI) clazz.newInstance();
			Method regist = clazz.getDeclaredMethod(methodName);
			regist.invoke(sPInsert);
			// For example, "com.a.LoginSdk" is stored as "LoginSdk". A name without a dot stays
			// whole, because lastIndexOf returns -1 and the substring starts at 0.
			className = className
					.substring(className.lastIndexOf(".") + 1);
			System.out.println("加载到接入对象：" + className + " ," + sPInsert);
			spSdks.put(className, sPInsert);
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each branch looks up its target by a name held in TelroliaConfig and skips the call when
	 * nothing is stored under it. So those names must equal the simple-name keys that addSPInsert
	 * stores.
	 */
	public boolean excuteMSG(SPCallback spCallBack) {
		if (spCallBack.getType() == Constants.CALLBACK_TYPE_LOGIN) { //登录
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).startLogin(
					spCallBack.getBundle());
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_SERVER) { //区服
			// Opening server selection also hides the login object's toolbar. The two lookups are
			// independent, so either call can run without the other.
			if(getSPInsert(TelroliaConfig.server_class)!=null)
			getSPInsert(TelroliaConfig.server_class).startServer();
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).hideToolbar();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_LOGINOFF) { //注销
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).loginOff();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_CHECKUPDATE) { //检查更新
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).checkUpdate();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_TERMINAL) { //退出
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).exit();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_PAUSE) { //暂停
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).pause();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_RESUME) { //恢复
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).resume();
		}else if (spCallBack.getType() == Constants.CALLBACK_TYPE_OPENUSERCENTER) { //用户中心
			if(getSPInsert(TelroliaConfig.login_class)!=null)
			getSPInsert(TelroliaConfig.login_class).openUserCenter();
		}else if (spCallBack.getType() == Constants.CALLBACK_TYPE_RECHARGE) { //充值列表
			Log.i("", "rechargeListClass===="+TelroliaConfig.recharge_list_class);
			if(getSPInsert(TelroliaConfig.recharge_list_class)!=null)
				getSPInsert(TelroliaConfig.recharge_list_class).startPayList(
					spCallBack.getBundle());
			if(getSPInsert(TelroliaConfig.login_class)!=null)
				getSPInsert(TelroliaConfig.login_class).hideToolbar();
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_ONACTIVITYRESULT) { //Activity 结果转发给所有接入对象
			// Forwards the result to every loaded object by cutting each configured full class
			// name down to the simple-name key that addSPInsert used. Blank names are skipped.
			for( String key : TelroliaConfig.sdks_class.keySet() ){
				if(!Validator.isBlank(key)){
					SPInsertAPI api = getSPInsert(key.substring(key.lastIndexOf(".")+1));
					if(api!=null)
						api.onActivityResult(spCallBack.getBundle());
				}
			}
		} else if (spCallBack.getType() == Constants.CALLBACK_TYPE_RECHARGE_PASSAGE) { //充值
			MsgBundle bundle = spCallBack.getBundle();
			// Without a bundle there is no modename to route by, so this returns false before any
			// lookup.
			if (bundle == null) {
				System.out.println("通道调用失败");
				return false;
			}
			String modename = bundle.getString("modename");
			String className = TelroliaConfig.recharge_class
					.get(modename);
			// modename picks the class from TelroliaConfig.recharge_class. A blank or unmapped name
			// reports a recharge failure with code -5 to the game instead.
			if (!Validator.isBlank(className)) {
				if(getSPInsert(className)!=null)
				getSPInsert(className).startPay(spCallBack.getBundle());
				// After a payment starts, the login object's toolbar is shown again.
				if(getSPInsert(TelroliaConfig.login_class)!=null)
				getSPOpenForm().getSPInsert(TelroliaConfig.login_class).showToolbar();
			}else{
				// The failure goes back as a CALLBACK_TYPE_RECHARGE callback through the
				// controller, and excuteMSG still returns true.
				SPCallback callback=new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_RECHARGE_PASSFAIL,"通道调用失败");
				TelroliaSDK.getController().sendMSG(callback);
			}

		} else {
			// Only an unrecognised type and a missing recharge bundle return false. Every handled
			// type returns true, even when no target object was found.
			System.out.println("接入未知任务指令");
			return false;
		}
		return true;
	}

	public SPInsertAPI getSPInsert(String className) {
		// Returns null for any name that has no stored object.
		return spSdks == null ? null : spSdks.get(className);
	}

}
