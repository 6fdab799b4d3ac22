/*
 * Shows one bulletin whose id arrives in the intent extra bulletinId. onCreate inflates the layout
 * by resource name, registers the activity with TelroliaSDK, wires the buttons and starts
 * loadBulletin. loadBulletin fetches the bulletin over HTTP on a background thread, parses the
 * JSON into a BulletinModel and posts the subject and HTML content to the UI thread. The static
 * context field holds the current instance, and the listeners and worker thread reach the activity
 * through it.
 */
package com.telrolia.sdk.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.Validator;
import com.telrolia.sdk.util.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏公告
 * 
 */
public class BulletinActivity extends BaseActivity {
	// 上下文
	public static BulletinActivity context;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局
		setContentView(getLayoutInflater().inflate(
				getResources().getIdentifier("telrolia_activity_bulletin",
						"layout", getPackageName()), null));
		// Set before initUI and loadBulletin, because their listeners and thread use this static
		// field rather than the enclosing instance.
		context = this;
		// 添加到SDK管理器
		TelroliaSDK.addActivity(context);
		// 初始化UI
		initUI();
		
		// 获取公告
		String bulletinId = context.getIntent().getStringExtra("bulletinId");
		// A blank or missing id makes loadBulletin return without a request, leaving the views as
		// inflated.
		loadBulletin(bulletinId);
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// 返回按钮
		ImageButton backButton = (ImageButton) findViewById(getResources()
				.getIdentifier("telrolia_window_back", "id", getPackageName()));
		if (backButton != null) {
			// Opens the bulletin list explicitly, then finishes this activity so it is not left on
			// the stack.
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, BulletinListActivity.class);
					context.startActivity(intent);
					context.finish();
				}
			});
		}
		// 关闭按钮
		ImageButton closeButton = (ImageButton) findViewById(getResources()
				.getIdentifier("telrolia_window_close", "id", getPackageName()));
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the same exit callback as onBackPressed, so the close button and the
					// system back key report identically to the SDK controller.
					SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER,
							"\u5173\u95ed\u533a\u670d\u5217\u8868");

					TelroliaSDK.getController().sendMSG(spCallback);
					context.finish();
				}
			});
		}
	}

	/**
	 * 加载指定公告
	 */
	private void loadBulletin(String bulletinId) {
		if (Validator.isBlank(bulletinId))
			return;

		// 接口地址
		final StringBuffer url = new StringBuffer();
		// Builds base + /operation/bulletin/read.action?sessionId=<User.sid>&bulletinId=<id>.
		url.append(TelroliaConfig.grit).append(
				"/operation/bulletin/read.action").append("?").append("sessionId")
				.append("=").append(User.sid).append("&").append("bulletinId")
				.append("=").append(bulletinId);

		Log.i("BulletinActivity.loadBulletin", "bulletinId=" + bulletinId);

		// 耗时操作使用子线程逻辑
		Thread thread = new Thread() {
			@Override
			public void run() {
				// A null result is treated as a network failure, and only a short toast is shown.
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadBulletin", "result=" + result);
				
				// 网络忙
				if (result == null) {
					Log.i("ServerActivity.loadBulletin", "\u8bfb\u53d6\u516c\u544a\u5931\u8d25");
					context.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					try {
						final BulletinModel bulletinModel;
						JSONObject jsonObject = new JSONObject(result);
						// A missing code key is read as 0 and compared like any other code.
						int code = jsonObject.has("code") ? jsonObject
								.getInt("code") : 0;
						// 读取公告成功
						if (code == Constants.HTTP_LINK_CODE_SUCCESS) {
							// A non-success code, a missing data key or a null model leaves the
							// screen unchanged and shows no message.
							if (jsonObject.has("data")) {
								bulletinModel = BulletinModel
										.setBulletinModel(jsonObject
												.getJSONObject("data"));
								if (bulletinModel != null) {
									// View updates must run on the UI thread, so the view lookups
									// and setText calls are posted from the worker thread.
									context.runOnUiThread(new Runnable() {
										public void run() {
											// 主题
											TextView subjectText = (TextView) findViewById(getResources()
													.getIdentifier("telrolia_layout_bulletin_show_title", "id",
															getPackageName()));
											if (subjectText != null) {
												subjectText.setText(bulletinModel.getSubject());
											}

											// 内容
											TextView contentText = (TextView) findViewById(getResources()
													.getIdentifier("telrolia_layout_bulletin_show_content", "id",
															getPackageName()));
											if (contentText != null) {
												// The content is HTML, so its tags are rendered as
												// styled text rather than shown literally.
												contentText.setText(Html.fromHtml(bulletinModel.getContent()));
											}
										}
									});
								}
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is only printed; the user sees no message.
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: instead of returning to the list, it reports exit
		// to the controller and finishes.
		SPCallback spCallback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER,
				"\u5173\u95ed\u533a\u670d\u5217\u8868");
		TelroliaSDK.getController().sendMSG(spCallback);
		context.finish();
	}
}
