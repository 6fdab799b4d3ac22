/*
 * Tests the native amount screen, MoneyActivity, on the downjoy build. Each test logs in first
 * with a fixed area key, then opens the screen through startPaySdk or TelroliaCharge.amountCharge.
 * It picks or types an amount and checks the toast, the rechargeDone callback and the order
 * request seen by the server. A submitted order is expected to end in rechargeDone -2, with the
 * amount shown in yuan.
 */
package com.telrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.charge.MoneyActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The native pay screen, opened by downjoy's startPayList; the channel's billing answers unpaid. */
@RunWith(DownjoyTestRunner.class)
public class PayTest extends SdkTestCase {
	private MoneyActivity money;

	@Before
	public void logIn() {
		initSdk();
		logInToDownjoy("40001");
		await("loginDone 0");
		// The area key is set directly, and it later shows up as areaCode in the order request.
		User.areaKey = "a008";
	}

	/**
	 * Looks up a view by resource name in the current MoneyActivity, so money must be opened
	 * first.
	 */
	private View view(String id) {
		return money.findViewById(money.getResources().getIdentifier(id, "id", money.getPackageName()));
	}

	private void submit(String amount) {
		((EditText) view("telrolia_charge_money_value")).setText(amount);
		view("telrolia_charge_money_submit").performClick();
	}

	@Test
	public void chosenAmountIsOrderedAndPaidThroughTheChannel() {
		TelroliaSDK.getController().startPaySdk("role1", null, null);
		money = open(game, MoneyActivity.class);
		// Choosing 1000 after 30 leaves the small group with nothing checked and fills the amount
		// field, so the buttons act as one choice across both groups.
		view("telrolia_charge_money_id_30").performClick();
		view("telrolia_charge_money_id_1000").performClick();
		assertEquals(-1, ((RadioGroup) view("telrolia_charge_money_small")).getCheckedRadioButtonId());
		assertTrue(((RadioButton) view("telrolia_charge_money_id_1000")).isChecked());
		assertEquals("1000", ((EditText) view("telrolia_charge_money_value")).getText().toString());
		view("telrolia_charge_money_submit").performClick();
		assertTrue(money.isFinishing());
		assertEquals("rechargeDone -2 未支付：1000.0元", await("rechargeDone"));
		// The amount is sent multiplied by 100, so 1000 becomes 100000, and the callback shows it
		// as 1000.0.
		assertTrue(server.requests().toString().contains("areaCode=a008&clientVersion=5&clientType=android&characterId=role1&amount=100000"));
	}

	@Test
	public void badAmountsAreRefusedAndClosingReports113() {
		TelroliaCharge.amountCharge(null);
		money = open(game, MoneyActivity.class);
		// Empty, leading-zero and out-of-range amounts each only show a toast; 5000 is over the
		// 4999 limit named in the message.
		submit("");
		assertEquals("请选择或输入金额。", ShadowToast.getTextOfLatestToast());
		submit("012");
		assertEquals("您输入的金额格式不正确。", ShadowToast.getTextOfLatestToast());
		submit("5000");
		assertEquals("单笔充值金额最低1元，最高4999元。", ShadowToast.getTextOfLatestToast());
		// Closing the window reports -113 and finishes the screen.
		view("telrolia_window_close").performClick();
		assertEquals("rechargeDone -113 关闭充值页面", await("rechargeDone"));
		assertTrue(money.isFinishing());
	}

	@Test
	public void operatedPayNeedsTheGamesOrderAndUsesTheThirdPartyOrder() {
		// In operated mode, a bundle without an order only toasts and opens no screen. With order
		// cp-7, the third-party order request carries it as thirdOrder, and 30 is sent as 3000.
		TelroliaConfig.isOperated = 1;
		TelroliaCharge.amountCharge(new MsgBundle());
		idle(50);
		assertEquals("订单信息不存在", ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.Shadows.shadowOf(game).getNextStartedActivity());
		MsgBundle order = new MsgBundle();
		order.put("order", "cp-7");
		TelroliaCharge.amountCharge(order);
		money = open(game, MoneyActivity.class);
		submit("30");
		assertEquals("rechargeDone -2 未支付：30.0元", await("rechargeDone"));
		assertTrue(server.requests().toString().contains("third-order.action?thirdOrder=cp-7&gameCode=1001&channelCode=1001&clientVersion=5&clientType=android&passageCode=1001&amount=3000"));
	}
}
