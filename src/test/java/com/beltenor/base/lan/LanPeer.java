package com.beltenor.base.lan;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A second device on the LAN, run in its own process: the project's LAN service on the address
 * and share folder given as system properties "peer.address" and "peer.share". It prints
 * "PEER READY" and serves until its standard input closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPeer {

	@Test
	public void serve() throws Exception {
		String share = System.getProperty("peer.share");
		DeviceHost.setUp(System.getProperty("peer.address"), new File(share));
		// The service's own LAN start stays off, so that the peer announces one device, this one.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", 0).edit()
				.putBoolean("autoLanBootStart", false).commit();
		IgrsBaseLanService lan = new IgrsBaseLanService(Robolectric.setupService(ProviderRemoteService.class));
		lan.startProxySharingDirectory(share);
		lan.startInitComponent(IgrsType.DeviceType.PAD);
		System.out.println("PEER READY");
		while (System.in.read() != -1) {
		}
	}

	public static void main(String[] args) {
		JUnitCore.runClasses(LanPeer.class);
		System.exit(0);
	}
}
