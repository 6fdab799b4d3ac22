package com.telrolia.sdk.util.tip;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telrolia.sdk.TelroliaSDK;

/**
 * Tips shown over the game's activity (TelroliaSDK.getContext()).
 */
public class MBTipShowUtil {

	private static ProgressDialog progressDialog;

	/**
	 * Shows a progress dialog with the text, closing any earlier one. It closes itself after
	 * intervalTime ms unless informCancelTip closes it first. Call it on the UI thread.
	 */
	public static void showProgressDialogIntervalTime(String text, long intervalTime) {
		informCancelTip();
		final ProgressDialog dialog = ProgressDialog.show(TelroliaSDK.getContext(), null, text);
		progressDialog = dialog;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (progressDialog == dialog) {
					informCancelTip();
				}
			}
		}, intervalTime);
	}

	/**
	 * Closes the progress dialog, if one is showing.
	 */
	public static void informCancelTip() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * A short message; callable from any thread.
	 */
	public static void showTextDialog(final String text) {
		TelroliaSDK.getContext().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(TelroliaSDK.getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
