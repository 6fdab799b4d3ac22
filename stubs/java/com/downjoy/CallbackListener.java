/*
 * Stand-in for the downjoy channel SDK's callback class (the real SDK is not served by any
 * registry). Only the members DownjoySPInsertImpl uses; every callback does nothing by default.
 */
package com.downjoy;

import android.os.Bundle;

import java.io.Serializable;

public class CallbackListener implements Serializable {
	private static final long serialVersionUID = 1L;

	public void onError(Error error) {
	}

	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}

	public void onPaymentSuccess(String result) {
	}

	public void onPaymentError(DownjoyError error, String action) {
	}
}
