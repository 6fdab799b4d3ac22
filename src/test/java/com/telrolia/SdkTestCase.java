package com.telrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.telrolia.channel.gamebox.GameBoxSPInsertImpl;
import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;
import com.telrolia.sdk.pipe.C2SPipeController;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.stub.GameServerStub;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the game (a plain Activity and a CPIntegrAPI that records every callback) and the Android
 * system (starting the activities the SDK asks for), against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected static GameServerStub server;
	private static final List<ActivityController<?>> windows = new ArrayList<ActivityController<?>>();

	protected Activity game;
	protected WebActivity window;
	protected final List<String> received = new ArrayList<String>();
	protected MsgBundle serverBundle;

	protected final CPIntegrAPI cp = new CPIntegrAPI() {
		public void loginDone(int code, String msg) { record("loginDone", code, msg); }
		public void initDone(int code, String msg) { record("initDone", code, msg); }
		public void exit(int code, String msg) { record("exit", code, msg); }
		public void rechargeDone(int code, String msg) { record("rechargeDone", code, msg); }
		public void serverDone(int code, String msg, MsgBundle bundle) {
			serverBundle = bundle;
			record("serverDone", code, msg);
		}
		public void loginOff(int code, String msg) { record("loginOff", code, msg); }
		public void error(int code, String msg) { record("error", code, msg); }
	};

	private synchronized void record(String callback, int code, String msg) {
		received.add(callback + " " + code + " " + msg);
	}

	@Before
	public void setUpGame() throws Exception {
		if (server == null) {
			server = GameServerStub.start();
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		TelroliaConfig.isInit = false;
		TelroliaConfig.sdks_class.clear();
		TelroliaConfig.recharge_class.clear();
		TelroliaConfig.recharge_list_class = null;
		TelroliaConfig.channelCount = 0;
		TelroliaConfig.isDebug = false;
		TelroliaConfig.needTool = false;
		C2SPipeController.initChannel = 0;
		setStatic(SPOpenForm.class, "sPOpenForm", null);
		setStatic(GameBoxSPInsertImpl.class, "msgBundle", null);
		User.clear();
		TelroliaCharge.order = null;
		TelroliaCharge.roleId = null;
		FloatToolkit.exit();
		TelroliaSDK.showLogo(false);
		assertEquals("success", TelroliaSDK.cfgSDK(game, cp, "demo", "1001", "5", "android"));
	}

	/**
	 * Lets what the test started in the background finish, and closes the windows it opened (with
	 * their timers), before the next test resets the SDK.
	 */
	@After
	public void finishBackgroundWork() {
		idle(300);
		for (ActivityController<?> window : windows) {
			window.pause().stop().destroy();
		}
		windows.clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void initSdk() {
		TelroliaSDK.initSDK();
		await("initDone 0");
	}

	/** Gamebox: opens the web window the SDK asked for and returns the JsBridge its page would call. */
	protected JsBridge openPage() {
		window = open(game, WebActivity.class);
		return (JsBridge) shadowOf(webview()).getJavascriptInterface("JsBridge");
	}

	protected WebView webview() {
		return (WebView) window.findViewById(window.getResources().getIdentifier("webview", "id", window.getPackageName()));
	}

	/** Downjoy: types the account id into the channel's login dialog and presses OK. */
	protected void logInToDownjoy(String accountId) {
		TelroliaSDK.getController().startLoginSDK(null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(accountId);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Runs the main looper until a callback starting with expected arrives, and returns it. */
	protected String await(String expected) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			synchronized (this) {
				for (String callback : received) {
					if (callback.startsWith(expected)) {
						received.remove(callback);
						return callback;
					}
				}
			}
			idle(20);
		}
		fail("no " + expected + " in " + received);
		return null;
	}

	/** How many requests the stand-in got whose path and query contain the text. */
	protected static int requestsTo(String text) {
		int count = 0;
		for (String request : server.requests()) {
			count += request.contains(text) ? 1 : 0;
		}
		return count;
	}

	/** Runs the main looper until the stand-in got count requests containing the text. */
	protected static void waitFor(String text, int count) {
		long end = System.currentTimeMillis() + 5000;
		while (requestsTo(text) < count && System.currentTimeMillis() < end) {
			idle(20);
		}
		idle(100);
	}

	/** Runs the main looper, its clock keeping pace, for about ms milliseconds. */
	protected static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the activity the SDK asked for from the given activity, as Android would. */
	protected static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> window = Robolectric.buildActivity(type, intent).setup();
		windows.add(window);
		return window.get();
	}
}
