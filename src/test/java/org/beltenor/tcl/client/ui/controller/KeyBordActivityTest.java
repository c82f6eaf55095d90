package org.beltenor.tcl.client.ui.controller;

import static org.beltenor.tcl.client.ui.controller.Controllers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBordActivityTest {

	@Test
	public void lettersShiftAndDigitsReachTheTvOverTheLanAndTheWan() throws Exception {
		start();
		NormalActivity normal = openFromMain();
		normal.findViewById(R.id.keyBoard).performClick();
		KeyBordActivity screen = follow(normal, KeyBordActivity.class);
		click(screen, R.id.keyA, R.id.keySHIFT, R.id.keyB, R.id.keyDigital, R.id.keyQ, R.id.keySpace);
		waitForTv(lan("KEY_A"), lan("KEY_LEFTSHIFT"), lan("KEY_BUP"), "param=igrs " + lan("KEY_1"), lan("KEY_SPACE"));
		modeKeys(screen, new int[] { R.id.keyNomal, R.id.keyTV, R.id.keyMouse },
				NormalActivity.class, TVActivity.class, MouseActivity.class);

		// The bound TV: the controller button refuses it, a screen already open sends to it over the WAN.
		normal = openFromMain();
		select(1, "d.tv.demo.0001");
		assertFalse(MainActivity.isLocalPlay);
		main.findViewById(R.id.control_btn).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		normal.findViewById(R.id.keyBoard).performClick();
		screen = follow(normal, KeyBordActivity.class);
		click(screen, R.id.keyC, R.id.keyDigital, R.id.keyW, R.id.keyEnter);
		waitForTv("value=\"KEY_C\"", "TV WAN http://www.vendor.example/partner from ", "KEY_2", "KEY_ENTER");
	}
}
