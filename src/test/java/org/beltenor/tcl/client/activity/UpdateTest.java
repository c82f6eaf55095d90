package org.beltenor.tcl.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltenor.base.common.StackProtocolCheck;

import java.io.File;

import org.beltenor.standin.UpdateStandin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check against the update stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final File held = new File(UpdateStandin.DEFAULT_DATA, "TVLink.apk");
	private UpdateStandin standin;
	private String address;

	@Before
	public void start() throws Exception {
		standin = UpdateStandin.start(new File(UpdateStandin.DEFAULT_DATA), 0);
		address = "http://127.0.0.1:" + standin.getPort();
	}

	@After
	public void stop() {
		standin.stop();
	}

	@Test
	public void versionCheckOffersOnlyANewerVersion() {
		StackProtocolCheck check = new StackProtocolCheck(address, "1.0", "TVLink");
		assertTrue(check.isCurrentVersionCheck());
		assertEquals("TVLink.apk", check.fileName);
		assertEquals(held.length(), check.fileSize);
		assertFalse(new StackProtocolCheck(address, "1.1", "TVLink").isCurrentVersionCheck());
	}
}
