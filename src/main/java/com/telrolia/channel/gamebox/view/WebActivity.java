/*
 * Shows a web page in a centred window sized to fit the screen. onCreate reads a URL and a
 * procedure type from the intent extras. It sets up the progress view, the WebView and its
 * JsBridge, loads the page and resizes the window from screen density and orientation. The static
 * handler and the static instance let other code finish the activity or load a new URL into the
 * WebActivity that started last. The procedure type picks the SPCallback sent through the SDK
 * controller when the back key is pressed or no URL is given.
 */
package com.telrolia.channel.gamebox.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telrolia.channel.gamebox.GameboxConfig;
import com.telrolia.channel.gamebox.jsBridge.JsBridge;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.util.NetworkDetector;
import com.telrolia.sdk.util.TelroliaConfig;

import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends Activity {
	/**
	 * 显示设备类型：700*500；1024*768 ；1960*1080；
	 **/
	public static int SHOW_VIEW_WIDTH;
	public static int SHOW_VIEW_HEIGHT;
	/**
	 * Three preset sizes; resizeWebActivty picks one by densityDpi: 480 and up, 320 and up, or
	 * anything lower.
	 */
	public static final int MAX_VIEW_WIDTH_240 = 700;
	public static final int MAX_VIEW_HEIGHT_240 = 500;
	public static final int MAX_VIEW_WIDTH_320 = 1024;
	public static final int MAX_VIEW_HEIGHT_320 = 768;
	public static final int MAX_VIEW_HEIGHT_480 = 1080;
	public static final int MAX_VIEW_WIDTH_480 = 1960;
	WebView webview;
	View pb = null;
	private String url;
	/**
	 * The SPCallback type this page serves; it is compared with the Constants.CALLBACK_TYPE_*
	 * values in exitError and onKeyDown.
	 */
	private int webProcedure;

	private static View Cur_Layout;
	/**
	 * Set in onStart and cleared in onDestroy; the static handler uses it to reach the running
	 * page.
	 */
	private static WebActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The argument is ignored because the override below always applies
		// Theme_Black_NoTitleBar; it runs before super.onCreate so the theme is in place before
		// the window is built.
		setTheme(0);
		super.onCreate(savedInstanceState);
		// Only schedules a check 100 ms later, so the page may already be showing when a missing
		// network closes it.
		checkNetwork();

		Cur_Layout = getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_webview", "layout",
						getPackageName()), null);
		// Android requires window features to be requested before setContentView, so this call
		// cannot move below it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(Cur_Layout);

		webview = (WebView) findViewById(getResources().getIdentifier(
				"webview", "id", getPackageName()));
		webview.setBackgroundColor(0);
		url = getIntent().getExtras().getString("url");
		webProcedure = getIntent().getExtras().getInt("type");
		// With no URL the page closes at once, and exitError reports a start error matching the
		// type read from the extras.
		if (url == null) {
			finish();
			exitError();
		} else {
			// Order matters: initialProgressbar sets pb before the page callbacks can call
			// showProgress, and initialWebViewUI adds the JsBridge interface before loadUrl so the
			// first page can see it.
			initialProgressbar();
			initialWebViewUI();
			webview.loadUrl(url);
			// 调整屏幕
			resizeWebActivty();
		}

	}

	/**
	 * 延时检测网络，不可用时关闭页面并回调
	 */
	private void checkNetwork() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling on the first run ends the Timer's background thread; the task only
				// runs once.
				timer.cancel();
				// Toasts and the finish message must come from the UI thread, so the check is
				// posted to the SDK's stored activity.
				TelroliaSDK.getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!NetworkDetector.detect(TelroliaSDK.getContext())) {
							Toast.makeText(TelroliaSDK.getContext(),
									"网络不可用，请检查网络", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(GameboxConfig.HANDLE_WHAT_FINISHACT);
							TelroliaSDK.getController().sendMSG(
									new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_NETWORK_ERROR, "网络不可用"));
						}
					}
				});
			}
		}, 100L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Cur_Layout = null;
		url = null;
		// The instance is cleared only if it is still this object, so an older page being
		// destroyed does not unset a newer one.
		if (instance == this)
			instance = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every start, so the last activity to start is the one the handler acts on.
		instance = WebActivity.this;
	}

	/**
	 * 跳转
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GameboxConfig.HANDLE_WHAT_FINISHACT:// finish当前activity
				if (instance != null)
					instance.finish();
				break;
			case GameboxConfig.HANDLE_WHAT_RELOADURL:// 加载新的地址
				if (instance == null)
					break;
				// A reload message carries the new URL in obj and the new procedure type in arg1.
				// With a null URL, exitError reports using that new type.
				instance.url = (String) msg.obj;
				instance.webProcedure = msg.arg1;
				if (instance.url == null) {
					instance.finish();
					instance.exitError();
				} else {
					instance.webview.loadUrl(instance.url);
				}
				// Clears the message's reference to the URL string once it has been used.
				msg.obj = null;
				break;
			default:
				break;
			}
		}
	};

	public void exitError() {
		// All four listed types send the same EXIT start-error callback; any other type sends
		// nothing.
		if (webProcedure == Constants.CALLBACK_TYPE_LOGIN) {
			TelroliaSDK.getController().sendMSG(
					new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_EXIT_STARTERROR, "目标地址为空"));
		} else if (webProcedure == Constants.CALLBACK_TYPE_RECHARGE) {
			TelroliaSDK.getController().sendMSG(
					new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_EXIT_STARTERROR, "目标地址为空"));
		} else if (webProcedure == Constants.CALLBACK_TYPE_OPENUSERCENTER) {
			TelroliaSDK.getController().sendMSG(
					new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_EXIT_STARTERROR, "目标地址为空"));
		} else if (webProcedure == Constants.CALLBACK_TYPE_SERVER) {
			TelroliaSDK.getController().sendMSG(
					new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_EXIT_STARTERROR, "目标地址为空"));
		}

	}

	@Override
	@SuppressLint("InlinedApi")
	public void setTheme(int resid) {
		// The theme is fixed no matter which resid is passed.
		super.setTheme(android.R.style.Theme_Black_NoTitleBar);
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		System.out.println("翻转属性，重新加载");
		//resize屏幕
		resizeWebActivty();
		
	}
	
	public void resizeWebActivty() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽度
		int screenWidth = dm.widthPixels;
		// 屏幕高度
		int screenHeight = dm.heightPixels;
		// 屏幕密度（0.75 / 1.0 /1.5）
		float scale = dm.density;
		// 遮罩显示默认宽度
		int width = MAX_VIEW_WIDTH_240;
		// 遮罩显示默认高度
		int height = MAX_VIEW_HEIGHT_240;
		// 屏幕密度（120 / 160 / 240）
		int screenDensityDpi = dm.densityDpi;
		

		System.out.println("webview 检测到界面属性===》");
		System.out.println("width===》" + screenWidth);
		System.out.println("height===》" + screenHeight);
		System.out.println("density===》" + scale);
		System.out.println("densityDpi===》" + screenDensityDpi);
		// 修改遮罩大小为默认显示区域大小
		if (screenDensityDpi >= 480) {
			width = MAX_VIEW_WIDTH_480;
			height = MAX_VIEW_HEIGHT_480;
		} else if (screenDensityDpi >= 320) {
			width = MAX_VIEW_WIDTH_320;
			height = MAX_VIEW_HEIGHT_320;
		} else {
			width = MAX_VIEW_WIDTH_240;
			height = MAX_VIEW_HEIGHT_240;
		}

		// 获取当前横竖屏状态
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 判断屏幕大小是否满足横屏自适应
			if (screenWidth < width || screenHeight < height) {
				SHOW_VIEW_WIDTH = (int) (screenWidth * 0.8);
				SHOW_VIEW_HEIGHT = (int) (screenHeight * 0.9);
			} else {
				SHOW_VIEW_WIDTH = width;
				SHOW_VIEW_HEIGHT = height;
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 判断屏幕大小是否满足竖屏自适应
			if (screenHeight < width || screenWidth < height) {
				SHOW_VIEW_WIDTH = (int) (screenWidth * 0.9);
				SHOW_VIEW_HEIGHT = (int) (SHOW_VIEW_WIDTH * 0.9);
			} else {
				SHOW_VIEW_WIDTH = height;
				SHOW_VIEW_HEIGHT = width;
			}

		} else {
			// Any other orientation value fills the whole screen.
			SHOW_VIEW_WIDTH = screenWidth;
			SHOW_VIEW_HEIGHT = screenHeight;
		}

		// The results are stored in the static SHOW_VIEW fields, then applied to the window, which
		// is centred.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = SHOW_VIEW_HEIGHT;
        params.width = SHOW_VIEW_WIDTH;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SPCallback callback = null;
			// The user-centre case sends CALLBACK_TYPE_EXIT as its type, while the other three use
			// their own procedure type. Any other type leaves callback null.
			switch (webProcedure) {
			case Constants.CALLBACK_TYPE_LOGIN:
				callback = new SPCallback(Constants.CALLBACK_TYPE_LOGIN, Constants.CALLBACK_CODE_EXIT_LOGIN, "退出登录");
				break;
			case Constants.CALLBACK_TYPE_RECHARGE:
				callback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_EXIT_RECHARGE, "退出充值");
				break;
			case Constants.CALLBACK_TYPE_SERVER:
				callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "退出区服");
				break;
			case Constants.CALLBACK_TYPE_OPENUSERCENTER:
				callback = new SPCallback(Constants.CALLBACK_TYPE_EXIT, Constants.CALLBACK_CODE_EXIT_USERCENTER, "退出个人中心");
				break;

			default:
				break;
			}
			TelroliaSDK.getController().sendMSG(callback);
		}
		// Returning the superclass result keeps the default back behaviour, so the activity still
		// closes after the callback is sent.
		return super.onKeyDown(keyCode, event);
	}

	public void reLoad() {
		// Reloads the last URL set by onCreate or by a handler reload message.
		webview.loadUrl(url);
	}

	public void showProgress() {
		// pb is null until initialProgressbar runs.
		pb.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化进度条
	 */
	public void initialProgressbar() {
		// The view is looked up by resource name at run time, like the layout and the WebView.
		pb = findViewById(getResources().getIdentifier("webProgressBar", "id",
				getPackageName()));
		pb.setVisibility(View.VISIBLE);
		pb.setBackgroundColor(0);
	}

	public void cancelProgress() {
		pb.setVisibility(View.INVISIBLE);
	}

	public void setProgressValue(int progress) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initialWebViewUI() {
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				setProgressValue(progress);
			}
		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress view is hidden when a load finishes and shown again in
				// onPageStarted, so it is visible during each navigation.
				cancelProgress();
				System.out.println("加载完毕" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
				System.out.println("准备加载" + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("链接错误" + description);
				System.out.println("链接错误" + failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("加载地址" + url);
				// 本SDK的页面（quartz地址下）在此窗口打开，其他网站交给浏览器，不能调用JsBridge
				for (String quartz : TelroliaConfig.quarties) {
					if (url.startsWith(quartz)) {
						webview.loadUrl(url);
						return true;
					}
				}
				TelroliaSDK.getController().openWindow(url);
				return true;
			}
		});

		webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webview.requestFocus();
				// Returning false lets the WebView still handle the touch after it takes focus.
				return false;
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.getSettings().setNeedInitialFocus(false);
		// Pages are always fetched from the network, and form data is cleared and not saved.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearFormData();
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setSavePassword(false);
		webview.setBackgroundColor(0);
		webview.setClickable(true);
		initialWebViewJS();
	}

	public void initialWebViewJS() {
		// Page scripts can call this JsBridge object under the name JsBridge. It is seen by pages
		// loaded after this call.
		webview.addJavascriptInterface(new JsBridge(), "JsBridge");
	}

}
