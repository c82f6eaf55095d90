package org.beltenor.tcl.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiverTest {
	@Test
	public void shareBroadcastReachesTheReceiver() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("org.beltenor.client.service.SHARECONTENT"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("revceive").size());
	}
}
