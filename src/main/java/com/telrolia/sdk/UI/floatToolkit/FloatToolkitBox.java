/*
 * Draws the expanded float toolbar as a custom View: a vertical blue gradient bar with rounded
 * ends and three icons for user center, official website and forum. It turns a touch into one of
 * three controller calls by its x position. The constructors load the icons by resource name, and
 * the three-argument one fixes the box size used by measuring and drawing. onDraw writes the
 * icons' left edges into usercenter_start, website_start and bbs_start, and onTouchEvent reads the
 * same fields, so the tap regions follow the last draw.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.telrolia.sdk.TelroliaSDK;

public class FloatToolkitBox extends View{
	private int bbs_start;
	private int usercenter_start;
	private int website_start;
	int loc_x =  0;
	Paint mPaint = new Paint();
	BitmapDrawable usercenter;
	BitmapDrawable web;
	BitmapDrawable bbs;
	int w;
	int h;
	RectF bounds;
	public FloatToolkitBox(Context context  ) {
		super(context);
		 // Each icon is looked up by name in the host app's package, and the cast requires it to
		 // be a bitmap drawable.
		 usercenter = (BitmapDrawable)context.getResources().getDrawable(context.getResources().getIdentifier("telrolia_usercenter", "drawable", context.getPackageName()));
		 web = (BitmapDrawable)context.getResources().getDrawable(context.getResources().getIdentifier("telrolia_web", "drawable", context.getPackageName()));
		 bbs = (BitmapDrawable)context.getResources().getDrawable(context.getResources().getIdentifier("telrolia_bbs", "drawable", context.getPackageName()));
	}
	/**
	 * Only this constructor sets w, h and bounds. With the one-argument constructor w stays 0 and
	 * onDraw draws nothing.
	 */
	public FloatToolkitBox(Context context  ,int w,int h) {
		this(context);
		this.w = w;
		this.h = h;
		bounds = new RectF();  
		bounds.left=0;  
		bounds.top=0;  
		bounds.right= w; 
		bounds.bottom= h;  
		System.out.println("box:w="+w);
		System.out.println("box:h="+h);
	}
	private  int measureHeight(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Without an exact size the preset h is used, capped by the parent's limit under AT_MOST.
		// For example, h=80 with AT_MOST 60 gives 60, while UNSPECIFIED gives 80.
		if (specMode != MeasureSpec.EXACTLY) {
			result = h;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		} else {
			result = specSize;
		}
		return result;
	}
	private  int measureWidth(int measureSpec) {
		int result = 0;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode != MeasureSpec.EXACTLY) {
			result = w;
			if (specMode == MeasureSpec.AT_MOST) {

				result = Math.min(result, specSize);
			}
		} else {
			result = specSize;
		}
		return result;
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// This guard also keeps bounds, which is null when w is 0, away from drawRoundRect.
		if(w !=0) { 
			if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_RIGHT){
				// With the box right of the roller, the strip is drawn on the left from 10 to h/2,
				// and the icons shift right by h/2. For example, h=80 gives loc_x=40.
				loc_x= h/2;
			}
			else
				loc_x = 0;
		mPaint.setStyle(Paint.Style.FILL);  
		// Vertical gradient over the height h, light at top and bottom and dark in the middle.
		LinearGradient lg=new LinearGradient(0,0,0,h,new int[]{Color.rgb(100, 142, 226),Color.rgb(36, 74, 148),Color.rgb(100, 142, 226)},new float[]{0,0.5f,1}, Shader.TileMode.REPEAT); 
		mPaint.setShader(lg); 
		mPaint.setAntiAlias(true);
		if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_RIGHT){
			// The plain rectangle squares off the corners on the roller's side. For example, h=80
			// and w=300 give x 10 to 40 for RIGHT and 260 to 290 otherwise.
			canvas.drawRect(10, 0, h/2, h, mPaint);
		}
	    else
	    	canvas.drawRect(w- h/2, 0, w-10 , h, mPaint);
		
		canvas.drawRoundRect(bounds, 27f,40f, mPaint);
		 
		Bitmap userCenterBitmap = usercenter.getBitmap();
        Bitmap webBitmap = web.getBitmap();
        Bitmap bbsBitmap = bbs.getBitmap();
     
        
        // Example with 60-pixel icons and loc_x 0: user center at 20, website at 30+60=90, forum
        // at 90+60=150. The website offset is built from the user-center width, not the website
        // width.
        usercenter_start = loc_x + (userCenterBitmap.getWidth()/3) ;
        website_start =  loc_x +  (userCenterBitmap.getWidth()/2) + userCenterBitmap.getWidth();
        bbs_start = loc_x +  (userCenterBitmap.getWidth()/2) + userCenterBitmap.getWidth()+ webBitmap.getWidth() ;
       
          canvas.drawBitmap(userCenterBitmap,usercenter_start, 0f,  null); 
          canvas.drawBitmap(webBitmap, website_start, 0f, null);
          canvas.drawBitmap(bbsBitmap, bbs_start, 0f, null);
		} 
	}
	 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if(event .getAction()== MotionEvent.ACTION_DOWN ){
			   // 得到点击事件的坐标  
		    float eventX = event.getX();  
		     // Regions are split only by left edges. Everything left of website_start, including
		     // the margin before the first icon, opens the user center, and everything from
		     // bbs_start rightward opens the forum.
		     if(eventX < website_start){
		    	 //点击了用户中心
		    	 TelroliaSDK.getController().openUserCenter( );
		     }
		    else if(eventX < bbs_start){
		    	//点击了官网
		    	 TelroliaSDK.getController().officialWebsite( );
		     }
		    else{
		    	// 点击了bbs
		    	 TelroliaSDK.getController().officialBBS( ); 
		     }
		}
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}
}
