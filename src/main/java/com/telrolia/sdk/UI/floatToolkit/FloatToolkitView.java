/*
 * Draws the floating roller button of a toolkit overlay, lets the user drag it across the screen,
 * snaps it to an edge on release and toggles the attached box on a tap. It works through static
 * state on FloatToolkit: the window params, window manager, parent view, side orientation and
 * selection flag are changed here and pushed with updateViewLayout. Touch handling and
 * selectedRoller set the static needHide, isHide and lastEvent flags, and hideRoller reads them
 * six seconds later to shrink an idle roller to its half bitmap. onDraw must run before a drag,
 * since the hit rectangle used on ACTION_MOVE is built there.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telrolia.sdk.TelroliaSDK;

public class FloatToolkitView extends View{
	/**
	 * Unselected artwork; its size gives h and w, and resetRoller crops halves from it.
	 */
	BitmapDrawable bitmap_roller;
	/**
	 * Selected artwork, drawn while the box is open.
	 */
	BitmapDrawable bitmap_roller_s;
	int h;
	int w;
	int roll_w;
	int x;
	int y;
	int drawX;
	int drawY;
	/**
	 * Bitmap that onDraw paints, swapped between the full, selected and half-cropped images; it
	 * starts as the selected image.
	 */
	Bitmap roller;
	private boolean isMoving = false;
	/**
	 * Static, so shared by all instances: needHide arms the delayed hide, isHide records that the
	 * half roller is showing, and lastEvent stamps the newest drop or deselect so only the latest
	 * scheduled hide acts.
	 */
	private static boolean needHide = false;
	private static boolean isHide = false;
	private static long lastEvent = 0;
	/**
	 * Bitmap bounds at the origin, rebuilt in each onDraw; a move inside it is treated as jitter,
	 * not a drag.
	 */
	Rect rect;
	
	public FloatToolkitView(Context context) {
    	super(context);
    	bitmap_roller = (BitmapDrawable)context.getResources().getDrawable(context.getResources().getIdentifier("telrolia_float_b", "drawable", context.getPackageName()));
    	bitmap_roller_s = (BitmapDrawable)context.getResources().getDrawable(context.getResources().getIdentifier("telrolia_float_b_s", "drawable", context.getPackageName()));
    	
    	h = bitmap_roller.getBitmap().getHeight();
    	roll_w = bitmap_roller.getBitmap().getWidth();
    	w = bitmap_roller.getBitmap().getWidth();
    	roller = bitmap_roller_s.getBitmap();
	}
	
	/**
	 * Schedules a check six seconds ahead on the parent view. It acts only if hiding is still
	 * armed, the roller is not already half, and no newer event has replaced lastTime: after a
	 * drop at time T and another two seconds later, the first check sees a changed lastEvent and
	 * does nothing.
	 */
	private void hideRoller(final long lastTime){
		FloatToolkit.mParentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("FloatToolKitView.hideRoller", "needHide=" + needHide);
				if(needHide && !isHide && lastEvent == lastTime){
					Log.i("FloatToolKitView.hideRoller","FloatToolkit.FloatToolkit_Orientation=" + FloatToolkit.FloatToolkit_Orientation);
					if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
						FloatToolkit.showHalfLeftRoller();
					}else{
						FloatToolkit.showHalfRightRoller();
					}
					isHide = true;
					FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
				}
			}
		},6*1000);
	}

	/**
	 * AT_MOST caps the bitmap height at the offered size (h 80 with a limit of 60 gives 60),
	 * EXACTLY takes the offered size, and UNSPECIFIED falls back to h.
	 */
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result;

		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(h, specSize);
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = h;
		}
		return result;
	}

	/**
	 * Same rule as measureHeight, applied to the bitmap width w.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result;

		if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(w, specSize);
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = w;
		}
		return result;
	}
	
	/**
	 * Puts the parent window at x 0 for the right orientation and at the full screen width for the
	 * left; any other orientation value leaves x as it is.
	 */
	private void resetRollerPosition(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		TelroliaSDK.getContext().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenwidth = displayMetrics.widthPixels;
		if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_RIGHT){
			FloatToolkit.wmParams.x = 0;
		}else if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
			FloatToolkit.wmParams.x = screenwidth;
		}
		FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(roller, drawX, drawY, null);
		// Kept at the bitmap's own size, not offset by drawX, so hit testing always starts at the
		// view's origin.
		rect = new Rect(0, 0, roller.getWidth(), roller.getHeight());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Because resetRollerPosition follows, each measure pass also snaps the window back to the
     * edge of the current orientation.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		resetRollerPosition();
	}
    
    public boolean onTouchEvent(MotionEvent event) {
    	// The method always returns true so this view keeps receiving the rest of the gesture.
    	super.onTouchEvent(event);
    	DisplayMetrics dm = new DisplayMetrics();
    	TelroliaSDK.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenwidth = dm.widthPixels;
		// A release after a drag snaps and schedules a hide; a release with no drag counts as a
		// tap and toggles the box.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(isMoving){
				isMoving = false;
				if(!FloatToolkit.isSelected){
					needHide = true;
				}
				// A drop on the near half snaps to that edge: left with the box on the right, right
				// with the box on the left. A drop on the far half calls OrientationInformChange
				// instead.
				if ( FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_RIGHT ) {
					if(event.getRawX()>screenwidth/2) {
						FloatToolkit.OrientationInformChange();
					}
					else
						FloatToolkit.wmParams.x = 0;
				}else if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
					if(event.getRawX()<screenwidth/2) {
						FloatToolkit.OrientationInformChange();
					}
					else
						FloatToolkit.wmParams.x = screenwidth;
				}
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
				// Stamping lastEvent here makes any earlier pending hide stale.
				lastEvent = System.currentTimeMillis();
				hideRoller(lastEvent);
			}else{
				selectedRoller();
			}
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// Moves that stay within the bitmap bounds are ignored, so small jitter during a tap
			// does not start a drag.
			if(!rect.contains((int)event.getX(), (int)event.getY())){
				if(isHide){
					// Forcing isSelected true lets selectedRoller flip it back to false, which
					// restores the full bitmap and closes the box.
					FloatToolkit.isSelected = true;
					selectedRoller();
				}
				needHide = false;
				isHide = false;
				isMoving = true;
				int rawX = (int)event.getRawX();
				if(!FloatToolkit.isSelected){
					// Centres the roller under the finger: rawX 300 with w 80 puts x at 260. While
					// the box is open x is shifted left by BOX_SHOW_W as well.
					FloatToolkit.wmParams.x = rawX-w/2;
				}else{
					FloatToolkit.wmParams.x = rawX-FloatToolkit.BOX_SHOW_W-w/2;
				}
				
				FloatToolkit.wmParams.y = (int)event.getRawY()-h/2;
				//更新浮动窗口位置参数
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
			}
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			// A new touch disarms any pending hide, since the runnable checks needHide only when
			// it fires.
			needHide = false;
		}
		return true;
	}
	
	/**
	 * Replaces the drawn bitmap with one half of the unselected image, the half chosen by
	 * orientation.
	 */
	public void resetRoller(){
		roller = bitmap_roller.getBitmap();
		if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
			// With the box on the left it keeps the left half and draws it shifted right by its own
			// width. An 80 px bitmap gives a 40 px crop drawn at x 40.
			roller = Bitmap.createBitmap(roller, 0, 0, roller.getWidth()/2, roller.getHeight());
			drawX = roller.getWidth();
		} else {
			// With the box on the right it keeps the right half and draws it at the current drawX.
			roller = Bitmap.createBitmap(roller, roller.getWidth()/2, 0, roller.getWidth()/2, roller.getHeight());
		}
	}
	
	public void selectedRoller(){
		// drawX is cleared because the selected and full bitmaps both draw from the origin. This
		// undoes the offset that resetRoller sets for a box on the left.
		drawX = 0;
		// Each call flips the selection, so a tap opens a closed box and closes an open one.
		FloatToolkit.isSelected = !FloatToolkit.isSelected;
		// Closing shows the full bitmap, arms the hide, plays the reverse animation, removes the
		// box and schedules the six-second check; both sides use the right layout params for the
		// roller here.
		if(!FloatToolkit.isSelected){
			roller = bitmap_roller.getBitmap();
			needHide = true;
			if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
				this.startAnimation(FloatToolkit.back_rotateAnimation);
				FloatToolkit.mFloatBox.setVisibility(View.GONE);
				FloatToolkit.RemoveLeftLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
			}else{
				this.startAnimation(FloatToolkit.back_rotateAnimation);
				FloatToolkit.mFloatBox.setVisibility(View.GONE);
				FloatToolkit.RemoveRightLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
			}
			lastEvent = System.currentTimeMillis();
			hideRoller(lastEvent);
		}else{
			// Opening shows the selected bitmap, cancels any hide, plays the forward animation,
			// re-adds the box on the current side and refreshes the window.
			roller = bitmap_roller_s.getBitmap();
			needHide = false;
			isHide = false;
			if(FloatToolkit.FloatToolkit_Orientation == FloatToolkit.FloatToolkit_Orientation_LEFT){
				this.startAnimation(FloatToolkit.rotateAnimation);
				FloatToolkit.mFloatBox.setVisibility(View.VISIBLE);
				FloatToolkit.ReaddLeftLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_left_layoutparams);
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
			}else{
				this.startAnimation(FloatToolkit.rotateAnimation);
				FloatToolkit.mFloatBox.setVisibility(View.VISIBLE);
				FloatToolkit.ReaddRightLayoutBox();
				FloatToolkit.mParentView.updateViewLayout(FloatToolkit.mFloatRoller, FloatToolkit.roller_right_layoutparams);
				FloatToolkit.mWindowManager.updateViewLayout(FloatToolkit.mParentView, FloatToolkit.wmParams);
			}
		}
	}
}
