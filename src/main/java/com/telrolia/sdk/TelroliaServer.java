/*
 * Starts ServerActivity from the activity that TelroliaSDK.cfgSDK stored, so cfgSDK must run
 * first.
 */
package com.telrolia.sdk;

import android.content.Intent;

import com.telrolia.sdk.server.ServerActivity;

public class TelroliaServer {
	
	
	/**
	 * 开启客服系统
	 */
	public static void startServer(){
		Intent intent = new Intent(TelroliaSDK.getContext(), ServerActivity.class);
		TelroliaSDK.getContext().startActivity(intent);
	}
}
