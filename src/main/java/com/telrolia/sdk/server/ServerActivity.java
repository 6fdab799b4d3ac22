/*
 * Shows a game-server picker: a tab strip of radio buttons (recommended, all, then one tab per
 * server type fetched from the server) kept in step with a ViewPager, plus a rotating bulletin
 * line and a recent-server shortcut. onCreate starts three independent background HTTP loads for
 * bulletins, server types and servers. Each one parses JSON into shared model fields and then
 * hands off to a show method that touches views on the UI thread. Each tab's list data lives in a
 * map with the keys list, currentPage, pageSize, totalPage and totalRecord; rows for the
 * SimpleAdapters are built from those models and delivered through mUIHandler, either replacing or
 * appending. Picking a server runs status and client-version checks, then reports the choice (or
 * an exit) to the SDK controller as an SPCallback and finishes the activity.
 */
package com.telrolia.sdk.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.MsgBundle;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.component.PullDownView;
import com.telrolia.sdk.component.PullDownView.OnPullDownListener;
import com.telrolia.sdk.userInfo.User;
import com.telrolia.sdk.util.TelroliaConfig;
import com.telrolia.sdk.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager layout that every index below follows: page 0 is a blank left edge, 1 is recommended, 2 is
 * all, 3 to n+2 hold the n server types in typeList order, and n+3 is a blank right edge. Before
 * the types arrive n is 0, so page 3 is the right edge. The activity is its own RadioGroup,
 * pull-down and list-item listener.
 */
@SuppressLint("HandlerLeak")
public class ServerActivity extends BaseActivity implements OnCheckedChangeListener, OnPullDownListener, OnItemClickListener {

	/**
	 * Set in onCreate to the newest instance. Every background thread, timer task and listener
	 * below reaches the activity through it, and because it is static it keeps pointing at that
	 * instance until the next onCreate overwrites it.
	 */
	public static ServerActivity context;
	
	/**
	 * Repeating bulletin rotation timer. Null means none is scheduled, which showBulletin checks;
	 * onDestroy cancels it and sets it back to null.
	 */
	private Timer timer_bulletin;
	private HorizontalScrollView	mHorizontalScrollView;
	private RadioGroup				mRadioGroup;
	private RadioButton				mRadioButton_recommend;
	private RadioButton				mRadioButton_all;
	private ImageView				mImageView;
	private ViewPager				mViewPager;
	/**
	 * Pager pages in the layout described on the class. MyPagerAdapter serves these entries
	 * directly, so adding or removing one must be followed by notifyDataSetChanged.
	 */
	private ArrayList<View>			mViews;
	/**
	 * Left offset of the indicator under the checked tab. It is the start point of the next slide
	 * animation and the base for scrolling the tab strip, and it is refreshed after each check
	 * change.
	 */
	private float					mCurrentCheckedRadioLeft;
	
	private AutoTextView			textView_bulletin;
	
	private PullDownView			mPullDownView_recommend;
	private ListView				mListView_recommend;
	private SimpleAdapter			mAdapter_recommend;
	
	private PullDownView			mPullDownView_all;
	private ListView				mListView_all;
	private SimpleAdapter			mAdapter_all;
	
	/**
	 * Pager index of the page being shown: 1 recommended, 2 all, 3 and up a server type. It is
	 * static, so a new instance starts with whatever the last one left.
	 */
	private static int				currentAreaLayout;
	
	/**
	 * Message kinds for mUIHandler: a load replaces the recommended or all rows, and a more
	 * appends rows. arg1 carries the page index.
	 */
	private static final int WHAT_DID_LOAD_DATA	= 0;
	private static final int WHAT_DID_REFRESH	= 3;
    private static final int WHAT_DID_MORE		= 4;
    
    /**
     * Index, 0 or 1, of the bulletin whose subject is on screen; the title click opens this one.
     * It is static, so it carries over between instances.
     */
    private static int 						currentBulletin = 0;
    
    /**
     * Server types in the order their tabs and pages were created. Type i belongs to page i + 3,
     * so lookups subtract 3.
     */
    private ArrayList<TypeModel>			typeList = new ArrayList<TypeModel>();
    private ArrayList<BulletinModel>		bulletinList;
    /**
     * Dynamic type tabs in typeList order; button i has view id 10000 + i.
     */
    private ArrayList<RadioButton>			buttonList = new ArrayList<RadioButton>();
    /**
     * First entry of the recent list from loadArea, or null to hide the recent row.
     */
    private AreaModel						recentArea;
    
    /**
     * Row maps behind the recommended list's adapter. The field is not reassigned, so rows change
     * by clearing or adding and then notifying the adapter.
     */
    private List<HashMap<String,Object>>	items_recommend = new ArrayList<HashMap<String,Object>>();
    /**
     * Recommended paging state: 'list' holds the AreaModels the rows were built from, next to the
     * server's currentPage, pageSize, totalPage and totalRecord.
     */
    private HashMap<String,Object>			data_recommend = new HashMap<String,Object>();
    
    /**
     * The same pair of rows and paging map, for the all page.
     */
    private List<HashMap<String,Object>>	items_all = new ArrayList<HashMap<String,Object>>();
    private HashMap<String,Object>			data_all = new HashMap<String,Object>();
    
    /**
     * Per-type adapters, row lists and paging maps, indexed by pager page rather than by type.
     * Entries 0 to 2 are null placeholders added by loadAreaType. A null map at a type's index
     * means that type has no stored first page yet.
     */
    private List<SimpleAdapter>						mAdapter_others		= new ArrayList<SimpleAdapter>();
    private List<List<HashMap<String,Object>>>		items_others		= new ArrayList<List<HashMap<String,Object>>>();
    private List<HashMap<String,Object>>			data_others			= new ArrayList<HashMap<String,Object>>();
	
	/**
	 * 初始化界面显示
	 */
	private void initUI(){
		//更多公告地址
		TextView view_scroll_more = (TextView)findViewById(getResources().getIdentifier("telrolia_scroll_more", "id", getPackageName()));
		// Underlines the link that leads to the full bulletin list.
		view_scroll_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		view_scroll_more.getPaint().setAntiAlias(true);//抗锯齿
		// Opens the bulletin list activity and finishes this picker.
		view_scroll_more.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//更多
				Intent intent = new Intent();
				intent.setClass(context, BulletinListActivity.class);
				context.startActivity(intent);
				context.finish();
			}
		});
		//公告标题
		textView_bulletin = (AutoTextView)findViewById(getResources().getIdentifier("telrolia_bulletin_title", "id", getPackageName()));
		// Opens the bulletin whose subject is shown, passing its id. Until loadBulletin has filled
		// bulletinList the tap does nothing.
		textView_bulletin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(bulletinList != null){
					// currentBulletin points at the subject the rotation timer last put on screen.
					BulletinModel bulletin = bulletinList.get(currentBulletin);
					if(bulletin != null){
						Intent intent = new Intent();
						intent.setClass(context, BulletinActivity.class);
						intent.putExtra("bulletinId", bulletin.getId());
						context.startActivity(intent);
						context.finish();
					}
				}
			}
		});
		//关闭按钮
		ImageButton window_close = (ImageButton)findViewById(getResources().getIdentifier("telrolia_window_close", "id", getPackageName()));
		// The close button is looked up as optional, so a layout without it leaves back as the
		// only exit.
		if(window_close != null){
			window_close.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					// Sends the same exit message as onBackPressed, then finishes.
					SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭区服列表");
					TelroliaSDK.getController().sendMSG(callback);
					context.finish();
				}
			});
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void iniController(){
		// Every view is looked up by resource name at run time through getIdentifier, so the
		// layouts must use exactly these id names.
		mRadioGroup = (RadioGroup)findViewById(getResources().getIdentifier("telrolia_type_group", "id", getPackageName()));
		mRadioButton_recommend = (RadioButton)findViewById(getResources().getIdentifier("telrolia_type_recommend", "id", getPackageName()));
		mRadioButton_all = (RadioButton)findViewById(getResources().getIdentifier("telrolia_type_all", "id", getPackageName()));
		mImageView = (ImageView)findViewById(getResources().getIdentifier("telrolia_type_current", "id", getPackageName()));
		mHorizontalScrollView = (HorizontalScrollView)findViewById(getResources().getIdentifier("telrolia_area_types", "id", getPackageName()));
		mViewPager = (ViewPager)findViewById(getResources().getIdentifier("telrolia_pager_area", "id", getPackageName()));
	}
	
	/**
	 * 初始化监听器
	 */
	private void iniListener(){
		// Both listeners drive the same tab/page sync: checking a tab moves the pager, and
		// settling on a page clicks the matching tab.
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	
	/**
	 * 初始化变量
	 */
	private void iniVariable(){
		// Starts with four blank pages: left edge, recommended, all, and a right edge that
		// showAreaType later replaces with the type pages plus a new edge. The recommended, all
		// and type pages are later cast to PullDownView, so this layout's root must be one.
		mViews = new ArrayList<View>();
		mViews.add(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null));
		mViews.add(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null));
		mViewPager.setAdapter(new MyPagerAdapter());
	}
	
	/**
	 * 获取当前选中项指示条的位置
	 */
	private float getCurrentCheckedRadioLeft(){
		// Recommended sits at the rdo1 dimension and all at rdo2. Type tab i sits at rdo2 * (i +
		// 2), which treats every tab after the first as rdo2 wide. For example, with rdo2 at 80px
		// the second type tab (i = 1) starts at 240px.
		if(mRadioButton_recommend.isChecked()){
			return getResources().getDimension(getResources().getIdentifier("telrolia_rdo1", "dimen", getPackageName()));
		}else if(mRadioButton_all.isChecked()){
			return getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName()));
		}else{
			if(buttonList != null && buttonList.size() > 0){
				for(int i = 0; i < buttonList.size(); i++){
					if(buttonList.get(i).isChecked()){
						return getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName())) * (i + 2);
					}
				}
			}
			// No tab checked gives 0, the strip's left edge.
			return 0.0f;
		}
	}
	
	/**
	 * 内部切换滑动组
	 */
	private class MyPagerOnPageChangeListener implements OnPageChangeListener{
		/**
		 * Only page selection matters; scroll progress and state are ignored.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// Number of type tabs, 0 until showAreaType has run. It fixes where the right edge
			// page is.
			int buttonSize = 0;
			if(buttonList != null && buttonList.size() > 0){
				buttonSize = buttonList.size();
			}
			
			// The blank edges are never left on screen: page 0 snaps to recommended, and page
			// buttonSize + 3 snaps back to the last real page. With two types the pages run 0 to
			// 5, so landing on 5 moves to 4. Real pages click their tab, which fires
			// onCheckedChanged when that tab is not already checked.
			if(position == 0){
				//最左侧
				mViewPager.setCurrentItem(1);
				currentAreaLayout = 1;
			}else if(position == 1){
				//推荐
				mRadioButton_recommend.performClick();
				currentAreaLayout = 1;
			}else if(position == 2) {
				//全部
				mRadioButton_all.performClick();
				currentAreaLayout = 2;
			}else if(position == (buttonSize + 3)){
				//最右侧
				mViewPager.setCurrentItem(buttonSize + 2);
				currentAreaLayout = buttonSize + 2;
			}else {
				// Page i + 3 maps to type tab i.
				if(buttonList != null && buttonList.size() > 0){
					for(int i = 0; i < buttonList.size(); i++){
						if(position == (i + 3)){
							RadioButton button = buttonList.get(i);
							button.performClick();
							currentAreaLayout = i + 3;
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 内部滑动适配器
	 */
	private class MyPagerAdapter extends PagerAdapter{
		/**
		 * Pages are the View objects held in mViews, so the object that stands for a page is the
		 * view itself.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		/**
		 * A page no longer in mViews (the old right edge that showAreaType drops) is removed.
		 */
		@Override
		public int getItemPosition(Object object) {
			return mViews.contains(object) ? mViews.indexOf(object) : POSITION_NONE;
		}
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return mViews.size();
		}
		/**
		 * Adds the stored view for this index; the same instance is reused whenever the page is
		 * recreated.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mViews.get(position));
			return mViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		/**
		 * No pager state is saved, so page contents come from the fields, not from a restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * Setup runs in dependency order: views are found before listeners are attached to them, and
	 * the pager adapter is set only after the pager is found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_activity_server", "layout", getPackageName()), null));
		context = this;
		TelroliaSDK.addActivity(context);
		
		//初始化
		initUI();
		iniController();
		iniListener();
		iniVariable();
		
		// Checking recommended after the listener is attached fires onCheckedChanged. That slides
		// the indicator from 0, shows page 1 and builds the recommended list, which is still empty
		// here.
		mRadioButton_recommend.setChecked(true);
		mViewPager.setCurrentItem(1);
		// Records the recommended offset so the first tab change animates from there.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		
		//加载数据
		loadBulletin();
		loadAreaType();
		loadArea();
	}
	
	/**
	 * Runs for every check change: user taps, performClick from the page listener, and setChecked
	 * in onCreate.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch slides the indicator from its previous offset to the new tab's offset in 100
		// ms, with fillAfter holding it there. It then moves the pager and records
		// currentAreaLayout before showing that tab's list.
		AnimationSet animationSet = new AnimationSet(true);
		
		Log.i("ServerActivity.onCheckedChanged", "checkedid=" + checkedId);
		Log.i("ServerActivity.onCheckedChanged", "mCurrentCheckedRadioLeft=" + mCurrentCheckedRadioLeft);
		
		if(checkedId == getResources().getIdentifier("telrolia_type_recommend", "id", getPackageName())){
			TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(getResources().getIdentifier("telrolia_rdo1", "dimen", getPackageName())), 0f, 0f);				
			animationSet.addAnimation(animation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(1);
			currentAreaLayout = 1;
			
			showAreaRecommend();
		}else if(checkedId == getResources().getIdentifier("telrolia_type_all", "id", getPackageName())){
			TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName())), 0f, 0f);				
			animationSet.addAnimation(animation);
			animationSet.setFillBefore(false);
			animationSet.setFillAfter(true);
			animationSet.setDuration(100);
			mImageView.startAnimation(animationSet);
			mViewPager.setCurrentItem(2);
			currentAreaLayout = 2;
			
			showAreaAll();
		}else{
			// Type tabs are matched by view id, so the ids 10000 + i from showAreaType must not
			// clash with the layout's own ids.
			if(buttonList != null && buttonList.size() > 0){
				for(int i = 0; i < buttonList.size(); i++){
					if(checkedId == buttonList.get(i).getId()){
						TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName())) * (i + 2), 0f, 0f);			
						animationSet.addAnimation(animation);
						animationSet.setFillBefore(false);
						animationSet.setFillAfter(true);
						animationSet.setDuration(100);
						mImageView.startAnimation(animationSet);
						mViewPager.setCurrentItem(i + 3);
						currentAreaLayout = i + 3;
						
						// Shows the stored data for this type or, on its first visit, fetches page
						// 1.
						showAreaOthers(currentAreaLayout);
						break;
					}
				}
			}
		}
		
		// Updated only after the animation is built, because the animation needed the old value as
		// its start.
		mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft();
		Log.i("ServerActivity.onCheckedChanged", "getCurrentCheckedRadioLeft=" + getCurrentCheckedRadioLeft());
		// Scrolls the strip so one tab width to the left of the checked tab stays visible. With
		// rdo2 at 80px and the checked tab at 240px, it scrolls to 160px.
		mHorizontalScrollView.smoothScrollTo((int)mCurrentCheckedRadioLeft - (int)getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName())), 0);
	}
	
	/**
	 * Stops the bulletin rotation so the timer task no longer posts to this activity.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer_bulletin != null){
			timer_bulletin.cancel();
			timer_bulletin = null;
		}
    }
	
	/**
	 * 点击区服事件
	 * @param area
	 */
	private void clickArea(final AreaModel area){
		// Builds dialogs, so it runs on the UI thread. An area with status 0, 1 or 2 is refused
		// with the matching message (closed, maintenance, full). Any other status goes on to the
		// version check.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(area != null){
					if(area.getServerStatus() == 0){
						new AlertDialog.Builder(context).setTitle("温馨提示")
														.setMessage("区服已关闭，请选择其他分区或查看最新公告相关信息。")
														.setPositiveButton("确定", null)
														.show();
					}else if(area.getServerStatus() == 1){
						new AlertDialog.Builder(context).setTitle("温馨提示")
														.setMessage("区服正在维护中，请选择其他分区或查看最新公告相关信息。")
														.setPositiveButton("确定", null)
														.show();
					}else if(area.getServerStatus() == 2){
						new AlertDialog.Builder(context).setTitle("温馨提示")
														.setMessage("区服已爆满，请选择其他分区或查看最新公告相关信息。")
														.setPositiveButton("确定", null)
														.show();
					}else{
						// The client version is read as an integer, and a missing one counts as 0.
						// Below the area's minimum it is refused. Below its latest it gets a
						// warning whose positive button still enters. Otherwise it enters
						// directly. For example, version 5 with minimum 3 and latest 7 sees the
						// warning and can continue.
						int version = Integer.parseInt(TelroliaConfig.version == null ? "0" : TelroliaConfig.version);
						if(version < area.getMinClientVersion()){
							new AlertDialog.Builder(context).setTitle("温馨提示")
															.setMessage("您的版本过低，请更新到V" + area.getMinClientVersion() + "以上版本，更多详情请查看公告。")
															.setPositiveButton("确定", null)
															.show();
						}else if(version < area.getLastClientVersion()){
							new AlertDialog.Builder(context).setTitle("温馨提示")
															.setMessage("有新的客户端版本V" + area.getLastClientVersion() + "，请到公告提示的地址更新。")
															.setPositiveButton("进入分区", new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	selectArea(area);
																}
															})
															.setNegativeButton("返  回", null)
															.show();
						}else{
							selectArea(area);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 选择区服
	 * @param area
	 */
	private void selectArea(AreaModel area){
		// Sends exactly one result to the SDK controller and finishes the picker, whether or not
		// an area was given.
		SPCallback callback;
		if(area != null){
    		// Copies the chosen area's id, name, URLs, versions, client type, status and key into
    		// the bundle under these key names.
    		MsgBundle bundle = new MsgBundle();
    		bundle.put("targetId", area.getAreaId());
    		bundle.put("targetName", area.getServerName());
    		bundle.put("targetURL", area.getServerUrl());
    		bundle.put("resourceURL", area.getResourceUrl());
    		bundle.put("targetVersion", area.getServerVersion());
    		bundle.put("miniCleintVersion", area.getMinClientVersion());
    		bundle.put("clientType", area.getClientType());
    		bundle.put("clientUpdateURL", area.getClientUpdateUrl());
    		bundle.put("targetState", area.getServerStatus());
    		bundle.put("lowestClientVersion", area.getLastClientVersion());
    		bundle.put("targetKey", area.getAreaKey());
    		callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_SUCCESS, "区服选择成功", bundle);
    	}else{
    		// A null area is reported with CALLBACK_CODE_SERVER_FAIL instead.
    		callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_SERVER_FAIL, "区服不存在");
    	}
    	
    	TelroliaSDK.getController().sendMSG(callback);
    	context.finish();
	}
	
	/**
	 * 加载公告
	 */
	private void loadBulletin(){
		//url
		final StringBuffer url = new StringBuffer();
		// Asks for pages of two bulletins, matching the two slots the rotation alternates between.
		url.append(TelroliaConfig.grit).append("/operation/bulletin/list.action").append("?");
		url.append("sessionId").append("=").append(User.sid).append("&");
		url.append("pageSize").append("=").append(2);
			
		Log.i("ServerActivity.loadBulletin", "url=" + TelroliaConfig.grit + "/operation/bulletin/list.action");
		
		// The network call runs off the UI thread. The only UI work on this path, the failure
		// toast, is posted back to it.
		new Thread(){
			public void run(){
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadBulletin", "result=" + result);
				if(result == null){
					Log.i("ServerActivity.loadBulletin", "读取公告失败");
					context.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					try {
						JSONObject obj_json = new JSONObject(result);
						
						// A response without code is read as 0 and compared like any other value;
						// only the success code goes on.
						int code = 0;
						if(obj_json.has("code")){
							code = obj_json.getInt("code");
						}
						
						if(code == Constants.HTTP_LINK_CODE_SUCCESS){
							if(obj_json.has("data")){
								JSONObject data = obj_json.getJSONObject("data");
								if(data.has("list")){
									JSONArray array = data.getJSONArray("list");
									// bulletinList is replaced only when the reply has entries. An
									// empty or failed reply keeps any earlier bulletins and starts
									// no rotation.
									if(array != null && array.length() > 0){
										bulletinList = new ArrayList<BulletinModel>();
										for(int i = 0; i < array.length(); i++){
											JSONObject json = array.getJSONObject(i);
											BulletinModel bulletin = BulletinModel.setBulletinModel(json);
											if(bulletin != null){
												bulletinList.add(bulletin);
											}
										}
										
										// Called from the worker thread; showBulletin only creates
										// the timer, and the timer's task posts each change to the
										// UI thread.
										context.showBulletin();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 显示公告
	 */
	public void showBulletin(){
		// The null timer check keeps a second load from scheduling another timer; onDestroy
		// cancels it, and a screen already destroyed starts none.
		if(bulletinList != null && bulletinList.size() > 0 && timer_bulletin == null && !isDestroyed()){
			// First fires after 100 ms, then every 8000 ms.
			timer_bulletin = new Timer();
			timer_bulletin.schedule(new TimerTask(){
				@Override
				public void run() {
					context.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// Alternates between the first two bulletins: 0 becomes 1 and 1
							// becomes 0, while a single bulletin stays at 0. Because
							// currentBulletin starts at 0, two bulletins show the second one
							// first.
							int firstItem = (currentBulletin == 0 ? 1 : 0);
							if(bulletinList.size() == 1){
								firstItem = 0;
							}
							
							BulletinModel bulletin = bulletinList.get(firstItem);
							String subject = "";
							if(bulletin != null){
								subject = bulletin.getSubject();
							}
							// Subjects longer than 16 characters are cut to their first 16 plus
							// '...', so a 20-character subject shows 16 characters and the dots.
							if(subject != null && subject.length() > 16){
								subject = subject.substring(0, 16) + "...";
							}
							// Set before the text changes, so a tap opens the bulletin now on
							// screen.
							currentBulletin = firstItem;
							
							textView_bulletin.setText(subject);
							textView_bulletin.next();
						}
					});
				}
			}, 100, 8000);
		}
	}
	
	/**
	 * 加载区服分类
	 */
	private void loadAreaType(){
		//url
		final StringBuffer url = new StringBuffer();
		// Types are fetched by game code alone, without the session id.
		url.append(TelroliaConfig.grit).append("/operation/area/type.action").append("?");
		url.append("gameCode").append("=").append(TelroliaConfig.gameId);
		
		Log.i("ServerActivity.loadAreaType", "url=" + url);
		
		new Thread(){
			public void run(){
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadAreaType", "result=" + result);
				if(result == null){
					Log.i("ServerActivity.loadAreaType", "读取分区类型失败");
					context.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					try {
						JSONObject obj_json = new JSONObject(result);
						int code = 0;
						if(obj_json.has("code")){
							code = obj_json.getInt("code");
						}
						
						if(code == Constants.HTTP_LINK_CODE_SUCCESS){
							if(obj_json.has("data")){
								JSONObject data = obj_json.getJSONObject("data");
								if(data.has("list")){
									JSONArray array = data.getJSONArray("list");
									// An empty type list adds no padding and no tabs.
									if(array != null && array.length() > 0){
										typeList = new ArrayList<TypeModel>();
										
										// Pads the three per-page lists so that index i + 3 lines
										// up with type i's page: three nulls for pages 0 to 2,
										// then one per reply entry. Each add(i + 3, null) lands at
										// the end, because the list holds exactly i + 3 entries at
										// that moment. With two types, each list ends with 5
										// entries.
										data_others.add(null);
										data_others.add(null);
										data_others.add(null);
										mAdapter_others.add(null);
										mAdapter_others.add(null);
										mAdapter_others.add(null);
										items_others.add(null);
										items_others.add(null);
										items_others.add(null);
										for(int i = 0; i < array.length(); i++){
											JSONObject json = array.getJSONObject(i);
											TypeModel areaType = TypeModel.setTypeModel(json);
											if(areaType != null){
												typeList.add(areaType);
											}
											data_others.add(i+3, null);
											mAdapter_others.add(i+3, null);
											items_others.add(i+3, null);
										}
										
										// Builds the tabs and pages on the UI thread.
										context.showAreaType();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 显示区服分类
	 */
	private void showAreaType(){
		// Rebuilds buttonList and grows the pager. It expects mViews to still hold the original
		// four pages, with the right edge at index 3.
		context.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(typeList != null && typeList.size() > 0 && mRadioGroup != null){
					buttonList = new ArrayList<RadioButton>();
					
					// Drops the old right edge so the type pages follow the all page directly;
					// getItemPosition then reports that view as gone.
					mViews.remove(3);
					for(int i = 0; i < typeList.size(); i++){
						TypeModel typeModel = typeList.get(i);
						if(typeModel != null){
							//动态生成按钮
							RadioButton button = (RadioButton)getLayoutInflater().inflate(getResources().getIdentifier("telrolia_type_radio", "layout", getPackageName()), null);
							button.setText(typeModel.getName());
							// The id 10000 + i lets onCheckedChanged map a checked id back to its
							// type index.
							button.setId(10000 + i);
							// Every type tab is rdo2 wide, which the offset formula rdo2 * (i + 2)
							// depends on.
							button.setWidth((int)getResources().getDimension(getResources().getIdentifier("telrolia_rdo2", "dimen", getPackageName())));
							buttonList.add(button);
							
							mRadioGroup.addView(button);
							
							//动态生成layout
							View layout = getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null);
							// Type page ids start at 20000, apart from the tab ids.
							layout.setId(20000 + i);
							mViews.add(layout);
						}
					}
					// A new blank right edge at index n + 3, where onPageSelected expects it.
					mViews.add(getLayoutInflater().inflate(getResources().getIdentifier("telrolia_area_layout_blank", "layout", getPackageName()), null));
					// Makes the pager re-read the count and positions so the new pages can be
					// reached.
					mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 加载区服
	 */
	private void loadArea(){
		//url
		final StringBuffer url = new StringBuffer();
		// Loads the first page of every list in one request.
		url.append(TelroliaConfig.grit).append("/operation/area/list.action").append("?");
		url.append("gameCode").append("=").append(TelroliaConfig.gameId);
		url.append("&").append("sessionId").append("=").append(User.sid);
		url.append("&").append("channelCode").append("=").append(TelroliaConfig.channel);
		url.append("&").append("clientType").append("=").append(TelroliaConfig.ctype);
		url.append("&").append("clientVersion").append("=").append(TelroliaConfig.version);
		// listType asks for lists 1, 2 and 3 at once. The reply is read under 'area', 'recommend'
		// and 'recent'.
		url.append("&").append("listType").append("=").append("1,2,3");
		url.append("&").append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
		url.append("&").append("currentPage").append("=").append(1);
		Log.i("ServerActivity.loadArea", "url=" + TelroliaConfig.grit + "/operation/area/list.action");
		
		new Thread(){
			public void run(){
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadArea", "result=" + result);
				if(result == null){
					Log.i("ServerActivity.loadArea", "读取分区列表失败");
					context.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					try {
						JSONObject obj_json = new JSONObject(result);
						
						int code = 0;
						if(obj_json.has("code")){
							code = obj_json.getInt("code");
						}
						
						if(code == Constants.HTTP_LINK_CODE_SUCCESS){
							if(obj_json.has("data")){
								//data
								JSONObject data = obj_json.getJSONObject("data");
								
								// Each section is replaced only when it is present. Its 'list' is
								// set even when the reply has no array, which leaves an empty
								// list. Its paging keys are set only when the reply includes them.
								if(data.has("area")){
									List<AreaModel> areaList = new ArrayList<AreaModel>();
									JSONObject area = data.getJSONObject("area");
									if(area.has("list")){
										JSONArray array = area.getJSONArray("list");
										if(array != null){
											for(int i = 0; i < array.length(); i++){
												JSONObject json = array.getJSONObject(i);
												AreaModel areaModel = AreaModel.setAreaModel(json);
												if(areaModel != null){
													areaList.add(areaModel);
												}
											}
										}
									}
									data_all.put("list", areaList);
									if(area.has("currentPage")){
										data_all.put("currentPage", area.getInt("currentPage"));
									}
									if(area.has("pageSize")){
										data_all.put("pageSize", area.getInt("pageSize"));
									}
									if(area.has("totalPage")){
										data_all.put("totalPage", area.getInt("totalPage"));
									}
									if(area.has("totalRecord")){
										data_all.put("totalRecord", area.getInt("totalRecord"));
									}
								}
								if(data.has("recommend")){
									List<AreaModel> areaList = new ArrayList<AreaModel>();
									JSONObject recommend = data.getJSONObject("recommend");
									if(recommend.has("list")){
										JSONArray array = recommend.getJSONArray("list");
										if(array != null){
											for(int i = 0; i < array.length(); i++){
												JSONObject json = array.getJSONObject(i);
												AreaModel areaModel = AreaModel.setAreaModel(json);
												if(areaModel != null){
													areaList.add(areaModel);
												}
											}
										}
									}
									data_recommend.put("list", areaList);
									if(recommend.has("currentPage")){
										data_recommend.put("currentPage", recommend.getInt("currentPage"));
									}
									if(recommend.has("pageSize")){
										data_recommend.put("pageSize", recommend.getInt("pageSize"));
									}
									if(recommend.has("totalPage")){
										data_recommend.put("totalPage", recommend.getInt("totalPage"));
									}
									if(recommend.has("totalRecord")){
										data_recommend.put("totalRecord", recommend.getInt("totalRecord"));
									}
								}
								// Only the first recent entry is kept. An absent or empty recent
								// section leaves recentArea as it was.
								if(data.has("recent")){
									JSONObject recent = data.getJSONObject("recent");
									if(recent.has("list")){
										JSONArray array = recent.getJSONArray("list");
										if(array != null && array.length() > 0){
											JSONObject json = array.getJSONObject(0);
											recentArea = AreaModel.setAreaModel(json);
										}
									}
								}
								
								// Runs whenever data was present, even if none of the sections
								// were, so the lists are rebuilt after every successful load.
								context.showArea();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 显示区服
	 */
	private void showArea(){
		// Refreshes both fixed lists and the recent row together after the servers load.
		context.runOnUiThread(new Runnable(){
			public void run() {
				showAreaRecommend();
				showAreaAll();
				showRecent();
			}
		});
	}
	
	/**
	 * 显示推荐列表
	 */
	private void showAreaRecommend(){
		// Rebinds the recommended page from data_recommend. It clears the shared rows, gives the
		// list view a new adapter over them, and then sends the rows built from the stored models
		// with arg1 = 1.
		context.runOnUiThread(new Runnable(){
			public void run() {
				// Page 1 of mViews is the recommended PullDownView; loadMore reaches the same
				// object through mViews when this tab is current.
				mPullDownView_recommend = (PullDownView)mViews.get(1);
				mPullDownView_recommend.setOnPullDownListener(context);
				mListView_recommend = mPullDownView_recommend.getListView();
				// Cleared before the adapter is made, so the list shows empty until the handler
				// fills it.
				items_recommend.clear();
				mAdapter_recommend = new SimpleAdapter(context, items_recommend, getResources().getIdentifier("telrolia_area_item", "layout", getPackageName()), new String[]{ "areaName", "areaImg" }, new int[]{ getResources().getIdentifier("telrolia_area_item_areaName", "id", getPackageName()), getResources().getIdentifier("telrolia_area_item_img", "id", getPackageName())});
				mListView_recommend.setAdapter(mAdapter_recommend);
				mListView_recommend.setOnItemClickListener(context);
				
				mPullDownView_recommend.enableAutoFetchMore(true, 1);
				mPullDownView_recommend.setShowFooter();
				mPullDownView_recommend.setHideHeader();
				// Missing paging fields count as 0, so before any load both are 0 and the footer
				// is hidden. After a load the footer is hidden when the current page equals the
				// total. For example, page 1 of 3 keeps the footer.
				int currentPage = ((Integer)(data_recommend.get("currentPage")==null?0:data_recommend.get("currentPage"))).intValue();
				int totalPage = ((Integer)(data_recommend.get("totalPage")==null?0:data_recommend.get("totalPage"))).intValue();
				if(currentPage == totalPage){
					mPullDownView_recommend.setHideFooter();
				}
				
				// The worker thread only posts straight back, so the rows are built on the UI
				// thread after the work already queued there.
				new Thread(new Runnable(){
					@Override
					public void run() {
						context.runOnUiThread(new Runnable(){
							public void run(){
								List<HashMap<String, Object>> list_area = new ArrayList<HashMap<String, Object>>();
								List<AreaModel> recommendList = (List<AreaModel>)data_recommend.get("list");
								if(recommendList != null && recommendList.size() > 0){
									for(int i = 0; i < recommendList.size(); i++){
										AreaModel areaModel = recommendList.get(i);
										if(areaModel != null){
											HashMap<String, Object> row = new HashMap<String, Object>();
											row.put("areaName", areaModel.getServerName());
											// Status picks the icon: 0 closed, 1 maintenance, 2
											// full, 3 busy, 4 fine. Any other value leaves areaImg
											// unset in the row.
											if(areaModel.getServerStatus() == 0){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_close_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 1){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_protect_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 2){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_full_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 3){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_busy_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 4){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_fine_icon", "drawable", getPackageName()));
											}
											list_area.add(row);
										}
									}
									
									// Nothing is sent for an empty list, so the rows cleared above
									// stay empty.
									Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					        		msg.obj = list_area;
					        		msg.arg1 = 1;
					        		msg.sendToTarget();
								}
							}
						});
					}
				}).start();
			}
		});
	}
	
	/**
	 * 显示全部列表
	 */
	private void showAreaAll(){
		// Same rebuild as showAreaRecommend, for the all page: it reads data_all and tags its rows
		// with arg1 = 2.
		context.runOnUiThread(new Runnable(){
			public void run() {
				mPullDownView_all = (PullDownView)mViews.get(2);
				mPullDownView_all.setOnPullDownListener(context);
				mListView_all = mPullDownView_all.getListView();
				items_all.clear();
				mAdapter_all = new SimpleAdapter(context, items_all, getResources().getIdentifier("telrolia_area_item", "layout", getPackageName()), new String[]{ "areaName", "areaImg" }, new int[]{ getResources().getIdentifier("telrolia_area_item_areaName", "id", getPackageName()), getResources().getIdentifier("telrolia_area_item_img", "id", getPackageName())});
				mListView_all.setAdapter(mAdapter_all);
				mListView_all.setOnItemClickListener(context);
				
				mPullDownView_all.enableAutoFetchMore(true, 1);
				mPullDownView_all.setShowFooter();
				mPullDownView_all.setHideHeader();
				int currentPage = ((Integer)(data_all.get("currentPage")==null?0:data_all.get("currentPage"))).intValue();
				int totalPage = ((Integer)(data_all.get("totalPage")==null?0:data_all.get("totalPage"))).intValue();
				if(currentPage == totalPage){
					mPullDownView_all.setHideFooter();
				}
				
				new Thread(new Runnable(){
					@Override
					public void run() {
						context.runOnUiThread(new Runnable(){
							public void run(){
								List<HashMap<String, Object>> list_area = new ArrayList<HashMap<String, Object>>();
								List<AreaModel> allList = (List<AreaModel>)data_all.get("list");
								if(allList != null && allList.size() > 0){
									for(int i = 0; i < allList.size(); i++){
										AreaModel areaModel = allList.get(i);
										if(areaModel != null){
											HashMap<String, Object> row = new HashMap<String, Object>();
											row.put("areaName", areaModel.getServerName());
											if(areaModel.getServerStatus() == 0){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_close_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 1){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_protect_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 2){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_full_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 3){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_busy_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 4){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_fine_icon", "drawable", getPackageName()));
											}
											list_area.add(row);
										}
									}
									
									Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
					        		msg.obj = list_area;
					        		msg.arg1 = 2;
					        		msg.sendToTarget();
								}
							}
						});
					}
				}).start();
			}
		});
	}
	
	/**
	 * 显示分区列表
	 */
	private void showAreaOthers(final int tmp_index){
		// tmp_index is the pager page, which is the type index + 3.
		final HashMap<String,Object> data = data_others.get(tmp_index);
		// No stored map means the type has no data yet. loadAreaOthers fetches page 1 and calls
		// back here once data_others holds it.
		if(data == null || data.size() == 0){
			TypeModel typeModel = typeList.get(tmp_index-3);
			if(typeModel != null){
				loadAreaOthers(typeModel.getId(), 1, tmp_index);
			}
		}else{
			// With data in hand, builds a new row list and adapter for the page and registers both
			// under the page index. It then fills them from the stored models.
			context.runOnUiThread(new Runnable(){
				public void run() {
					PullDownView mPullDownView_other = (PullDownView)mViews.get(tmp_index);
					mPullDownView_other.setOnPullDownListener(context);
					ListView mListView_other = mPullDownView_other.getListView();
					// A new empty row list each time, so when a tab is revisited the handler's
					// append refills it completely.
					List<HashMap<String, Object>> items_other = new ArrayList<HashMap<String, Object>>();
					SimpleAdapter mAdapter_other = new SimpleAdapter(context, items_other, getResources().getIdentifier("telrolia_area_item", "layout", getPackageName()), new String[]{ "areaName", "areaImg" }, new int[]{ getResources().getIdentifier("telrolia_area_item_areaName", "id", getPackageName()), getResources().getIdentifier("telrolia_area_item_img", "id", getPackageName())});
					mListView_other.setAdapter(mAdapter_other);
					mListView_other.setOnItemClickListener(context);

					mPullDownView_other.enableAutoFetchMore(true, 1);
					mPullDownView_other.setShowFooter();
					mPullDownView_other.setHideHeader();
					int currentPage = ((Integer)(data.get("currentPage")==null?0:data.get("currentPage"))).intValue();
					int totalPage = ((Integer)(data.get("totalPage")==null?0:data.get("totalPage"))).intValue();
					if(currentPage == totalPage){
						mPullDownView_other.setHideFooter();
					}
					
					// Must be registered before loadOtherData posts its rows; otherwise the
					// handler finds no adapter and drops them.
					mAdapter_others.set(tmp_index, mAdapter_other);
					items_others.set(tmp_index, items_other);
					loadOtherData(tmp_index);
				}
			});
		}
	}
	
	/**
	 * 查询分区内容
	 */
	private void loadOtherData(final int index){
		// As with the fixed lists, the thread only posts back, so rows are built on the UI thread
		// from data_others at index.
		new Thread(new Runnable(){
			@Override
			public void run() {
				context.runOnUiThread(new Runnable(){
					public void run(){
						List<HashMap<String, Object>> list_area = new ArrayList<HashMap<String, Object>>();
						HashMap<String,Object> data = data_others.get(index);
						if(data != null && data.size() > 0){
							List<AreaModel> otherList = (List<AreaModel>)data.get("list");
							if(otherList != null && otherList.size() > 0){
								for(int i = 0; i < otherList.size(); i++){
									AreaModel areaModel = otherList.get(i);
									if(areaModel != null){
										HashMap<String, Object> row = new HashMap<String, Object>();
										row.put("areaName", areaModel.getServerName());
										if(areaModel.getServerStatus() == 0){
											row.put("areaImg", getResources().getIdentifier("telrolia_service_close_icon", "drawable", getPackageName()));
										}else if(areaModel.getServerStatus() == 1){
											row.put("areaImg", getResources().getIdentifier("telrolia_service_protect_icon", "drawable", getPackageName()));
										}else if(areaModel.getServerStatus() == 2){
											row.put("areaImg", getResources().getIdentifier("telrolia_service_full_icon", "drawable", getPackageName()));
										}else if(areaModel.getServerStatus() == 3){
											row.put("areaImg", getResources().getIdentifier("telrolia_service_busy_icon", "drawable", getPackageName()));
										}else if(areaModel.getServerStatus() == 4){
											row.put("areaImg", getResources().getIdentifier("telrolia_service_fine_icon", "drawable", getPackageName()));
										}
										
										list_area.add(row);
									}
								}
								
								// arg1 is the page index the handler uses to find this page's rows
								// and adapter.
								Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				        		msg.obj = list_area;
				        		msg.arg1 = index;
				        		msg.sendToTarget();
							}
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * 加载其他分区
	 */
	private void loadAreaOthers(String type, int currentPage, final int tmp_index){
		//url
		final StringBuffer url = new StringBuffer();
		// Fetches one page of a single type's list; type is the TypeModel id, sent as listType.
		url.append(TelroliaConfig.grit).append("/operation/area/list.action").append("?");
		url.append("gameCode").append("=").append(TelroliaConfig.gameId);
		url.append("&").append("sessionId").append("=").append(User.sid);
		url.append("&").append("channelCode").append("=").append(TelroliaConfig.channel);
		url.append("&").append("clientType").append("=").append(TelroliaConfig.ctype);
		url.append("&").append("clientVersion").append("=").append(TelroliaConfig.version);
		url.append("&").append("listType").append("=").append(type);
		url.append("&").append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
		url.append("&").append("currentPage").append("=").append(currentPage);
		Log.i("ServerActivity.loadAreaOthers", "url=" + TelroliaConfig.grit + "/operation/area/list.action");
		
		new Thread(){
			public void run(){
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadAreaOthers", "result=" + result);
				if(result == null){
					Log.i("ServerActivity.loadAreaOthers", "读取分区列表失败");
					context.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					try {
						JSONObject obj_json = new JSONObject(result);
						
						int code = 0;
						if(obj_json.has("code")){
							code = obj_json.getInt("code");
						}
						
						if(code == Constants.HTTP_LINK_CODE_SUCCESS){
							if(obj_json.has("data")){
								//data
								JSONObject data = obj_json.getJSONObject("data");
								
								HashMap<String,Object> map = new HashMap<String,Object>();
								// This reply's list sits under 'type'. Without that key nothing is
								// stored, so the tab stays empty until it is selected again, which
								// fetches again.
								if(data.has("type")){
									List<AreaModel> areaList = new ArrayList<AreaModel>();
									JSONObject area = data.getJSONObject("type");
									if(area.has("list")){
										JSONArray array = area.getJSONArray("list");
										if(array != null){
											for(int i = 0; i < array.length(); i++){
												JSONObject json = array.getJSONObject(i);
												AreaModel areaModel = AreaModel.setAreaModel(json);
												if(areaModel != null){
													areaList.add(areaModel);
												}
											}
										}
									}
									map.put("list", areaList);
									if(area.has("currentPage")){
										map.put("currentPage", area.getInt("currentPage"));
									}
									if(area.has("pageSize")){
										map.put("pageSize", area.getInt("pageSize"));
									}
									if(area.has("totalPage")){
										map.put("totalPage", area.getInt("totalPage"));
									}
									if(area.has("totalRecord")){
										map.put("totalRecord", area.getInt("totalRecord"));
									}
									
									// Stored before the callback so showAreaOthers sees data and
									// takes its display branch instead of fetching again.
									data_others.set(tmp_index, map);
									context.showAreaOthers(tmp_index);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Back acts like the close button: it reports an exit and finishes, and the default back
	 * handling is not called.
	 */
	@Override
	public void onBackPressed() {
		SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_SERVER, Constants.CALLBACK_CODE_EXIT_SERVER, "关闭区服列表");
		TelroliaSDK.getController().sendMSG(callback);
		context.finish();
	}

	/**
	 * Runs inside showArea's UI-thread task, which the view lookups and visibility changes need.
	 */
	private void showRecent(){
		LinearLayout layout = (LinearLayout)findViewById(getResources().getIdentifier("telrolia_layout_recent", "id", getPackageName()));
		// No recent area hides the whole row.
		if(recentArea == null){
			if(layout != null){
				layout.setVisibility(View.GONE);
			}
		}else{
			if(layout != null){
				layout.setVisibility(View.VISIBLE);
				
				TextView areaName = (TextView)layout.findViewById(getResources().getIdentifier("telrolia_recent_area", "id", getPackageName()));
				ImageView areaImg = (ImageView)layout.findViewById(getResources().getIdentifier("telrolia_recent_img", "id", getPackageName()));
				
				if(areaName != null){
					areaName.setText(recentArea.getServerName());
					areaName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
					areaName.getPaint().setAntiAlias(true);//抗锯齿
				}
				if(areaImg != null){
					if(recentArea.getServerStatus() == 0){
						areaImg.setImageResource(getResources().getIdentifier("telrolia_service_close_icon", "drawable", getPackageName()));
					}else if(recentArea.getServerStatus() == 1){
						areaImg.setImageResource(getResources().getIdentifier("telrolia_service_protect_icon", "drawable", getPackageName()));
					}else if(recentArea.getServerStatus() == 2){
						areaImg.setImageResource(getResources().getIdentifier("telrolia_service_full_icon", "drawable", getPackageName()));
					}else if(recentArea.getServerStatus() == 3){
						areaImg.setImageResource(getResources().getIdentifier("telrolia_service_busy_icon", "drawable", getPackageName()));
					}else if(recentArea.getServerStatus() == 4){
						areaImg.setImageResource(getResources().getIdentifier("telrolia_service_fine_icon", "drawable", getPackageName()));
					}
				}
				
				// Tapping the recent row goes through the same status and version checks as a pick
				// from a list.
				layout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						clickArea(recentArea);
					}
				});
			}
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so messages are handled there, and the
	 * runOnUiThread calls inside run at once.
	 */
	public Handler mUIHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			final Object obj = msg.obj;
			final int index = msg.arg1;
    		switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					{
						context.runOnUiThread(new Runnable(){
							public void run() {
								if(obj != null){
									List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)obj;
									if(list != null && !list.isEmpty()){
										// Each message holds every row of its list, so it
										// replaces the rows: when the areas load quickly, both
										// showAreaRecommend calls (onCreate's and showArea's)
										// post the loaded rows.
										if(index==1){
											items_recommend.clear();
											items_recommend.addAll(list);
											mAdapter_recommend.notifyDataSetChanged();
										}else if(index==2){
											items_all.clear();
											items_all.addAll(list);
											mAdapter_all.notifyDataSetChanged();
										}else{
											// Type pages append instead. They rely on
											// showAreaOthers having registered a new empty list,
											// and a page with no registered list or adapter drops
											// the rows.
											List<HashMap<String,Object>> items_other = items_others.get(index);
											SimpleAdapter mAdapter_other = mAdapter_others.get(index);
											if(items_other != null && mAdapter_other != null){
												items_other.addAll(list);
												mAdapter_other.notifyDataSetChanged();
											}
										}
									}
								}
							}
						});
					}
					break;
				// A more message adds only the new rows after the existing ones, because loadMore
				// sends only the models it just parsed.
				case WHAT_DID_MORE:
					{
						context.runOnUiThread(new Runnable(){
							public void run(){
								if(obj != null){
									List<HashMap<String, Object>> list = (List<HashMap<String, Object>>)obj;
		                        	if(list==null||list.isEmpty()){
		                        		
		                        	}else{
		                        		if(index==1){
		                            		items_recommend.addAll(list);
		                            		mAdapter_recommend.notifyDataSetChanged();
			                            }else if(index==2){
			                            	items_all.addAll(list);
			                            	mAdapter_all.notifyDataSetChanged();
			                            }else{
			                            	List<HashMap<String,Object>> items_other = items_others.get(index);
											SimpleAdapter mAdapter_other = mAdapter_others.get(index);
											if(items_other != null && mAdapter_other != null){
												items_other.addAll(list);
												mAdapter_other.notifyDataSetChanged();
											}
			                            }
		                        	}
								}
							}
						});
					}
					break;
			}
		}
	};

	/**
	 * Pull-to-refresh does nothing; every list hides its header.
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * Runs loadMore off the UI thread; loadMore then starts its own thread for the request.
	 */
	@Override
	public void onMore() {
		new Thread(new Runnable(){
			public void run(){
				loadMore();
			}
		}).start();
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(){
		// Requests the page after the one stored for the current tab and merges the reply into
		// that tab's data.
		String currentView = "";
		String pageSize = "";
		int currentPage = 0;
		int iniPage = 1;
		// Recommended asks with listType 2 and all with 1, the same codes loadArea requests
		// together; a type tab asks with its type id.
		if(currentAreaLayout == 1){
			currentView = "2";
			// A missing currentPage counts as page 1.
			currentPage = (Integer)(data_recommend.get("currentPage")==null?Integer.valueOf(iniPage):data_recommend.get("currentPage"));
		}else if(currentAreaLayout == 2){
			currentView = "1";
			currentPage = (Integer)(data_all.get("currentPage")==null?Integer.valueOf(iniPage):data_all.get("currentPage"));
		}else{
			TypeModel classType = typeList.get(currentAreaLayout - 3);
			if(classType == null){
				return;
			}
			currentView = classType.getId();
			// A type whose map is still null keeps currentPage at 0, so page 1 is requested.
			HashMap<String,Object> data = data_others.get(currentAreaLayout);
			if(data != null){
				currentPage = (Integer)(data.get("currentPage")==null?Integer.valueOf(iniPage):data.get("currentPage"));
			}
		}
		// pageSize holds the page number to ask for, so a stored page 2 asks for page 3. The page
		// size actually sent is VALUE_PAGE_SIZE.
		pageSize = (currentPage + 1) + "";

		//url
		final StringBuffer url = new StringBuffer();
		url.append(TelroliaConfig.grit).append("/operation/area/list.action").append("?");
		url.append("gameCode").append("=").append(TelroliaConfig.gameId);
		url.append("&").append("sessionId").append("=").append(User.sid);
		url.append("&").append("channelCode").append("=").append(TelroliaConfig.channel);
		url.append("&").append("clientType").append("=").append(TelroliaConfig.ctype);
		url.append("&").append("clientVersion").append("=").append(TelroliaConfig.version);
		url.append("&").append("listType").append("=").append(currentView);
		url.append("&").append("pageSize").append("=").append(Constants.VALUE_PAGE_SIZE);
		url.append("&").append("currentPage").append("=").append(pageSize);
		Log.i("ServerActivity.loadMore", "url=" + TelroliaConfig.grit + "/operation/area/list.action");
		
		new Thread(){
			public void run(){
				String result = HttpUtil.get(url.toString(), null);
				Log.i("ServerActivity.loadMore", "result=" + result);
				if(result == null){
					Log.i("ServerActivity.loadMore", "读取分区列表失败");
					context.runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					try {
						JSONObject obj_json = new JSONObject(result);
						
						int code = 0;
						if(obj_json.has("code")){
							code = obj_json.getInt("code");
						}
						
						if(code == Constants.HTTP_LINK_CODE_SUCCESS){
							if(obj_json.has("data")){
								//data
								JSONObject data = obj_json.getJSONObject("data");
								
								// areaList gathers only this reply's models for the new rows. The
								// same models are also appended to the tab's stored list.
								List<AreaModel> areaList = new ArrayList<AreaModel>();
								JSONObject all = new JSONObject();
								HashMap<String,Object> data_all = new HashMap<String,Object>();
								// Chooses the reply section and target map by currentAreaLayout:
								// 'recommend' into data_recommend, 'area' into the data_all field,
								// 'type' into the type's entry of data_others. The local data_all
								// shadows the field and refers to the tab's own map.
								if(currentAreaLayout == 1){
									//推荐
									if(data.has("recommend")){
										all = data.getJSONObject("recommend");
										data_all = data_recommend;
									}
								}else if(currentAreaLayout == 2){
									//全部
									if(data.has("area")){
										all = data.getJSONObject("area");
										data_all = ServerActivity.this.data_all;
									}
								}else{
									//分区
									if(data.has("type")){
										all = data.getJSONObject("type");
										data_all = data_others.get(currentAreaLayout);
									}
								}
								// A section missing from the reply leaves a new empty map, and a
								// type with no stored data has a null entry; both start from
								// nothing. The write-back below then stores that map for the tab.
								if(data_all == null){
									data_all = new HashMap<String,Object>();
								}
								// Existing models are kept and the new ones appended, so the
								// stored list stays in step with the rows: row n, counting from 0,
								// matches model n.
								List<AreaModel> oldList = (List<AreaModel>)data_all.get("list");
								if(oldList == null){
									oldList = new ArrayList<AreaModel>();
								}
								int currentPage = 0;
								int totalPage = 0;
								if(all.has("list")){
									JSONArray array = all.getJSONArray("list");
									if(array != null){
										for(int i = 0; i < array.length(); i++){
											JSONObject json = array.getJSONObject(i);
											AreaModel areaModel = AreaModel.setAreaModel(json);
											if(areaModel != null){
												oldList.add(areaModel);
												areaList.add(areaModel);
											}
										}
									}
								}
								data_all.put("list", oldList);
								if(all.has("currentPage")){
									data_all.put("currentPage", all.getInt("currentPage"));
									currentPage = all.getInt("currentPage");
								}
								if(all.has("pageSize")){
									data_all.put("pageSize", all.getInt("pageSize"));
								}
								if(all.has("totalPage")){
									data_all.put("totalPage", all.getInt("totalPage"));
									totalPage = all.getInt("totalPage");
								}
								if(all.has("totalRecord")){
									data_all.put("totalRecord", all.getInt("totalRecord"));
								}
								
								// Writes the map back. For recommended and all it is normally the
								// same object already updated; for a type it fills a null entry.
								if(currentAreaLayout == 1){
									//推荐
									data_recommend = data_all;
								}else if(currentAreaLayout == 2){
									//全部
									ServerActivity.this.data_all = data_all;
								}else{
									//分区
									data_others.set(currentAreaLayout, data_all);
								}
								
								PullDownView pullDownView = (PullDownView)mViews.get(currentAreaLayout);
								pullDownView.notifyDidMore();
								
								// When the reply's page equals its total, as with page 3 of 3, the
								// footer is hidden so no further page is offered. Missing counters
								// are both 0 and hide it as well.
								if(currentPage == totalPage){
									context.runOnUiThread(new Runnable(){
										@Override
										public void run() {
											PullDownView pullDownView = (PullDownView)mViews.get(currentAreaLayout);
											pullDownView.setHideFooter();
										}
									});
								}
								
								// Rows are built and sent only for newly parsed models; an empty
								// page sends nothing.
								if(areaList != null && areaList.size() > 0){
									List<HashMap<String, Object>> list_area = new ArrayList<HashMap<String, Object>>();
									for(int i = 0; i < areaList.size(); i++){
										AreaModel areaModel = areaList.get(i);
										if(areaModel != null){
											HashMap<String, Object> row = new HashMap<String, Object>();
											row.put("areaName", areaModel.getServerName());
											if(areaModel.getServerStatus() == 0){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_close_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 1){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_protect_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 2){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_full_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 3){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_busy_icon", "drawable", getPackageName()));
											}else if(areaModel.getServerStatus() == 4){
												row.put("areaImg", getResources().getIdentifier("telrolia_service_fine_icon", "drawable", getPackageName()));
											}
											list_area.add(row);
										}
									}
									
									// WHAT_DID_MORE makes the handler append, tagged with the page
									// index.
									Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					        		msg.obj = list_area;
					        		msg.arg1 = currentAreaLayout;
					        		msg.sendToTarget();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Resolves a tapped row to its AreaModel from the current tab's stored list and hands it to
	 * clickArea.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		context.runOnUiThread(new Runnable(){
			public void run() {
				// This empty default remains only for a type page whose map is null, and the size
				// check below then skips it.
				List<AreaModel> areaList = new ArrayList<AreaModel>();
				if(currentAreaLayout == 1){
					areaList = (List<AreaModel>)data_recommend.get("list");
				}else if(currentAreaLayout == 2){
					areaList = (List<AreaModel>)data_all.get("list");
				}else{
					HashMap<String,Object> data = data_others.get(currentAreaLayout);
					if(data != null){
						areaList = (List<AreaModel>)data.get("list");
					}
				}
				
				if(areaList != null && areaList.size() > 0){
					// Rows are offset by one, so list position 1 maps to model 0. This depends on
					// rows and models being built in the same order from the same non-null models.
					AreaModel areaModel = areaList.get(position - 1);
					clickArea(areaModel);
				}
			}
		});
	}
}
