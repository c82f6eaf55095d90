/*
 * A standalone JUnit run in its own JVM that acts as a second LAN device. It binds DeviceHost to
 * peer.address and stores peer.share with a PAD device type in the "setting_infos" preferences. It
 * then creates ProviderRemoteService, which starts the share and the LAN from those settings. PEER
 * READY is printed only once the binder's getLanService is non-null, so a parent that reads it can
 * already find this device.
 */
package com.beltenor.base.lan;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * A second device on the LAN, run in its own process: the project's LAN service on the address
 * and share folder given as system properties "peer.address" and "peer.share", named by
 * "peer.model". It prints "PEER READY" and serves until its standard input closes (started by a
 * test), or for "peer.seconds" (started by the README's command).
 */
@RunWith(RobolectricTestRunner.class)
public class LanPeer {

	@Test
	public void serve() throws Exception {
		String share = System.getProperty("peer.share");
		// Its own model (peer.model), so that its LAN name is not the app's ("robolectric").
		ShadowBuild.setModel(System.getProperty("peer.model", "LanPeer"));
		DeviceHost.setUp(System.getProperty("peer.address"), new File(share));
		// The service starts the share and its LAN from its settings, on its own thread; the peer
		// is ready once its LAN is loaded.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", 0).edit().putString("shareDirectory", share)
				.putInt("deviceType", IgrsType.DeviceType.PAD.getTypeValue()).commit();
		// The binder is wrapped with asInterface, so the readiness check goes through the
		// service's own AIDL interface.
		IProviderExporterService base = IProviderExporterService.Stub.asInterface(Robolectric.setupService(ProviderRemoteService.class).onBind(null));
		// Polls every 100 ms with no limit; a parent bounds the wait by its own reading for PEER
		// READY.
		while (base.getLanService() == null)
			Thread.sleep(100);
		System.out.println("PEER READY");
		if (System.getProperty("peer.seconds") != null) {
			// Integer.getInteger reads the property as a number: 60 keeps the peer up for 60000
			// ms.
			Thread.sleep(1000L * Integer.getInteger("peer.seconds"));
			return;
		}
		while (System.in.read() != -1) {
		}
	}

	public static void main(String[] args) {
		// System.exit ends the JVM even if service threads are still running.
		JUnitCore.runClasses(LanPeer.class);
		System.exit(0);
	}
}
