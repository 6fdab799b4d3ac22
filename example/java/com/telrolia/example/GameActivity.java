/*
 * Builds a vertical column with one button per entry of BUTTONS, configures and starts the SDK in
 * onCreate, and passes this activity to the SDK as both the context and the CPIntegrAPI callback
 * target. A click is routed by the button's label text to one controller call. Every callback goes
 * through print, which appends its name to received before printing it; ExampleRun compares the
 * size of received before and after each click to tell that a callback arrived.
 */
package com.telrolia.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.cpInteger.api.CPIntegrAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The example game: one button per SDK call, and every callback the SDK reports printed.
 */
public class GameActivity extends Activity implements CPIntegrAPI, View.OnClickListener {
	/**
	 * ExampleRun clicks the layout's children by index up to BUTTONS.length, and onClick matches
	 * the same label strings, so a label renamed here must also be renamed in onClick.
	 */
	public static final String[] BUTTONS = { "Log in", "Choose area", "Pay", "User centre", "Log out", "Exit" };

	/** The callbacks received so far, by name. */
	public final List<String> received = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String text : BUTTONS) {
			Button button = new Button(this);
			button.setText(text);
			button.setOnClickListener(this);
			layout.addView(button);
		}
		setContentView(layout);

		// cfgSDK runs before setNeedFloatTool and initSDK, in this order; its result string is
		// only printed.
		String result = TelroliaSDK.cfgSDK(this, this, "demo", "1001", "5", "android");
		System.out.println("[game] cfgSDK: " + result);
		TelroliaSDK.setNeedFloatTool(true, Constants.CATSFloatToolLocation.CATSFloatToolLocation_RIGHTANDMIDDLE);
		TelroliaSDK.initSDK();
	}

	public void onClick(View view) {
		String text = ((Button) view).getText().toString();
		System.out.println("[game] button: " + text);
		if (text.equals("Log in")) {
			TelroliaSDK.getController().startLoginSDK(null);
		} else if (text.equals("Choose area")) {
			TelroliaSDK.getController().startServerSdk();
		} else if (text.equals("Pay")) {
			TelroliaSDK.getController().startPaySdk("role1", null, null);
		} else if (text.equals("User centre")) {
			TelroliaSDK.getController().openUserCenter();
		} else if (text.equals("Log out")) {
			TelroliaSDK.getController().loginOff();
		} else {
			TelroliaSDK.exit();
		}
	}

	private void print(String callback, int code, String msg) {
		// The name is recorded before printing, so received grows even if the print line is never
		// seen.
		received.add(callback);
		System.out.println("[game] " + callback + ": code=" + code + " msg=" + msg);
	}

	public void initDone(int code, String msg) {
		print("initDone", code, msg);
	}

	public void loginDone(int code, String msg) {
		print("loginDone", code, msg);
	}

	public void serverDone(int code, String msg, MsgBundle bundle) {
		print("serverDone", code, msg);
		// A TreeMap sorts the bundle's keys, so the area fields print in a stable order.
		if (bundle != null) {
			System.out.println("[game]   area: " + new TreeMap<String, Object>(bundle.getMap()));
		}
	}

	public void rechargeDone(int code, String msg) {
		print("rechargeDone", code, msg);
	}

	public void loginOff(int code, String msg) {
		print("loginOff", code, msg);
	}

	public void exit(int code, String msg) {
		print("exit", code, msg);
	}

	public void error(int code, String msg) {
		print("error", code, msg);
	}
}
