/*
 * Drives the downjoy channel build under DownjoyTestRunner. Each test calls initSdk, logs in
 * through the channel's dialog with logInToDownjoy, and then checks three things: the callback
 * text returned by await, the static User fields, and the paths the test server recorded. Config
 * fields such as isOperated, grit and mica are changed after initSdk and before the call they are
 * meant to affect.
 */
package com.telrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrolia.channel.downjoy.DownjoySPInsertImpl;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.spInsert.SPOpenForm;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The downjoy channel: its SDK's login dialog (stand-in) and the server's verification. */
@RunWith(DownjoyTestRunner.class)
public class DownjoyTest extends SdkTestCase {

	@Test
	public void initReadsTheDownjoyConfig() {
		initSdk();
		// initSdk has loaded the downjoy properties. One class name serves both as the recharge
		// list class and as the recharge class keyed by the channel name, and SPOpenForm must hold
		// an instance of that class under the short name.
		assertEquals("downjoy", TelroliaConfig.firstName);
		assertEquals("DownjoySPInsertImpl", TelroliaConfig.recharge_list_class);
		assertEquals("DownjoySPInsertImpl", TelroliaConfig.recharge_class.get("downjoy"));
		assertTrue(SPOpenForm.getSPOpenForm().getSPInsert("DownjoySPInsertImpl") instanceof DownjoySPInsertImpl);
	}

	@Test
	public void loginIsVerifiedByTheServerIntoASession() {
		initSdk();
		logInToDownjoy("10086");
		// A normal login ends in code 0 with a server session: the uid comes from the dialog, the
		// sid begins with "session", and the server saw a login.action request carrying the user's
		// token.
		assertEquals("loginDone 0 登录成功", await("loginDone"));
		assertEquals("10086", User.uid);
		assertTrue(User.sid, User.sid.startsWith("session"));
		assertTrue(server.requests().toString().contains("/grit/operation/player/login.action?token=" + User.token));
	}

	@Test
	public void operatedLoginTakesTheUidAndTokenWithoutASession() {
		initSdk();
		// isOperated = 1 makes this login keep uid and token but leave sid empty, and send no
		// token request to login.action.
		TelroliaConfig.isOperated = 1;
		logInToDownjoy("10087");
		assertEquals("loginDone 0 登录成功", await("loginDone"));
		assertEquals("10087", User.uid);
		assertEquals("", User.sid);
		assertFalse(server.requests().toString().contains("login.action?token=" + User.token));
	}

	@Test
	public void cancelledBlankOrUnverifiedLoginsFail() {
		initSdk();
		// Passing null as the notify address is accepted; clicking the negative button of the
		// latest dialog cancels and reports code -1.
		TelroliaSDK.getController().startLoginSDK(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("loginDone -1 取消登录", await("loginDone"));
		// A blank id is refused with its own message and code -1.
		logInToDownjoy(" ");
		assertEquals("loginDone -1 账号ID为空", await("loginDone"));
		// Once grit points where no session can be obtained, the login reports failure with code
		// -1; breaking mica as well still fails and leaves sid null.
		TelroliaConfig.grit = "http://127.0.0.1:1/grit";
		logInToDownjoy("10090");
		assertEquals("loginDone -1 登录失败", await("loginDone"));
		TelroliaConfig.mica = "http://127.0.0.1:1/mica";
		logInToDownjoy("10088");
		assertEquals("loginDone -1 登录失败", await("loginDone"));
		assertNull(User.sid);
	}

	@Test
	public void logOffAndExitReachTheChannel() {
		initSdk();
		logInToDownjoy("10089");
		await("loginDone 0");
		// loginOff clears User.sid before its callback is awaited; exit then reports code 0 with a
		// null message.
		TelroliaSDK.getController().loginOff();
		assertNull(User.sid);
		assertEquals("loginOff 0 注销成功", await("loginOff"));
		TelroliaSDK.exit();
		assertEquals("exit 0 null", await("exit"));
	}
}
