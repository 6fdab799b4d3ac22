/*
 * Starts a recharge from the static order, amount and roleId, choosing the route by
 * TelroliaConfig.isOperated. When it is 1, a non-blank stored order is required, and
 * GritUtil.getOrder is called with it, the amount and the passage code. Otherwise the roleId from
 * the passed bundle and the amount are used. The order request runs on a new thread. A blank
 * result shows a toast, and a good one sends a RECHARGE_PASSAGE success callback, built on the UI
 * thread, with order, amount and modename.
 */
package com.telrolia.sdk;

import android.content.Intent;
import android.widget.Toast;

import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.charge.MoneyActivity;
import com.telrolia.sdk.pipe.core.GritUtil;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;

/**
 * 计费的类
 */
public class TelroliaCharge {
	/**
	 * 订单信息
	 */
	public static String order;

	/**
	 * Read into a local when a charge starts, so a later change does not affect a request already
	 * running.
	 */
	public static String amount = "0";

	public static String roleId;

	public static void amountCharge(MsgBundle msgData) {
		String order = null;
		if (msgData != null) {
			order = msgData.getString("order");
		}
		// A blank order is refused only when isOperated is 1; otherwise MoneyActivity still opens,
		// with order set to null or blank.
		if(Validator.isBlank(order)&&TelroliaConfig.isOperated==1){
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TelroliaSDK.getContext(), "订单信息不存在",
							Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			TelroliaCharge.order = order;
			// A null bundle leaves the previous roleId in place.
			setRoleId(msgData);
			Intent intent = new Intent(TelroliaSDK.getContext(),MoneyActivity.class);
			TelroliaSDK.getContext().startActivity(intent);
		}
	}

	/**
	 * 设置计费需要的订单信息
	 * @param msgData
	 */
	public static void setOrder(MsgBundle msgData) {
		String order = null;
		if (msgData != null) {
			order = msgData.getString("order");
		}
		TelroliaCharge.order = order;
	}

	private static void setRoleId(MsgBundle msgData) {
		if (msgData != null) {
			roleId = msgData.getString("roleId");
		}
	}

	private static void startCharge(Object object) {
		// The argument must be a MsgBundle or null, or the cast throws ClassCastException.
		setRoleId((MsgBundle) object);
		final String amountString = amount;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; the result is passed to the UI thread before the toast
				// or callback.
				final String newOrder = GritUtil.getOrder(roleId, amountString);
				if (Validator.isBlank(newOrder)) {
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TelroliaSDK.getContext(),
									"获取订单号失败", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MsgBundle msgData = new MsgBundle();
							msgData.put("order", newOrder);
							msgData.put("amount", amountString);
							msgData.put("modename", TelroliaConfig.firstName);

							SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_SUCCESS, "",
									msgData);
							TelroliaSDK.getController().sendMSG(callback);
						}
					});
				}
			}
		};
		thread.start();
	}

	/**
	 * 客户端计费接入, 开发者的点击计费按钮之后的操作
	 * 
	 * @param msgData
	 *            : 传入的参数，包含roleId
	 */
	public static void startChargeSDK(Object msgData){
		// isOperated picks the route: 1 needs an order already stored by setOrder or amountCharge,
		// and any other value builds the order from roleId.
		if(TelroliaConfig.isOperated==1){
			TelroliaCharge.startRecharge();
		}else{
			TelroliaCharge.startCharge(msgData);
		}
	}

	/**
	 * 	已计费接入, 开发者的点击计费按钮之后的操作
	 * 
	 */
	private static void startRecharge(){
		if(Validator.isBlank(order)){
			TelroliaSDK.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TelroliaSDK.getContext(), "订单信息不存在",
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		final String gameChannelCode = TelroliaConfig.passageCode;
		final String amountString = amount;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Unlike the amount, the static order is read when the thread runs, so a setOrder
				// call made in between changes what is sent.
				final String newOrder = GritUtil.getOrder(order, amountString, gameChannelCode);
				if (Validator.isBlank(newOrder)) {
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(TelroliaSDK.getContext(),
									"获取订单号失败", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					TelroliaSDK.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MsgBundle msgData = new MsgBundle();
							msgData.put("order", newOrder);
							msgData.put("amount", amountString);
							msgData.put("modename", TelroliaConfig.firstName);

							SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE_PASSAGE, Constants.CALLBACK_CODE_SUCCESS, "",
									msgData);
							TelroliaSDK.getController().sendMSG(callback);
						}
					});
				}
			}
		};
		thread.start();
	}
}
