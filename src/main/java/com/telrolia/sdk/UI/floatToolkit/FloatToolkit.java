/*
 * Keeps one floating toolkit overlay on the current Activity's window: a FloatToolkitLayout parent
 * holding a FloatToolkitBox and a FloatToolkitView roller, added through WindowManager with one
 * shared wmParams. createFloatView must run first. On its first add it calls initial(), which
 * sizes everything from a drawable's width and builds the child offsets and animations, then picks
 * a side from the start x and attaches the window. The other methods work on the same static
 * fields to swap the children between sides, drop or re-add the box, or rebuild the parent around
 * the roller alone. exit() detaches the window so the cycle can start again.
 */
package com.telrolia.sdk.UI.floatToolkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.Constants;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FloatToolkit{
    /**
     * Taken from createFloatView on the first add only; OrientationInformChange reads it to choose
     * the roller's offset when flipping to LEFT.
     */
    public static boolean isSelected = true;
    /**
     * LEFT is used when the window is anchored on the right half (roller at the right end, box
     * opening leftward) and RIGHT when anchored at x = 0; the current value stays 0 until the
     * first createFloatView.
     */
    public static final int FloatToolkit_Orientation_LEFT                                    = 1 ;
    public static final int FloatToolkit_Orientation_RIGHT                                   = 2 ;
    public static int FloatToolkit_Orientation                                               = 0 ;
    //引导球大小和工具箱长宽和伸展时显示像素和伸展时下层view长宽
    public static int Roller_SIZE,BOX_W,BOX_SHOW_W,Toolkit_W,Toolkit_H ;
    /**
     * Filled by initial() from densityDpi; the 160 below is the Android baseline density.
     */
    public static       int         Device_DPI            = 0 ;
    public final static int         Device_StandardDPI    = 160 ;
    private final static String     TAG                   = "FloatService";
    /**
     * In milliseconds, shared by all six animations built in initial().
     */
    public final static int         ANIMATION_DURATION    = 100;
    static WindowManager  mWindowManager        = null;
    public      static ViewGroup mParentView            = null;//主布局
    static FloatToolkitView mFloatRoller           = null;//引导球区域
    static FloatToolkitBox mFloatBox              = null;//工具箱layer
    /**
     * A single instance that every method here changes and hands back to the same WindowManager.
     */
    static WindowManager.LayoutParams wmParams = null;
    public      static ScaleAnimation      left_scaleAnimation     = null , left_back_scaleAnimation = null ,
                                           right_scaleAnimation    = null , right_back_scaleAnimation= null ;
    public      static RotateAnimation     rotateAnimation         = null , back_rotateAnimation     = null ;
    public      static Animation.AnimationListener  aniListener    = null ;
    /**
     * Created once in initial() and kept across exit(), so a later initial() reuses offsets
     * computed from the first Roller_SIZE.
     */
    public      static AbsoluteLayout.LayoutParams  roller_left_layoutparams  = null ,
                                                    box_left_layoutparams     = null ,
                                                    roller_right_layoutparams = null ,
                                                    box_right_layoutparams    = null ;




    /**
     * When a parent already exists, location, x, y and isSelect are ignored and only the hosting
     * WindowManager is checked.
     */
    public static void createFloatView(Constants.CATSFloatToolLocation location, final int x, final int y , boolean isSelect){
        Activity context = TelroliaSDK.getContext() ;
        if( mParentView != null ){
            //update WindowManager
            WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Reference comparison: a different Activity gives a different WindowManager, so the
            // view is removed from the old one before the same parent and wmParams are added to
            // the new one, since a view can be attached to only one window.
            if( w != mWindowManager ){
                mWindowManager.removeViewImmediate( mParentView ) ;
                mWindowManager = w ;
                mWindowManager.addView( mParentView , wmParams ) ;
            }
        }else{
            // initial() must run before the switch below, which reads Roller_SIZE.
            FloatToolkit.isSelected = isSelect ;
            //first add
            initial();
            //display getSize
            DisplayMetrics metric = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int mainW = 0 , mainH = 0 ;
            int InX = x ,InY = y ;
            mainW = metric.widthPixels;     // 屏幕宽度（像素）
            mainH = metric.heightPixels;   // 屏幕高度（像素）
            // RANDOM keeps the caller's x and y. With a 1080x1920 screen and Roller_SIZE 90,
            // LEFTANDMIDDLE gives InX 0, InY 960 - 90 = 870, and RIGHTANDBOTTOM gives InX 1080,
            // InY 1830.
            if( location != Constants.CATSFloatToolLocation.CATSFloatToolLocation_RANDOM ) {
                switch ( location ) {
                    case CATSFloatToolLocation_LEFTANDTOP:
                        InX = InY = 0 ;
                        break;
                    case CATSFloatToolLocation_LEFTANDMIDDLE:
                        InX = 0 ;
                        InY = mainH / 2  - Roller_SIZE;
                        break;
                    case CATSFloatToolLocation_LEFTANDBOTTOM:
                        InX = 0 ;
                        InY = mainH - Roller_SIZE ;
                        break;
                    case CATSFloatToolLocation_RIGHTANDTOP:
                        InX = mainW ;
                        InY = 0 ;
                        break;
                    case CATSFloatToolLocation_RIGHTANDMIDDLE:
                        InX = mainW ;
                        InY = mainH / 2  - Roller_SIZE;
                        break;
                    case CATSFloatToolLocation_RIGHTANDBOTTOM:
                        InX = mainW ;
                        InY = mainH - Roller_SIZE ;
                        break;
                }
            }
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Log.i(TAG, "mWindowManager--->" + mWindowManager);
            wmParams = new WindowManager.LayoutParams();
            //应用窗口类型
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            //背景透明
            wmParams.format = PixelFormat.TRANSLUCENT;
            //不获得焦点，不拦截touch区域外触摸事件
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            wmParams.y = InY;

            // InX only picks the side and never becomes the window x: at or past mid-screen (the
            // RIGHT presets use mainW) the window goes to mainW - Toolkit_W, e.g. 1080 - 400 =
            // 680, with orientation LEFT; otherwise to 0 with RIGHT.
            if( InX >=  mainW / 2 ){
                //左侧显示
                FloatToolkit_Orientation = FloatToolkit_Orientation_LEFT;
                wmParams.x = mainW - Toolkit_W;
            }else {
                wmParams.x = 0 ;
                FloatToolkit_Orientation = FloatToolkit_Orientation_RIGHT;
            }


            // 设置悬浮窗口长宽数据
            //注意，这里的width和height均使用px而非dp
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            mFloatRoller = new FloatToolkitView( context );
            mFloatBox = new FloatToolkitBox( context , BOX_W , Roller_SIZE );


            mParentView = new FloatToolkitLayout( context );
            mParentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
                    .WRAP_CONTENT));
            if( FloatToolkit_Orientation == FloatToolkit_Orientation_LEFT ){
                OrientationLeftLayout();
            }else OrientationRightLayout() ;

            // Box at index 0 and roller at index 1, so the roller draws above the box where the
            // RIGHT layout overlaps them.
            resetChildView();

            // With no layout transition, removeAllViews and addView take effect at once instead of
            // animating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mParentView.setLayoutTransition(null);
            }
            // 显示myFloatView图像
            mWindowManager.addView( mParentView, wmParams);
            // Reads mFloatRoller when it runs a second later, so a roller swapped in by
            // showHalf*Roller meanwhile is the one selected.
            mParentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatToolkit.mFloatRoller.selectedRoller();
                }
            } , 1000 );
        }
    }

    /**
     * Flips the side and moves the window to mainW for LEFT or 0 for RIGHT; if isSelected is false
     * the roller is put back at x = 0 right after OrientationLeftLayout placed it at the right
     * end.
     */
    public static void OrientationInformChange(){
        FloatToolkit_Orientation = FloatToolkit_Orientation == FloatToolkit_Orientation_LEFT ?
                FloatToolkit_Orientation_RIGHT : FloatToolkit_Orientation_LEFT ;
        //获取屏幕宽
        DisplayMetrics dm = new DisplayMetrics();
        TelroliaSDK.getContext().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int    mainW = dm.widthPixels;
        if( FloatToolkit_Orientation == FloatToolkit_Orientation_LEFT ){
            OrientationLeftLayout();
            wmParams.x = mainW ;
            if( isSelected == false )mFloatRoller.setLayoutParams(roller_right_layoutparams);
            else mFloatRoller.setLayoutParams(roller_left_layoutparams);
        }else{
            wmParams.x = 0 ;
            OrientationRightLayout();
        }
        mWindowManager.updateViewLayout(mParentView, wmParams);
    }
    /**
     * Roller at Toolkit_W - Roller_SIZE (310 when Roller_SIZE is 90) and box from x = 0, so the
     * box opens to the left.
     */
    public static void OrientationLeftLayout(){
        mFloatRoller.setLayoutParams( roller_left_layoutparams );
        mFloatBox.setLayoutParams( box_left_layoutparams );
    }
    /**
     * Roller at x = 0 and box starting Roller_SIZE / 3 in (30 for 90), so the box opens right and
     * its start lies under the roller.
     */
    public static void OrientationRightLayout(){
        mFloatRoller.setLayoutParams( roller_right_layoutparams );
        mFloatBox.setLayoutParams( box_right_layoutparams );
    }



    /**
     * The old parent is emptied first because a child still in one parent cannot be added to
     * another; the window moves right by BOX_SHOW_W, e.g. 680 to 990, and is re-added since the
     * parent object is new.
     */
    public static void RemoveLeftLayoutBox(){
        mParentView.removeAllViews();
        mWindowManager.removeViewImmediate(mParentView);

        mParentView = new FloatToolkitLayout( TelroliaSDK.getContext() );
        mParentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

        mParentView.addView(mFloatRoller , 0 );
        wmParams.x = wmParams.x + BOX_SHOW_W;
        mWindowManager.addView(mParentView, wmParams);


    }
    /**
     * Same parent and position: passes 0 into mFloatBox.w, remeasures, and pushes wmParams so the
     * window size is recomputed.
     */
    public static void RemoveRightLayoutBox(){
        resetWindowSizeByBox( 0 ) ;
        mWindowManager.updateViewLayout( mParentView , wmParams ) ;
    }

    /**
     * Takes back RemoveLeftLayoutBox's BOX_SHOW_W shift; the new x reaches the screen only when
     * wmParams is next passed to updateViewLayout, such as the one aniListener posts.
     */
    public static void ReaddLeftLayoutBox(){
        resetChildView();
        mFloatBox.w = BOX_W;
        wmParams.x = wmParams.x - BOX_SHOW_W ;
        OrientationLeftLayout();
    }
    /**
     * No x change here, since the RIGHT side stays anchored at x = 0.
     */
    public static void ReaddRightLayoutBox(){
        resetChildView();
        resetWindowSizeByBox( BOX_W );
        OrientationRightLayout();
    }

    /**
     * Touches neither the child list nor the window: only mFloatBox.w and the roller's offset.
     */
    public static void onlyLeftOrientationLayout(){
        mFloatBox.w = 0 ;
        mFloatRoller.setLayoutParams( roller_right_layoutparams ) ;
    }


    /**
     * UNSPECIFIED on both axes lets FloatToolkitLayout take its children's full bounding box with
     * no cap or TOO_SMALL flag; the window picks the size up at the caller's updateViewLayout.
     */
    public static void resetWindowSizeByBox( int w ){
        mFloatBox.w = w;
        mParentView.measure( View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private static void initial() {
        aniListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the box remeasure and window update run on the UI thread after the
                // animation callback returns.
                mParentView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFloatBox.onMeasure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        mWindowManager.updateViewLayout(mParentView, wmParams);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        Activity context = TelroliaSDK.getContext() ;
        DisplayMetrics dm1 = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm1);
        Device_DPI =    dm1.densityDpi;
        // Every size derives from this bitmap's width in pixels; the resource must be a bitmap
        // drawable for the cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources()
                .getDrawable(context.getResources().
                        getIdentifier( "telrolia_float_b_s","drawable",context.getPackageName() ));
        Roller_SIZE = bitmapDrawable.getBitmap().getWidth();
        // With a 90 px bitmap: BOX_W 370, Toolkit_H 90, Toolkit_W 400, BOX_SHOW_W 370 - 180 / 3 =
        // 310; multiplying before dividing means 91 gives 182 / 3 = 60.
        BOX_W = Roller_SIZE * 4 + 10 ;
        Toolkit_H = Roller_SIZE ;
        Toolkit_W = BOX_W + Roller_SIZE / 3 ;
        BOX_SHOW_W = BOX_W - Roller_SIZE * 2 / 3 ;
        if(roller_left_layoutparams == null)
            roller_left_layoutparams =
                    new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                                                  WindowManager.LayoutParams.WRAP_CONTENT,
                                                  Toolkit_W - Roller_SIZE ,
                                                  0 ) ;
        if(box_left_layoutparams == null)
            box_left_layoutparams =
                    new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            0,
                            0 ) ;
        if(roller_right_layoutparams == null)
            roller_right_layoutparams =
                    new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            0,
                            0 ) ;
        if(box_right_layoutparams == null)
            box_right_layoutparams =
                    new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            Roller_SIZE / 3  ,
                            0 ) ;

        // Full turns about the view centre, forward and back; setFillAfter keeps the end
        // transform.
        if( rotateAnimation == null ) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration( ANIMATION_DURATION );
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setAnimationListener( aniListener );
        }

        if( back_rotateAnimation == null ) {
            back_rotateAnimation = new RotateAnimation(360,0 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            back_rotateAnimation.setDuration( ANIMATION_DURATION );
            back_rotateAnimation.setFillAfter( true );
            back_rotateAnimation.setAnimationListener( aniListener );
        }

        // The four scales change only x, shrinking to zero width or growing back, pivoting on the
        // bottom-right corner; left and right versions take identical arguments.
        if( left_scaleAnimation == null ){
            left_scaleAnimation = new ScaleAnimation(1.0F, 0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            left_scaleAnimation.setDuration( ANIMATION_DURATION );
            left_scaleAnimation.setFillAfter( true );
        }

        if( left_back_scaleAnimation == null ){
            left_back_scaleAnimation = new ScaleAnimation(0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            left_back_scaleAnimation.setDuration( ANIMATION_DURATION );
            left_back_scaleAnimation.setFillAfter( true );
        }

        if( right_scaleAnimation == null ){
            right_scaleAnimation = new ScaleAnimation(1.0F, 0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            right_scaleAnimation.setDuration( ANIMATION_DURATION );
            right_scaleAnimation.setFillAfter( true );
        }

        if( right_back_scaleAnimation == null ){
            right_back_scaleAnimation = new ScaleAnimation(0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            right_back_scaleAnimation.setDuration( ANIMATION_DURATION );
            right_back_scaleAnimation.setFillAfter( true );
        }

    }

    /**
     * Takes the overlay off the window and drops the references, so the next createFloatView takes
     * the first-add path and runs initial() again.
     */
    public static void exit(){
        if( mParentView != null && mParentView.isAttachedToWindow() ){
            mWindowManager.removeViewImmediate( mParentView ) ;
        }
        mWindowManager = null ;
        mParentView = null ;
    }


    /**
     * Leaves exactly two children; mParentView must already exist, so this only works after
     * createFloatView.
     */
    public static void resetChildView(){
        mParentView.removeAllViews();
        mParentView.addView(mFloatBox, 0) ;
        mParentView.addView(mFloatRoller, 1);
    }

    /**
     * Like RemoveLeftLayoutBox, but a new roller reset through resetRoller() replaces the one in
     * mFloatRoller.
     */
    public static void showHalfLeftRoller(){
        mParentView.removeAllViews();
        mWindowManager.removeViewImmediate(mParentView);

        mParentView = new FloatToolkitLayout( TelroliaSDK.getContext() );
        mParentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        mFloatRoller = new FloatToolkitView(TelroliaSDK.getContext()) ;
        mFloatRoller.resetRoller();
        mParentView.addView(mFloatRoller , 0 );
        wmParams.x = wmParams.x + BOX_SHOW_W;
        mWindowManager.addView(mParentView, wmParams);
    }
    /**
     * Right-side twin of showHalfLeftRoller: the window returns to x = 0 instead of moving by
     * BOX_SHOW_W.
     */
    public static void showHalfRightRoller(){
        mParentView.removeAllViews();
        mWindowManager.removeViewImmediate(mParentView);

        mParentView = new FloatToolkitLayout( TelroliaSDK.getContext() );
        mParentView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        mFloatRoller = new FloatToolkitView(TelroliaSDK.getContext()) ;
        mFloatRoller.resetRoller();
        mParentView.addView(mFloatRoller , 0 );
        wmParams.x = 0 ;
        mWindowManager.addView(mParentView, wmParams);
    }

}
