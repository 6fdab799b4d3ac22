package com.telrolia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.charge.MoneyActivity;
import com.telrolia.sdk.server.ServerActivity;
import com.telrolia.sdk.util.http.HttpUtil;
import com.telrolia.stub.GameServerStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the example game under Robolectric, the Android host here, beside the game-server
 * stand-in. It presses the game's buttons in turn and plays only the Android system (starting
 * each activity the SDK asks for) and the user (typing an id in the login dialog, tapping an area,
 * picking an amount, pressing back). A gamebox web page cannot be rendered here, so its part is
 * played through the JsBridge that WebActivity registered on its WebView, with the fields that
 * page would send. Not a test: it checks nothing and prints what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	private GameActivity game;
	private final List<Activity> windows = new ArrayList<Activity>();

	public static void main(String[] args) throws Exception {
		GameServerStub server = GameServerStub.start();
		Result result = new JUnitCore().run(ExampleRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		playUntilReported();
		ViewGroup buttons = (ViewGroup) game.findViewById(android.R.id.content);
		for (int i = 0; i < GameActivity.BUTTONS.length; i++) {
			((ViewGroup) buttons.getChildAt(0)).getChildAt(i).performClick();
			playUntilReported();
		}
	}

	/**
	 * Plays the system and the user until the SDK's windows are closed and the game got a callback,
	 * or nothing happened for 3 s.
	 */
	private void playUntilReported() throws Exception {
		int before = game.received.size();
		long lastAction = System.currentTimeMillis();
		while (System.currentTimeMillis() - lastAction < 20000) {
			if (playOnce()) {
				lastAction = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
			if (windows.isEmpty() && (game.received.size() > before || System.currentTimeMillis() - lastAction > 3000)) {
				return;
			}
		}
	}

	private boolean playOnce() throws Exception {
		for (Activity window : new ArrayList<Activity>(windows)) {
			if (window.isFinishing()) {
				windows.remove(window);
				return true;
			} else if (act(window)) {
				return true;
			}
		}
		Intent intent = shadowOf(game).getNextStartedActivity();
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			System.out.println("[system] opens the browser on " + intent.getDataString());
		} else if (intent != null) {
			System.out.println("[system] starts " + intent.getComponent().getShortClassName());
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			windows.add(Robolectric.buildActivity(type, intent).setup().get());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing() && shadowOf(dialog).getView() instanceof EditText) {
			System.out.println("[user] types 10001 in the login dialog and presses OK");
			((EditText) shadowOf(dialog).getView()).setText("10001");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return intent != null;
	}

	/** What the user (or a web page) does in an SDK window; false while there is nothing to do yet. */
	private boolean act(Activity window) throws Exception {
		if (window instanceof WebActivity) {
			WebView webview = (WebView) window.findViewById(window.getResources().getIdentifier("webview", "id", window.getPackageName()));
			Uri page = Uri.parse(shadowOf(webview).getLastLoadedUrl());
			JsBridge bridge = (JsBridge) shadowOf(webview).getJavascriptInterface("JsBridge");
			playPage(window, page, bridge);
		} else if (window instanceof ServerActivity) {
			ListView list = visibleList((ViewPager) window.findViewById(window.getResources().getIdentifier("telrolia_pager_area", "id", window.getPackageName())));
			if (list == null || list.getAdapter().getCount() <= 2) {
				return false;
			}
			System.out.println("[user] taps the area " + ((TextView) list.getAdapter().getView(1, null, list)
					.findViewById(window.getResources().getIdentifier("telrolia_area_item_areaName", "id", window.getPackageName()))).getText());
			list.performItemClick(null, 1, 1);
		} else if (window instanceof MoneyActivity) {
			System.out.println("[user] picks 30 and presses OK");
			window.findViewById(window.getResources().getIdentifier("telrolia_charge_money_id_30", "id", window.getPackageName())).performClick();
			window.findViewById(window.getResources().getIdentifier("telrolia_charge_money_submit", "id", window.getPackageName())).performClick();
		} else {
			return false;
		}
		windows.remove(window);
		return true;
	}

	/** The list on the page the area screen's pager shows. */
	private static ListView visibleList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
				return (ListView) ((ViewGroup) page).getChildAt(0);
			}
		}
		return null;
	}

	/** Plays the gamebox page the window loaded, as the page would through JsBridge. */
	private static void playPage(Activity window, Uri page, JsBridge bridge) throws Exception {
		String name = page.getLastPathSegment();
		if (name.equals("login.htm")) {
			System.out.println("[page] login.htm: the player logs in as player1");
			String token = "token" + System.nanoTime();
			HttpUtil.get(page.getQueryParameter("mica") + "/dangle/player/login.action?uid=player1&token=" + token, null);
			JSONObject session = new JSONObject(HttpUtil.get(page.getQueryParameter("grit") + "/operation/player/login.action?token=" + token, null)).getJSONObject("data");
			bridge.notify(new JSONObject().put("type", "login").put("code", "0").put("username", "player1").put("pwd", "secret")
					.put("sid", session.getString("sessionId")).put("uid", session.getString("uid")).put("token", token)
					.put("playerGrade", session.getInt("playerGrade")).toString());
		} else if (name.equals("areaList.htm")) {
			JSONObject area = new JSONObject(HttpUtil.get(page.getQueryParameter("grit") + "/operation/area/list.action?listType=2&sessionId="
					+ page.getQueryParameter("session"), null)).getJSONObject("data").getJSONObject("recommend").getJSONArray("list").getJSONObject(0);
			System.out.println("[page] areaList.htm: the player taps " + area.getString("areaName"));
			bridge.notify(new JSONObject().put("type", "server").put("code", "0").put("targetId", area.getString("areaCode"))
					.put("targetKey", area.getString("areaCode")).put("targetName", area.getString("areaName"))
					.put("targetURL", area.getString("gameServerUrl")).put("resourceURL", area.getString("resourceServerUrl"))
					.put("serverVersion", area.getString("serverVersion")).put("targetStatus", area.getString("state")).toString());
		} else if (name.equals("chargeList.htm") || name.equals("rechargeList.htm")) {
			System.out.println("[page] " + name + ": the player picks 30 by the gamebox passage; its billing answers unpaid");
			bridge.notify(new JSONObject().put("type", "rechargePassage").put("passage", "gamebox").put("amount", "30")
					.put("modeName", "gamebox").toString());
			bridge.setRechargeResult("-1", "未支付");
		} else {
			System.out.println("[user] " + name + ": presses back");
			window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.finish();
		}
	}
}
