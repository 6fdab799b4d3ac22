/*
 * Each test starts from a gamebox login with the toolbar requested at the left top corner. It then
 * drives the toolbar's views with synthetic touches and checks FloatToolkit's static fields. The
 * checks cover the roller toggling the box, the box's tap zones opening pages, a drag that snaps
 * and then half-hides, a layout measure, and exit removing the overlay.
 */
package com.telrolia.sdk.UI.floatToolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.SdkTestCase;
import com.telrolia.channel.gamebox.view.WebActivity;
import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.TelroliaConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;

/** The floating toolbar a gamebox login shows when the game asked for it. */
public class FloatToolkitTest extends SdkTestCase {

	@Before
	public void logInWithTheToolbar() {
		TelroliaSDK.setNeedFloatTool(true, Constants.CATSFloatToolLocation.CATSFloatToolLocation_LEFTANDTOP);
		initSdk();
		TelroliaSDK.getController().startLoginSDK(null);
		// Plays the login page, sending a login message with code 0 through JsBridge as the page
		// would.
		openPage().notify("{type:'login', code:'0', username:'hank', sid:'s9', token:'t9'}");
		await("loginDone 0");
		// Gives the main looper time for work the login posted, so the toolbar is attached before
		// a test starts.
		idle(1200);
	}

	/** Draws the view as the screen would, which places its parts. */
	private static void draw(View view) {
		// The bitmap only gives the canvas a size; nothing reads it back.
		view.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
	}

	private static void touch(View view, int action, float x, float y) {
		// Uses downTime 0, eventTime 0 and metaState 0; only the action and position matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void tap(View view, float x) {
		// y stays at 1, so a tap picks only a horizontal position.
		touch(view, MotionEvent.ACTION_DOWN, x, 1);
		touch(view, MotionEvent.ACTION_UP, x, 1);
	}

	@Test
	public void rollerOpensAndClosesTheBoxWhosePartsOpenTheirPages() {
		assertTrue(FloatToolkit.mParentView.isAttachedToWindow());
		assertFalse(FloatToolkit.isSelected);
		tap(FloatToolkit.mFloatRoller, 1);
		assertTrue(FloatToolkit.isSelected);
		assertEquals(View.VISIBLE, FloatToolkit.mFloatBox.getVisibility());
		assertEquals(FloatToolkit.BOX_W, FloatToolkit.mFloatBox.w);

		FloatToolkitBox box = FloatToolkit.mFloatBox;
		draw(box);
		// The left edge opens the web page, and open fails unless a WebActivity was started.
		tap(box, 1);
		open(game, WebActivity.class);
		tap(box, box.w / 2);
		assertEquals(TelroliaConfig.officalWEB, shadowOf(game).getNextStartedActivity().getDataString());
		tap(box, box.w - 1);
		Intent bbs = shadowOf(game).getNextStartedActivity();
		assertEquals(TelroliaConfig.officalBBS, bbs.getDataString());

		tap(FloatToolkit.mFloatRoller, 1);
		assertFalse(FloatToolkit.isSelected);
		assertEquals(View.GONE, FloatToolkit.mFloatBox.getVisibility());
	}

	@Test
	public void draggedRollerSnapsToTheNearEdgeThenHalfHides() {
		FloatToolkitView roller = FloatToolkit.mFloatRoller;
		draw(roller);
		touch(roller, MotionEvent.ACTION_DOWN, 1, 1);
		touch(roller, MotionEvent.ACTION_MOVE, 100, 200);
		// The window follows the finger so the roller's centre sits at y 200; for example, a
		// height of 60 gives 170.
		assertEquals(200 - roller.h / 2, FloatToolkit.wmParams.y);
		// Releasing at x 60 leaves the window at x 0, the left edge.
		touch(roller, MotionEvent.ACTION_UP, 60, 200);
		assertEquals(0, FloatToolkit.wmParams.x);

		// Advancing the looper clock 7 s runs the delayed work. FloatToolkit then holds a new
		// roller whose inner view is half the old width, for example 30 instead of 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertNotSame(roller, FloatToolkit.mFloatRoller);
		assertEquals(roller.w / 2, FloatToolkit.mFloatRoller.roller.getWidth());
	}

	@Test
	public void aChildWithoutAbsoluteParamsSitsAtTheOrigin() {
		FloatToolkitLayout layout = new FloatToolkitLayout(game);
		layout.addView(new View(game));
		// The first child keeps default params, yet the measured width comes out as the second
		// child's 40 alone.
		layout.addView(new View(game), new ViewGroup.LayoutParams(40, 20));
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(unspecified, unspecified);
		assertEquals(40, layout.getMeasuredWidth());
	}

	@Test
	public void exitDropsTheToolbar() {
		View overlay = FloatToolkit.mParentView;
		TelroliaSDK.exit();
		// The exit callback carries a null message.
		assertEquals("exit 0 null", await("exit"));
		assertNull(FloatToolkit.mParentView);
		assertFalse(overlay.isAttachedToWindow());
	}
}
