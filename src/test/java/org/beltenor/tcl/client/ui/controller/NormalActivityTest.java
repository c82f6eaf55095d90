package org.beltenor.tcl.client.ui.controller;

import static org.beltenor.tcl.client.ui.controller.Controllers.*;

import org.beltenor.tcl.client.activity.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

	@Test
	public void controllerButtonOpensTheKeysWhichReachTheTvOverTheLan() throws Exception {
		start();
		NormalActivity screen = openFromMain();
		click(screen, R.id.keyUp, R.id.keyLeft, R.id.keyOk, R.id.keyBack, R.id.keyVolInc, R.id.keyHome);
		waitForTv(lan("KEY_UP"), lan("KEY_LEFT"), lan("KEY_OK"), lan("KEY_RETURNS"), lan("KEY_VOLUMEUP"), lan("KEY_HOME"));
		modeKeys(screen, new int[] { R.id.keyTV, R.id.keyBoard, R.id.keyMouse },
				TVActivity.class, KeyBordActivity.class, MouseActivity.class);
	}
}
