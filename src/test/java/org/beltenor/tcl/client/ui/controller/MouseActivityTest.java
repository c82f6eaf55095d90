package org.beltenor.tcl.client.ui.controller;

import static org.beltenor.tcl.client.ui.controller.Controllers.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.beltenor.tcl.client.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MouseActivityTest {

	@Test
	public void movesAndClicksReachTheTvOverTheLan() throws Exception {
		start();
		NormalActivity normal = openFromMain();
		normal.findViewById(R.id.keyMouse).performClick();
		MouseActivity screen = follow(normal, MouseActivity.class);
		View board = screen.findViewById(R.id.mouseBoard);
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 22, 7, 0));
		click(screen, R.id.mouseleft, R.id.mouseright);
		waitForTv(lan("REL_000c_fffd"), lan("KEY_LEFTMOUSEKEYS"), lan("KEY_RIGHTMOUSEKEYS"));
		modeKeys(screen, new int[] { R.id.keyNomal, R.id.keyTV, R.id.keyBoard },
				NormalActivity.class, TVActivity.class, KeyBordActivity.class);
	}
}
