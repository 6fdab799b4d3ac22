/*
 * Stand-in for the downjoy channel SDK (sign-in and billing), which no registry serves. Only the
 * members DownjoySPInsertImpl calls. The login dialog asks for an account id and hands it on with
 * a fresh token; the payment dialog always answers unpaid; the icon and pause/resume calls only
 * keep their state.
 */
package com.downjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import java.util.UUID;

public class Downjoy {
	/** The error code of a login that was cancelled or given no account id. */
	public static final int ERROR_LOGIN_CANCEL = 100;
	/** The error code of a payment that was not made. */
	public static final int ERROR_UNPAID = 200;

	private static Downjoy downjoy;

	private boolean showIconAfterLogined;
	private int initLocation;
	private boolean paused;

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		if (downjoy == null) {
			downjoy = new Downjoy();
		}
		return downjoy;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		showIconAfterLogined = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void pause() {
		paused = true;
	}

	public void resume(Context context) {
		paused = false;
	}

	/**
	 * OK with an account id calls onLoginSuccess with dj_mid (the id) and dj_token (a new token);
	 * Cancel, or OK with a blank id, calls onLoginError with ERROR_LOGIN_CANCEL.
	 */
	public void openLoginDialog(Context context, final CallbackListener listener) {
		final EditText account = new EditText(context);
		account.setHint("账号ID");
		new AlertDialog.Builder(context).setTitle("当乐账号登录").setView(account).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String mid = account.getText().toString().trim();
						if (mid.length() == 0) {
							listener.onLoginError(new DownjoyError(ERROR_LOGIN_CANCEL, "账号ID为空"));
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("dj_mid", mid);
						bundle.putString("dj_token", UUID.randomUUID().toString());
						listener.onLoginSuccess(bundle);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onLoginError(new DownjoyError(ERROR_LOGIN_CANCEL, "取消登录"));
					}
				}).show();
	}

	public void logout(Context context, CallbackListener listener) {
		listener.onLogoutSuccess();
	}

	/**
	 * Billing is not rebuilt: every payment answers unpaid.
	 */
	public void openPaymentDialog(Context context, float amount, String productName,
			String extInfo, CallbackListener listener) {
		listener.onPaymentError(new DownjoyError(ERROR_UNPAID, "未支付：" + amount + "元"), "payment");
	}
}
