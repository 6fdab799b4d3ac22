/*
 * Covers SDK start-up with the shipped gamebox configuration and the state that outlives it. The
 * tests check which channel class initSdk loads, the one-time activation request, debug and
 * version settings, and how initDone and the logo screen report. They also check what
 * TelroliaSetting and GameboxAcc keep across setUpGame, how controller calls are routed to the
 * login channel, the session keep-alive, and the tracking of SDK windows. Request counts are
 * compared with a count taken earlier, so the checks hold whatever requests the server recorded
 * before.
 */
package com.telrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;

import com.telrolia.channel.gamebox.GameBoxSPInsertImpl;
import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.TelroliaServer;
import com.telrolia.sdk.UI.showlogo.LogoActivity;
import com.telrolia.sdk.server.ServerActivity;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.userInfo.UserKeeper;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.http.HttpUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Configuring and initialising the SDK (shipped gamebox config), and what it keeps. */
public class InitTest extends SdkTestCase {

	@Test
	public void initSdkReadsTheConfigLoadsTheChannelAndActivatesOnce() throws Exception {
		// The baseline lets the test expect exactly one new activation; a second setUpGame and
		// initSdk must not send another, once isActivity is stored as 1.
		int activations = requestsTo("/operation/activity/save.action");
		initSdk();
		assertEquals("gamebox", TelroliaConfig.firstName);
		assertEquals("GameBoxSPInsertImpl", TelroliaConfig.login_class);
		assertTrue(SPOpenForm.getSPOpenForm().getSPInsert("GameBoxSPInsertImpl") instanceof GameBoxSPInsertImpl);
		assertEquals("com.telrolia.sdk", TelroliaConfig.pk);
		waitFor("/operation/activity/save.action", activations + 1);
		assertTrue(server.requests().toString().contains(
				"/grit/operation/activity/save.action?gameCode=1001&channelCode=1001&clientType=android&clientVersion=5&sdkVersion=1.0.0"));
		assertEquals("1", TelroliaSetting.get("isActivity"));

		setUpGame();
		initSdk();
		idle(300);
		assertEquals(activations + 1, requestsTo("/operation/activity/save.action"));
	}

	@Test
	public void settersChangeAddressesAndVersion() {
		// cfgSDK returns an error text instead of throwing when its second argument is null.
		assertEquals("整合对象为空", TelroliaSDK.cfgSDK(game, null, "demo", "1001", "5", "android"));
		// Debug mode moves grit under a debug path, and setVersion changes the version parameter
		// sent to the pages.
		TelroliaSDK.setIsDebug(true);
		TelroliaSDK.setVersion("7");
		initSdk();
		assertEquals("http://127.0.0.1:18610/debug/grit", TelroliaConfig.grit);
		TelroliaSDK.getController().startLoginSDK(null);
		openPage();
		String url = org.robolectric.Shadows.shadowOf(webview()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:18610/debug/quartz/login.htm?"));
		assertTrue(url.contains("&version=7&"));
	}

	@Test
	public void initDoneWaitsForEveryChannel() {
		initSdk();
		// channelCount is raised to 2 after initSdk, so the first initDone is held back and only
		// the second, with its own message, reaches the game.
		TelroliaConfig.channelCount = 2;
		TelroliaSDK.getController().initDone(0, "first");
		idle(300);
		assertTrue(received.isEmpty());
		TelroliaSDK.getController().initDone(0, "second");
		assertEquals("initDone 0 second", await("initDone"));
	}

	@Test
	public void logoShowsThenReportsInitDone() {
		// With the logo on, initSDK opens LogoActivity: nothing is reported in the first 500 ms,
		// then initDone 0 arrives and the logo finishes.
		TelroliaSDK.showLogo(true);
		TelroliaSDK.initSDK();
		LogoActivity logo = open(game, LogoActivity.class);
		assertEquals(drawable("telrolia_logo"), shownImage(logo));
		idle(500);
		assertTrue(received.isEmpty());
		assertEquals("initDone 0 null", await("initDone"));
		assertTrue(logo.isFinishing());
	}

	@Test
	public void logoShowsItsSecondImageBeforeHandingBack() {
		RecordingChannel.calls.clear();
		// Given a second image, the logo shows it after idling 3300 ms, and RecordingChannel has
		// still received no call.
		TelroliaSDK.getController().showLogo(new RecordingChannel(), "telrolia_logo", Color.WHITE, "telrolia_close", Color.BLACK);
		LogoActivity logo = open(game, LogoActivity.class);
		idle(3300);
		assertEquals(drawable("telrolia_close"), shownImage(logo));
		assertTrue(RecordingChannel.calls.isEmpty());
	}

	private int drawable(String name) {
		return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
	}

	/**
	 * Returns the resource id the logo's ImageView drawable was created from, or 0 when it has no
	 * drawable, so it can be compared with drawable().
	 */
	private static int shownImage(LogoActivity logo) {
		ImageView image = (ImageView) logo.findViewById(logo.getResources().getIdentifier("imageViewLogo", "id", logo.getPackageName()));
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsAndAccountSurviveARestart() throws Exception {
		initSdk();
		// A stored setting and the saved account are read back after the game is set up again;
		// clearGameboxAcc then makes getGameboxAcc return null.
		TelroliaSetting.put("areaKey_ivy", "a011");
		GameboxAcc.setGameboxAcc("ivy", "secret", "0");
		setUpGame();
		initSdk();
		assertEquals("a011", TelroliaSetting.get("areaKey_ivy"));
		assertArrayEquals(new String[] { "ivy", "secret", "0" }, GameboxAcc.getGameboxAcc());
		GameboxAcc.clearGameboxAcc();
		assertNull(GameboxAcc.getGameboxAcc());
	}

	@Test
	public void controllerCallsReachTheChannelAsRouted() {
		initSdk();
		// RecordingChannel is registered, listed among the SDK channels and made the login class,
		// so every controller call below must reach it in order; loginOff also clears the sid set
		// here.
		SPOpenForm.getSPOpenForm().addSPInsert(RecordingChannel.class.getName(), "initRecording");
		TelroliaConfig.sdks_class.put(RecordingChannel.class.getName(), "initRecording");
		TelroliaConfig.login_class = "RecordingChannel";
		RecordingChannel.calls.clear();
		User.sid = "s1";
		TelroliaSDK.getController().pause();
		TelroliaSDK.getController().resume();
		TelroliaSDK.getController().checkUpdate();
		TelroliaSDK.getController().onActivityResult(7, -1, new Intent());
		TelroliaSDK.getController().openUserCenter();
		TelroliaSDK.getController().startLoginSDK(null);
		TelroliaSDK.getController().loginOff();
		TelroliaSDK.getController().exit();
		assertEquals("[pause, resume, checkUpdate, onActivityResult 7, openUserCenter, startLogin, loginOff, exit]",
				RecordingChannel.calls.toString());
		assertNull(User.sid);
	}

	@Test
	public void keepAliveValidatesTheSessionOnceLoggedIn() throws Exception {
		initSdk();
		HttpUtil.get(TelroliaConfig.mica + "/dangle/player/login.action?uid=jack&token=tj", null);
		User.sid = new org.json.JSONObject(HttpUtil.get(TelroliaConfig.grit + "/operation/player/login.action?token=tj", null))
				.getJSONObject("data").getString("sessionId");
		// With keeping switched off and a 50 ms interval, initSDK is expected to send one
		// validates request with the session id, after which keepingSessionTime reads 600000 ms.
		UserKeeper.isKeepingSession = false;
		UserKeeper.keepingSessionTime = 50;
		TelroliaSDK.initSDK();
		waitFor("/operation/player/validates.action?sessionIds=" + User.sid, 1);
		assertEquals(1, requestsTo("/operation/player/validates.action?sessionIds=" + User.sid));
		assertEquals(1000 * 60 * 10, UserKeeper.keepingSessionTime);
	}

	@Test
	public void httpGetAnswersNullForAFailedRequest() {
		// get returns null for a path the server does not serve rather than throwing, and returns
		// the body for one it does.
		assertNull(HttpUtil.get("http://127.0.0.1:18610/grit/no/such.action", null));
		assertTrue(HttpUtil.get("http://127.0.0.1:18610/grit/operation/area/type.action", null).contains("\"code\":10000"));
	}

	@Test
	public void clearActivityClosesTheSdksWindowAndClosedOnesAreForgotten() throws Exception {
		initSdk();
		// startServer opens ServerActivity, and clearActivity finishes it.
		TelroliaServer.startServer();
		ServerActivity screen = open(game, ServerActivity.class);
		TelroliaSDK.clearActivity();
		idle(50);
		assertTrue(screen.isFinishing());

		TelroliaServer.startServer();
		// A ServerActivity that is finished and destroyed must be gone from the SDK's private
		// currentActivity list, read here by reflection.
		ActivityController<ServerActivity> closed = Robolectric.buildActivity(ServerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		closed.get().finish();
		closed.pause().stop().destroy();
		Field recorded = TelroliaSDK.class.getDeclaredField("currentActivity");
		recorded.setAccessible(true);
		assertFalse(((List<?>) recorded.get(null)).contains(closed.get()));
	}
}
