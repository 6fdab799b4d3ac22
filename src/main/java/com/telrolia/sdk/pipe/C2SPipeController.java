/*
 * Turns the game's calls into SPCallback messages and hands them to the SP layer through
 * SPOpenForm.excuteMSG. Payment and server selection first check login state and required
 * arguments. Results travel the other way through sendMSG, which waits 100 ms on a Timer thread
 * and then dispatches on the UI thread to SPOpenForm or CPOpenForm. initDone counts per-channel
 * init reports in the static initChannel, so the game sees one init message once all configured
 * channels have reported. Website and forum links open through a VIEW intent.
 */
package com.telrolia.sdk.pipe;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.showlogo.LogoActivity;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.cpInteger.CPOpenForm;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 接口调用的传递控制器
 * 
 */
public class C2SPipeController {
	
	/**
	 * Number of channels that have reported init so far; it is reset to 0 after the combined
	 * message is scheduled.
	 */
	public static int initChannel = 0;
	public void initDone(int code , String msg) {
		// With channelCount 3, the first two calls only increment and return. The third call
		// reaches 3, sends one message carrying that call's code and text, and resets. With one
		// channel or fewer, every call sends.
		if (TelroliaConfig.channelCount > 1) {
			initChannel++;
			if (TelroliaConfig.channelCount != initChannel) {
				return ;
			}
		}
		
		SPCallback msgs = new SPCallback(Constants.CALLBACK_TYPE_INIT, code, msg);
		sendMSG(msgs);
		
		// The message is already captured by sendMSG, so resetting here does not affect its
		// delivery.
		initChannel = 0;
		
	}
	
	
	
	public void login(String username, String pwd) {
	}

	public void regist(String username, String paswd, String phone, boolean flag) {
	}

	public void startLoginSDK(String loginNotifyUrl) {		
		MsgBundle msgBundle = null;
		// A blank URL leaves the bundle null rather than sending an empty one.
		if(!Validator.isBlank(loginNotifyUrl)){
			msgBundle = new MsgBundle();
			msgBundle.put("notifyUrl", loginNotifyUrl);
		}
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_SUCCESS, null, msgBundle);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void loginOff() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_LOGINOFF, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
		
		// User is cleared only after the SP layer has handled the logoff message.
		User.clear();
	}

	public void openUserCenter() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_OPENUSERCENTER, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	// 发起充值页面
	public void startPaySdk(String roleID, String callbackUrl, String order) {
		// Blank arguments are left out of the bundle instead of being stored as empty values.
		MsgBundle msgBundle = new MsgBundle();
		if (!Validator.isBlank(roleID)) {
			msgBundle.put("roleId", roleID);
		}
		if (!Validator.isBlank(callbackUrl)) {
			msgBundle.put("callback", callbackUrl);
		}
		if (!Validator.isBlank(order)) {
			msgBundle.put("order", order);
		}

		// Either a sid or a token counts as logged in; only when both are blank does this show a
		// toast and stop.
		if (Validator.isBlank(User.sid)&&Validator.isBlank(User.token)) {
			Toast.makeText(TelroliaSDK.getContext(), "请先登录。", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// When isOperated is 1, an order number is required; otherwise a blank order is allowed.
		if (TelroliaConfig.isOperated == 1) {
			if (Validator.isBlank(order)) {
				Toast.makeText(TelroliaSDK.getContext(), "订单号不能为空。",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_SUCCESS, null, msgBundle);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);

	}

	public void startServerSdk() {
		// Same login check as startPaySdk.
		if (Validator.isBlank(User.sid)&&Validator.isBlank(User.token)) {
			Toast.makeText(TelroliaSDK.getContext(), "请先登录。", Toast.LENGTH_SHORT).show();
			return;
		}

		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void pause() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_PAUSE, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void resume() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_RESUME, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void exit() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_TERMINAL, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void checkUpdate() {
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_CHECKUPDATE, Constants.CALLBACK_CODE_SUCCESS, null);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Packs the activity result into a bundle so the SP layer can route it.
		MsgBundle msgBundle = new MsgBundle();
		msgBundle.put("requestCode", requestCode);
		msgBundle.put("resultCode", resultCode);
		msgBundle.put("data", data);
		SPCallback msg = new SPCallback(Constants.CALLBACK_TYPE_ONACTIVITYRESULT, Constants.CALLBACK_CODE_SUCCESS, null,
				msgBundle);
		SPOpenForm.getSPOpenForm().excuteMSG(msg);
	}

	public void showLogo(SPInsertAPI ins,String gImage, int gColor, String cImage, int cColor) {
		
		LogoActivity.startLogo(ins, gImage, gColor, cImage, cColor);
		
	}

	//打开第三方平台页面
	public void openWindow(String url){
		// Opens url in whichever app handles VIEW for that URI, started from the SDK context.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		TelroliaSDK.getContext().startActivity(intent);
	}
	
	public void officialWebsite(){
		openWindow(TelroliaConfig.officalWEB);
	}
	
	public void officialBBS(){
		openWindow(TelroliaConfig.officalBBS);
	}
	
	
	// 延迟后在UI线程分发消息：类型3交给SP层，其余交给CP层
	public void sendMSG(final SPCallback msg) {
		// Each call uses a fresh Timer that cancels itself after firing once. Because of the 100
		// ms delay and runOnUiThread, the receiver always runs later on the UI thread, never
		// inside the caller's stack.
		final Timer time = new Timer();
		time.schedule(new TimerTask() {
			public void run() {
				time.cancel();
				TelroliaSDK.getContext().runOnUiThread(new Runnable() {
					public void run() {
						// Only recharge-passage messages go back to the SP layer; every other type
						// goes to the game-side dispatcher.
						if (msg.getType() == Constants.CALLBACK_TYPE_RECHARGE_PASSAGE) {
							SPOpenForm.getSPOpenForm().excuteMSG(msg);
						} else {
							CPOpenForm.getCPOpenForm().excuteMSG(msg);
						}
					}
				});
			}
		}, 100);
	}

}
