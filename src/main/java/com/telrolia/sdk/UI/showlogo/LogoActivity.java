/*
 * Shows a full-screen splash: a first image and background colour for three seconds, then, if a
 * second image resolves, that image for three more, before calling logoAfter on the given
 * SPInsertAPI and finishing. startLogo passes its inputs through static fields that onCreate
 * reads, and onDestroy clears most of them. Timer threads post to the static handler, which runs
 * each step on the main thread; clearing that handler on destroy stops late timers from posting.
 */
package com.telrolia.sdk.UI.showlogo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.spInsert.api.SPInsertAPI;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 *	function:
 *	show LogoActivity,wait	
 *
 */
@SuppressLint("HandlerLeak")
public class LogoActivity extends Activity {
	public static String gImage;
	public static int gColor;
	public static String cImage;
	public static int cColor;
	public static SPInsertAPI sp;
	ImageView imageView;
	private static Handler handler = null;
	/**
	 * The statics are set before the activity starts because onCreate reads them rather than
	 * intent extras.
	 */
	public static void startLogo(SPInsertAPI sp,String gImage,int gColor,String cImage,int cColor) {
		LogoActivity.gImage = gImage;
		LogoActivity.gColor = gColor;
		LogoActivity.cImage = cImage;
		LogoActivity.cColor = cColor;
		LogoActivity.sp = sp;
		Intent intent = new Intent(TelroliaSDK.getContext(), LogoActivity.class);
		TelroliaSDK.getContext().startActivity(intent);		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	 super.onConfigurationChanged(newConfig);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(
				getResources().getIdentifier("telrolia_logoactivity", "layout", getPackageName()));

		// Created in onCreate so it binds to the main thread's looper; the timer tasks run on
		// their own threads and reach the views only through it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 1 shows the second image only if cImage names a drawable.
				// Otherwise, and for message 2 three seconds later, logoAfter runs and the
				// activity finishes.
				if (msg.what == 1 && cImage!=null && getResources().getIdentifier(cImage, "drawable", getPackageName())>0) {
					imageView.setImageResource(getResources().getIdentifier(cImage, "drawable", getPackageName()));
					imageView.setBackgroundColor(cColor);
					Timer t = new Timer();
					t.schedule(new TimerTask() {
					
						@Override
						public void run() {
							// the activity may already be destroyed
							Handler logoHandler = handler;
							if (logoHandler != null) {
								logoHandler.sendEmptyMessage(2);
							}
						}
					}, 3000);
				} else {
					if(sp!=null){
						sp.logoAfter();
					}
					finish();
				}
			}
		};
		imageView = (ImageView)this.findViewById(getResources().getIdentifier("imageViewLogo", "id", getPackageName()));
		imageView.setBackgroundColor(gColor);
		// getIdentifier returns 0 for an unknown name, so a missing or null name keeps the
		// layout's own image and only the background colour changes.
		if (gImage != null && getResources().getIdentifier(gImage, "drawable", getPackageName()) > 0) {
			imageView.setImageResource(getResources().getIdentifier(gImage, "drawable", getPackageName()));
		}

		// The first image and colour stay on screen for three seconds before message 1 is sent.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
		
			@Override
			public void run() {
				// the activity may already be destroyed
				Handler logoHandler = handler;
				if (logoHandler != null) {
					logoHandler.sendEmptyMessage(1);
				}
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing handler makes any timer still pending find null and skip sending; gColor and
		// cColor are not reset.
		sp = null;
		gImage = null;
		cImage = null;
		handler = null;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Default key handling still runs, but every key is reported as unhandled.
		return false;
	}
}
