package org.beltenor.tcl.client.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void appStringsAndKeptIdsResolve() {
		assertEquals("OK", RuntimeEnvironment.getApplication().getString(R.string.buttonOK));
		assertEquals(0x7f0200e4, R.drawable.wan_device);
		assertEquals(0x7f02006c, com.beltenor.base.R.drawable.lan_device);
	}
}
