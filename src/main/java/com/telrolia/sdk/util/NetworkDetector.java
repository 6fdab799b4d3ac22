/*
 * Reports whether the device has an active network that is available, using the system
 * ConnectivityManager.
 */
package com.telrolia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {

	/**
	 * 检测网络是否连接
	 * 
	 * @return 有可用网络时返回true
	 */
	public static boolean detect(Activity context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as having no network.
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo gives null, so the result is false.
			return networkInfo != null && networkInfo.isAvailable();
		}

	}
}
