/*
 * A standalone JUnit run that WanSdkTest launches in a child JVM, where it logs the SDK in as a
 * second account and reacts to what the test sends. The system properties peer.share and
 * peer.inbox name the folder it serves and the folder that puts land in. Every event it sees is
 * printed to standard output, and the parent reads that output line by line. The printed formats
 * are therefore exactly what the parent's assertions match. Message listeners answer at once
 * through the same IgrsApplication proxy.
 */
package com.beltenor.base.android;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.android.factory.IgrsApplicationFactory;
import com.beltenor.base.android.factory.IgrsCoreFactory;
import com.beltenor.base.android.factory.IgrsFileTransferRequest;
import com.beltenor.base.android.factory.IgrsResourceFactory;
import com.beltenor.base.android.factory.IgrsVideoFactory;
import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsP2pListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.util.IgrsType;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other client, run in its own process: the SDK logged in as bobby on device
 * d.test.lephone.20110406, sharing the folder "peer.share" and taking puts into "peer.inbox".
 * It prints what reaches it, answers messages to users with "re:" and the same text, prints
 * "PEER READY" once logged in and serves until its standard input closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPeer {

	@Test
	public void serve() throws Exception {
		DeviceHost.setUp("127.0.0.1", new File(System.getProperty("peer.share")));
		final IgrsApplication app = IgrsApplicationFactory.getProxy();
		// A Recorder without a queue prints, so a recommendation arrives in the parent as a line
		// like "video <user> <xml>".
		IgrsVideoFactory.getProxy().addIgrsVideoListener(new WanSdkTest.Recorder());
		IgrsResource resource = IgrsResourceFactory.getProxy();
		resource.igrs_Resource_Set_Share(RuntimeEnvironment.getApplication(), System.getProperty("peer.share"));
		resource.addIgrsP2pListener(new IgrsP2pListener() {
			public void p2p_Get_Notify(String userid, String fileName) {
				System.out.println("GET " + userid + " " + fileName);
			}

			public void p2p_Put_Notify(String igrsId, String context, final IgrsFileTransferRequest request) {
				// As IgrsWanClient does, the transfer is followed on a thread of its own.
				new Thread() {
					public void run() {
						// accept starts the transfer into the inbox. The loop then polls every 20
						// ms until the status leaves initial and in_progress, so the printed
						// status is the final one, such as complete.
						request.accept(System.getProperty("peer.inbox"));
						while (request.getFileStatus() == IgrsType.FileStatus.initial
								|| request.getFileStatus() == IgrsType.FileStatus.in_progress) {
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								return;
							}
						}
						System.out.println("PUT " + request.getFileStatus() + " " + request.getFileName());
					}
				}.start();
			}
		});
		app.addIgrsRealTimeMsgListener_To_User(new IgrsRealTimeMsgListener() {
			public void processRealTimeMsg(String userid, String deviceName, String nameSpace, String xml, IgrsType.RealTimeMsgType type) {
				// The reply goes out with type result, which the parent's Recorder shows as the
				// last word of its realtime line.
				app.igrs_Send_RealTime_Msg_To_User(userid, deviceName, nameSpace, "re:" + xml, IgrsType.RealTimeMsgType.result);
			}
		}, WanSdkTest.TO_USER);
		app.addIgrsNormalMsgListener_To_User(new IgrsNormalMsgListener() {
			public void processNormalMsg(String userid, String deviceName, String nameSpace, String xml) {
				app.igrs_Send_Normal_Msg_To_User(userid, deviceName, nameSpace, "re:" + xml);
			}
		}, WanSdkTest.TO_USER);
		// This queue only serves to wait for the login result below.
		BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);
		IgrsCore core = IgrsCoreFactory.getProxy();
		core.addIgrsCoreListener(new WanSdkTest.Recorder(events));
		core.igrs_Init("test", "LePhone", "20110406", IgrsType.DeviceType.Mobilephone, null);
		core.igrs_User_Login("bobby", "bobby-pass");
		// Waits up to 20 seconds. On timeout poll gives null, which is printed, and PEER READY
		// still follows.
		System.out.println(events.poll(20, TimeUnit.SECONDS));
		System.out.println("PEER READY");
		// read blocks until the parent closes the pipe or kills the process; -1 marks the end of
		// the stream and ends the test.
		while (System.in.read() != -1) {
		}
	}

	/**
	 * Runs as a plain main class: JUnitCore runs serve under the Robolectric runner. System.exit
	 * then ends the JVM even if non-daemon threads remain.
	 */
	public static void main(String[] args) {
		JUnitCore.runClasses(SdkPeer.class);
		System.exit(0);
	}
}
