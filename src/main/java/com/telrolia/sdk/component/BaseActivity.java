/*
 * Base for the SDK's dialog-style screens. onCreate sizes the window to a box chosen by screen
 * density and orientation, centres it, and records the latest instance in a static field;
 * onDestroy unregisters the activity from TelroliaSDK. Subclasses must call super.onCreate for
 * this to happen.
 */
package com.telrolia.sdk.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.WindowManager;

import com.telrolia.sdk.TelroliaSDK;

@SuppressLint("HandlerLeak") 
public class BaseActivity extends Activity {
	/**
	 * The handler finishes this latest instance, which is not necessarily the activity that owns
	 * the handler.
	 */
	private static BaseActivity instance;
	/**
	 * Target window sizes in pixels for each density tier; below 320 dpi the 240 pair is used.
	 */
	private static final int MAX_VIEW_WIDTH_240 = 700;
	private static final int MAX_VIEW_HEIGHT_240 = 500;
	private static final int MAX_VIEW_WIDTH_320 = 1024;
	private static final int MAX_VIEW_HEIGHT_320 = 768;
	private static final int MAX_VIEW_WIDTH_480 = 1960;
	private static final int MAX_VIEW_HEIGHT_480 = 1080;
	
	public static int densityDpi;

	/**
	 * 自适应窗体大小
	 */
	private void resizeActivty() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		BaseActivity.densityDpi = metric.densityDpi; // 屏幕密度
		System.out.println("width===》" + width);
		System.out.println("height===》" + height);

		int windowWidth = MAX_VIEW_WIDTH_240;
		int windowHeight = MAX_VIEW_HEIGHT_240;
		if(densityDpi >= 480){
			windowWidth = MAX_VIEW_WIDTH_480;
			windowHeight = MAX_VIEW_HEIGHT_480;
		} else if(densityDpi >= 320){
			windowWidth = MAX_VIEW_WIDTH_320;
			windowHeight = MAX_VIEW_HEIGHT_320;
		}

		// In landscape, a screen smaller than the target in either dimension gets 80% of its width
		// and 90% of its height instead; for example, 1280×720 at 320 dpi gives 1024×648.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏

			if (width < windowWidth || height < windowHeight) {
				windowWidth = (int) (width * 0.8);
				windowHeight = (int) (0.9 * height);
			}
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			// In portrait the target is compared with its sides swapped. A target that does not
			// fit gives 90% of the screen width and 90% of that for the height; for example, 720
			// wide gives 648×583.
			if (height < windowWidth || width < windowHeight) {
				windowWidth = (int) (width * 0.9);
				windowHeight = (int) (windowWidth * 0.9);
			} else {
				// 交换宽高
				windowWidth = windowHeight ^ windowWidth;
				windowHeight = windowWidth ^ windowHeight;
				windowWidth = windowHeight ^ windowWidth;
			}
		} else {
			windowWidth = width;
			windowHeight = height;
		}

		WindowManager.LayoutParams params = this.getWindow().getAttributes(); // 获取对话框当前的参数值
		// 设置对话框大小和位置
		params.height = windowHeight;
		params.width = windowWidth;
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		resizeActivty();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TelroliaSDK.removeActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * A message with what equal to 1 closes the latest instance.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 关闭当前界面
			case 1:
				if (instance != null) {
					instance.finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
