package org.beltenor.tcl.client.ui.controller;

import static org.beltenor.tcl.client.ui.controller.Controllers.*;

import org.beltenor.tcl.client.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVActivityTest {

	@Test
	public void tvKeysReachTheTvOverTheLan() throws Exception {
		start();
		NormalActivity normal = openFromMain();
		normal.findViewById(R.id.keyTV).performClick();
		TVActivity screen = follow(normal, TVActivity.class);
		click(screen, R.id.key7, R.id.key0, R.id.p1, R.id.keyEPG, R.id.keysource);
		waitForTv(lan("KEY_7"), lan("KEY_0"), lan("KEY_CHANNELUP"), lan("KEY_EPG"), lan("KEY_SOURCES"));
		modeKeys(screen, new int[] { R.id.keyNomal, R.id.keyBoard, R.id.keyMouse },
				NormalActivity.class, KeyBordActivity.class, MouseActivity.class);
	}
}
