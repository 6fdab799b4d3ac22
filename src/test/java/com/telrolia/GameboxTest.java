/*
 * Exercises the gamebox channel, whose login, area, pay and user-center screens are WebActivity
 * windows. Each test starts a flow through TelroliaSDK.getController(), takes the page's JsBridge
 * from openPage, and plays the page by passing JSON strings to notify or by calling
 * setRechargeResult. Results are read from the callbacks returned by await, from the last URL the
 * window's WebView loaded, from the static User, GameboxAcc and TelroliaSetting state, and from
 * the intents the game activity started. State saved by one page, such as an account or an area,
 * changes the query string of the next login page opened in the same test.
 */
package com.telrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.telrolia.channel.gamebox.GameboxAcc;
import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.UI.floatToolkit.FloatToolkit;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.TelroliaSetting;
import com.telrolia.sdk.util.http.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The gamebox channel: its web windows, with the test playing each page through JsBridge. */
public class GameboxTest extends SdkTestCase {
	/**
	 * Reads the address the current window's WebView loaded last; this is how the tests see which
	 * page opened and with which query string.
	 */
	private String url() {
		return shadowOf(webview()).getLastLoadedUrl();
	}

	/** Logs in through the login page with a session the stand-in knows, as the page would. */
	private void logInByPage(String username) throws Exception {
		initSdk();
		// The token is first registered at mica and then traded at grit for a session id, so the
		// sid passed to notify belongs to a real grit session. The password "p w" later appears as
		// p+w in the user-center URL.
		String token = "token-" + username;
		HttpUtil.get(TelroliaConfig.mica + "/dangle/player/login.action?uid=" + username + "&token=" + token, null);
		JSONObject session = new JSONObject(HttpUtil.get(TelroliaConfig.grit + "/operation/player/login.action?token=" + token, null));
		TelroliaSDK.getController().startLoginSDK(null);
		openPage().notify(new JSONObject().put("type", "login").put("code", "0").put("username", username)
				.put("sid", session.getJSONObject("data").getString("sessionId")).put("token", token)
				.put("uid", username).put("pwd", "p w").toString());
		// The flow counts as done once a loginDone callback with code 0 has been seen.
		await("loginDone 0");
	}

	/**
	 * Sends only the key-down event for Back straight to the window's onKeyDown; the tests expect
	 * this alone to close the window and report its exit code.
	 */
	private void pressBack() {
		window.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loginPageLogsInSavesTheAccountAndShowsTheToolbar() {
		// The toolbar is requested before initSdk; after login, FloatToolkit.mParentView is
		// expected to be set.
		TelroliaSDK.setNeedFloatTool(true, Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDTOP);
		initSdk();
		TelroliaSDK.getController().startLoginSDK("http://game.example/notify");
		JsBridge bridge = openPage();
		// The first login page has an empty username and carries the game's notify address
		// URL-encoded.
		assertTrue(url(), url().startsWith("http://127.0.0.1:18610/quartz/login.htm?username=&"));
		assertTrue(url().contains("&notifyUrl=http%3A%2F%2Fgame.example%2Fnotify"));

		// notify is given relaxed JSON with single quotes and unquoted keys; grade and playerGrade
		// are numbers, and playerGrade ends up in User.playerGrade.
		bridge.notify("{type:'login', code:'0', username:'alice', sid:'s1', token:'t1', pwd:'p w',"
				+ " guest:'0', uid:'u1', grade:2, playerGrade:3}");
		assertEquals("loginDone 0 登录成功", await("loginDone"));
		assertEquals("s1", User.sid);
		assertEquals("u1", User.uid);
		assertEquals(3, User.playerGrade);
		// A successful login saves username, password and guest flag as a three-element array and
		// closes the login window.
		assertArrayEquals(new String[] { "alice", "p w", "0" }, GameboxAcc.getGameboxAcc());
		assertTrue(window.isFinishing());
		assertNotNull(FloatToolkit.mParentView);

		// Opening login again prefills the saved account, with the password form-encoded (the
		// space becomes +) and quick=0 in the query.
		TelroliaSDK.getController().startLoginSDK(null);
		openPage();
		assertTrue(url().contains("username=alice&password=p+w&quick=0"));
	}

	@Test
	public void failedLoginReportsItsMessage() {
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		// A non-zero code reports the page's msg as the callback message and leaves both the
		// session and the saved account empty.
		openPage().notify("{type:'login', code:'-1', msg:'wrong password'}");
		assertEquals("loginDone -1 wrong password", await("loginDone"));
		assertNull(User.sid);
		assertNull(GameboxAcc.getGameboxAcc());
	}

	@Test
	public void areaAndPayAreRefusedBeforeLogin() {
		initSdk();
		// Without a session, the area call only shows a toast and the pay call starts no activity.
		TelroliaSDK.getController().startServerSdk();
		assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
		TelroliaSDK.getController().startPaySdk("role1", null, "o1");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void areaPageReportsTheChosenAreaAndSavesItForTheUser() throws Exception {
		logInByPage("bob");
		TelroliaSDK.getController().startServerSdk();
		JsBridge bridge = openPage();
		// The area page opens with the current session id in its query.
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/areaList.htm?session=" + User.sid));
		// The chosen area is passed back in serverBundle, and its name is stored under a key built
		// from the username, areaName_bob.
		bridge.notify("{type:'server', code:'0', targetId:'9', targetKey:'a009', targetName:'9区', targetURL:'http://127.0.0.1:18610/game/a009'}");
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("a009", serverBundle.getString("targetKey"));
		assertEquals("http://127.0.0.1:18610/game/a009", serverBundle.getString("targetURL"));
		assertEquals("9区", TelroliaSetting.get("areaName_bob"));

		// The next login page carries the stored area: the key unchanged and the name
		// percent-encoded as UTF-8.
		TelroliaSDK.getController().startLoginSDK(null);
		openPage();
		assertTrue(url().contains("&areaKey=a009&areaName=9%E5%8C%BA&"));
	}

	@Test
	public void quickLoginLogsInAndChoosesTheArea() {
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		// quickLogin does login and area choice in one message: the callback is serverDone, the
		// area key lands in User.areaKey, and guest flag '1' is saved as the account's third
		// element.
		openPage().notify("{type:'quickLogin', code:'0', username:'guest7', sid:'s7', token:'t7', guest:'1', targetKey:'a010', targetName:'10区'}");
		assertEquals("serverDone 0 区服选择成功", await("serverDone"));
		assertEquals("s7", User.sid);
		assertEquals("a010", User.areaKey);
		assertEquals("1", GameboxAcc.getGameboxAcc()[2]);
	}

	@Test
	public void payPageHandsThePassageToItsClassAndReportsTheResult() throws Exception {
		logInByPage("carol");
		// RecordingChannel is registered under its full name and mapped from pay mode 'card', so a
		// rechargePassage with modeName card is dispatched to it; calls is static and is cleared
		// to drop entries left by earlier tests.
		SPOpenForm.getSPOpenForm().addSPInsert(RecordingChannel.class.getName(), "initRecording");
		TelroliaConfig.recharge_class.put("card", "RecordingChannel");
		RecordingChannel.calls.clear();
		TelroliaSDK.getController().startPaySdk("role1", "http://game.example/paid", null);
		JsBridge bridge = openPage();
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/chargeList.htm?session=" + User.sid));
		// The pay page URL ends with the role and the game's encoded callback address.
		assertTrue(url().endsWith("&characterId=role1&callback=http%3A%2F%2Fgame.example%2Fpaid"));

		bridge.notify("{type:'rechargePassage', order:'o42', passage:'7', amount:'30', modeName:'card'}");
		// The test idles before reading calls, because the hand-off to the channel is not
		// immediate; the channel records the order and the amount.
		idle(300);
		assertEquals("[startPay o42 30]", RecordingChannel.calls.toString());
		// setRechargeResult maps the page's code: 0 becomes rechargeDone 0, while -1 is reported
		// as -2 with the page's message.
		bridge.setRechargeResult("0", "");
		assertEquals("rechargeDone 0 提交成功", await("rechargeDone"));
		bridge.setRechargeResult("-1", "card refused");
		assertEquals("rechargeDone -2 card refused", await("rechargeDone"));
	}

	@Test
	public void passagesWithoutALoadedClassAreSkippedAndUnknownOnesReported() throws Exception {
		logInByPage("kate");
		SPOpenForm.getSPOpenForm().addSPInsert(RecordingChannel.class.getName(), "initRecording");
		TelroliaConfig.recharge_class.put("card", "RecordingChannel");
		// 'lost' maps to a class never registered in SPOpenForm, and login_class is also set to an
		// unloaded name. The unknown passage is expected to be skipped without a callback, while
		// the next one still reaches RecordingChannel.
		TelroliaConfig.recharge_class.put("lost", "NotLoaded");
		RecordingChannel.calls.clear();
		TelroliaSDK.getController().startPaySdk("role1", null, null);
		JsBridge bridge = openPage();
		TelroliaConfig.login_class = "NotLoaded";
		bridge.notify("{type:'rechargePassage', order:'o1', amount:'30', modeName:'lost'}");
		bridge.notify("{type:'rechargePassage', order:'o2', amount:'30', modeName:'card'}");
		idle(300);
		assertEquals("[startPay o2 30]", RecordingChannel.calls.toString());
		// With login_class restored, a modeName that has no entry in recharge_class at all is
		// reported as rechargeDone -5.
		TelroliaConfig.login_class = "GameBoxSPInsertImpl";
		bridge.notify("{type:'rechargePassage', order:'o3', amount:'30', modeName:'none'}");
		assertEquals("rechargeDone -5 通道调用失败", await("rechargeDone"));
	}

	@Test
	public void operatedPayNeedsTheGamesOrder() throws Exception {
		logInByPage("dave");
		// In operated mode, pay without the game's order only toasts. With an order, the page is
		// rechargeList, and it carries the token instead of the session and ends with the order.
		TelroliaConfig.isOperated = 1;
		TelroliaSDK.getController().startPaySdk("role1", null, null);
		assertEquals("订单号不能为空。", ShadowToast.getTextOfLatestToast());
		TelroliaSDK.getController().startPaySdk("role1", null, "cp-order-1");
		openPage();
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/rechargeList.htm?token=token-dave"));
		assertTrue(url().endsWith("&order=cp-order-1"));
	}

	@Test
	public void localRechargeOrdersForTheRole() throws Exception {
		logInByPage("erin");
		TelroliaSDK.getController().startPaySdk("role9", null, null);
		// localRecharge for a role makes the SDK place an order at grit with the session id and
		// that characterId; the test waits until the server has recorded one such request.
		openPage().notify("{type:'localRecharge', roleId:'role9'}");
		waitFor("characterId=role9", 1);
		assertTrue(server.requests().toString().contains("/grit/operation/charge/order.action?sessionId=" + User.sid));
		assertTrue(server.requests().toString().contains("characterId=role9"));
	}

	@Test
	public void updateAccAndLoginReloadSaveTheAccountAndLoadTheNamedWindow() throws Exception {
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		JsBridge bridge = openPage();
		// updateAcc saves the account without a login, and its notification names the page to load
		// next; Telrolia_Start_UserCenter loads the user-center page.
		bridge.notify("{type:'updateAcc', account:'frank', pwd:'x', guest:'1', notification:'Telrolia_Start_UserCenter'}");
		idle(50);
		assertArrayEquals(new String[] { "frank", "x", "1" }, GameboxAcc.getGameboxAcc());
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/center.htm?token="));
		// Back from the user center reports error -119 rather than a login code.
		pressBack();
		assertEquals("error -119 退出个人中心", await("error"));

		// loginReload replaces the session with the message's sid, and Telrolia_Start_Server loads
		// the area page with that sid; Back there reports serverDone -112.
		bridge.notify("{type:'loginReload', username:'frank', sid:'s8', token:'t8', pwd:'y', notification:'Telrolia_Start_Server'}");
		idle(50);
		assertEquals("s8", User.sid);
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/areaList.htm?session=s8"));
		pressBack();
		assertEquals("serverDone -112 退出区服", await("serverDone"));
	}

	@Test
	public void exitNotificationReportsEachCodeAsItsCallback() {
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		JsBridge bridge = openPage();
		// Each exit code chooses the callback that reports it, and the page's msg is passed
		// through: -111 goes to login, -112 to area, -113 to recharge, and -100 to error.
		bridge.notify("{type:'exit', code:'-111', msg:'closed'}");
		assertEquals("loginDone -111 closed", await("loginDone"));
		bridge.notify("{type:'exit', code:'-112', msg:'closed'}");
		assertEquals("serverDone -112 closed", await("serverDone"));
		bridge.notify("{type:'exit', code:'-113', msg:'closed'}");
		assertEquals("rechargeDone -113 closed", await("rechargeDone"));
		bridge.notify("{type:'exit', code:'-100', msg:'closed'}");
		assertEquals("error -100 closed", await("error"));
		assertTrue(window.isFinishing());
	}

	@Test
	public void windowsReportTheirBackKeyNetworkAndAddressErrors() throws Exception {
		logInByPage("gina");
		TelroliaSDK.getController().openUserCenter();
		openPage();
		// The user center opens with the token and the form-encoded password from logInByPage.
		assertTrue(url().startsWith("http://127.0.0.1:18610/quartz/center.htm?token=token-gina&password=p+w"));
		TelroliaSDK.getController().startPaySdk("role1", null, null);
		openPage();
		// Back is reported by the flow of the open window: -113 from pay and -111 from login.
		pressBack();
		assertEquals("rechargeDone -113 退出充值", await("rechargeDone"));
		TelroliaSDK.getController().startLoginSDK(null);
		openPage();
		pressBack();
		assertEquals("loginDone -111 退出登录", await("loginDone"));

		// A WebActivity started directly with only type 1 and no address reports error -102 and
		// finishes at once.
		window = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("type", 1)).setup().get();
		assertEquals("error -102 目标地址为空", await("error"));
		assertTrue(window.isFinishing());

		// With no active network, the login window reports -1001 and finishes instead of loading.
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(game.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TelroliaSDK.getController().startLoginSDK(null);
		openPage();
		assertEquals("error -1001 网络不可用", await("error"));
		assertTrue(window.isFinishing());
	}

	@Test
	public void openWinTheOfficialPagesAndLinksToOtherSitesOpenTheBrowser() {
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		// openWin, officialWebsite, officialBBS and openWindow each start an ACTION_VIEW intent
		// for their address, which browsed() reads off the game activity.
		openPage().notify("{type:'openWin', url:'http://127.0.0.1:18610/news'}");
		assertEquals("http://127.0.0.1:18610/news", browsed());
		TelroliaSDK.getController().officialWebsite();
		assertEquals(TelroliaConfig.officalWEB, browsed());
		TelroliaSDK.getController().officialBBS();
		assertEquals(TelroliaConfig.officalBBS, browsed());
		TelroliaSDK.getController().openWindow("http://127.0.0.1:18610/help");
		assertEquals("http://127.0.0.1:18610/help", browsed());

		// The WebViewClient sends an address outside the quartz pages to the browser and leaves
		// the loaded URL unchanged, but loads a quartz page in the WebView itself; both calls
		// return true.
		String page = url();
		WebViewClient client = shadowOf(webview()).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webview(), "http://127.0.0.1:18610/news"));
		assertEquals("http://127.0.0.1:18610/news", browsed());
		assertEquals(page, url());
		assertTrue(client.shouldOverrideUrlLoading(webview(), "http://127.0.0.1:18610/quartz/center.htm"));
		assertEquals("http://127.0.0.1:18610/quartz/center.htm", url());
	}

	/**
	 * Pops the next activity started by the game and requires it to be a view intent; if nothing
	 * was started, the intent is null and the call throws.
	 */
	private String browsed() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void thePagesCanReachTheBridge() throws Exception {
		// Page script can call only methods annotated with JavascriptInterface on current Android
		// versions, so both bridge methods must carry the annotation.
		assertTrue(JsBridge.class.getMethod("notify", String.class).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(JsBridge.class.getMethod("setRechargeResult", String.class, String.class)
				.isAnnotationPresent(JavascriptInterface.class));
	}
}
