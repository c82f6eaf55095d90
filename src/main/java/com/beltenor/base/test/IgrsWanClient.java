/*
 * A test harness that collects service proxies from factories, registers itself and several inner
 * listeners on them, and then drives login, device, video, peer-to-peer file, bookmark and
 * messaging calls. Most requests send fixed test values and log the immediate return code. Their
 * real outcomes arrive later through the listener callbacks, which also only log. getProxy must
 * run first, because every other method dereferences the proxy fields. igrs_User_Login must run
 * next, because it stores the Handler that printLog and the other send helpers post to. The login
 * callback records loginResult, which decides whether device status events trigger a device list
 * refresh.
 */
package com.beltenor.base.test;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.beltenor.base.android.IgrsApplication;
import com.beltenor.base.android.IgrsBookMark;
import com.beltenor.base.android.IgrsCore;
import com.beltenor.base.android.IgrsDevice;
import com.beltenor.base.android.IgrsResource;
import com.beltenor.base.android.IgrsVideo;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.factory.IgrsApplicationFactory;
import com.beltenor.base.android.factory.IgrsBookMarkFactory;
import com.beltenor.base.android.factory.IgrsCoreFactory;
import com.beltenor.base.android.factory.IgrsDeviceFactory;
import com.beltenor.base.android.factory.IgrsFileTransferRequest;
import com.beltenor.base.android.factory.IgrsResourceFactory;
import com.beltenor.base.android.factory.IgrsVideoFactory;
import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsCoreListener;
import com.beltenor.base.android.listener.IgrsDeviceListener;
import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsP2pBrowseListener;
import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.listener.IgrsP2pListener;
import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.listener.IgrsVideoListener;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType.DeviceStatus;
import com.beltenor.base.android.util.IgrsType.DeviceType;
import com.beltenor.base.android.util.IgrsType.FileStatus;
import com.beltenor.base.android.util.IgrsType.RealTimeMsgType;
import com.beltenor.base.android.util.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class IgrsWanClient implements IgrsCoreListener, IgrsDeviceListener,
		IgrsVideoListener, IgrsP2pListener {

	/**
	 * Static, yet the constructor overwrites it with the runtime class's simple name, so the most
	 * recently built instance sets the tag for all instances.
	 */
	private static String TAG = IgrsWanClient.class.getSimpleName();

	private IgrsCore igrsCore;
	private IgrsDevice igrsDeviceManager;
	private IgrsVideo igrsVideo;
	private IgrsResource igrsResource;
	private IgrsBookMark igrsBookMark;
	private IgrsApplication igrsApplication;

	private String vendorCode;
	private String model;
	private String imei;
	private DeviceType type;
	private String vendorToken;
	private String userid;
	private String password;
	/**
	 * Holds the not-initialised code until igrs_User_Login_Result stores the real code.
	 * igrs_Device_Status compares it with OK before refreshing the device list.
	 */
	private int loginResult = IgrsRet.IGRS_RET_ERR_NOT_INIT;
	/**
	 * Starts as an empty non-null list. igrs_Get_Device_List_Result replaces it with the list the
	 * device manager delivers, and getMyDeviceList returns that same object rather than a copy.
	 */
	private List<DeviceInfo> myDeviceList = new ArrayList<DeviceInfo>();
	/**
	 * Receives every Message built by sendInfo, sendLoginResult and sendDeviceListChanged. It is
	 * only assigned in igrs_User_Login, so any logging before that call has no target.
	 */
	private Handler handler;
	

	public IgrsWanClient(){
		TAG = getClass().getSimpleName();
	}

	/**
	 * Must run before any other method. It registers this object for the core, device, video and
	 * peer-to-peer callbacks. The bookmark proxy gets no listener here because each bookmark call
	 * passes its own listener.
	 */
	public void getProxy() {

		// ---------- igrsCore --------------------------
		igrsCore = IgrsCoreFactory.getProxy();

		igrsCore.addIgrsCoreListener(this);

		// ---------- deviceManager --------------------------
		igrsDeviceManager = IgrsDeviceFactory.getProxy();

		igrsDeviceManager.addIgrsDeviceListener(this);

		// ---------- igrsVideo --------------------------

		igrsVideo = IgrsVideoFactory.getProxy();

		igrsVideo.addIgrsVideoListener(this);

		// ---------- igrsResource --------------------------
		igrsResource = IgrsResourceFactory.getProxy();

		igrsResource.addIgrsP2pListener(this);

		// ---------- bookmark --------------------------

		igrsBookMark = IgrsBookMarkFactory.getProxy();

		// ---------- application --------------------------
		igrsApplication = IgrsApplicationFactory.getProxy();

		// The user-directed pair of message listeners is registered under one namespace string,
		// and the device-directed pair below under a different one.
		igrsApplication.addIgrsRealTimeMsgListener_To_User(
				realTimeMsgListener_To_User,
				"http://www.beltenor.org/spec2.0/extension#application");

		igrsApplication.addIgrsNormalMsgListener_To_User(
				normalMsgListener_To_User,
				"http://www.beltenor.org/spec2.0/extension#application");

		igrsApplication.addIgrsRealTimeMsgListener_To_Device(
				realTimeMsgListener_To_Device,
				"http://www.beltenor.org/spec2.0/extension");

		igrsApplication.addIgrsNormalMsgListener_To_Device(
				normalMsgListener_To_Device,
				"http://www.beltenor.org/spec2.0/extension");
	}

	// ------------------------ init ---------------------------

	public void init_Param(int index) {
		// Each case fills the same seven credential and identity fields. Any other index leaves
		// them as they were, which means null before the first call.
		switch (index) {
		case 1:

			// 用户手机参数
			vendorCode = "test";
			model = "XT100";
			imei = "20101022";
			type = DeviceType.Mobilephone;
			vendorToken = null;
			userid = "tester1@mail.example";
			password = "<password>";
			break;
		case 2:
			vendorCode = "test";
			model = "LePhone";
			imei = "20110406";
			type = DeviceType.Mobilephone;
			vendorToken = null;
			userid = "alice";
			password = "alice-pass";
			break;
		case 3:
			vendorCode = "test";
			model = "XT100";
			imei = "356899020981168";
			type = DeviceType.Mobilephone;
			vendorToken = null;
			userid = "tester3";
			password = "<password>";
			break;

		}

	}

	public int igrs_Init(String deviceId) {

		// Always loads profile 2, then overwrites its imei with the caller's device id, so the
		// profile's own imei never reaches igrs_Init.
		init_Param(2);
		imei = deviceId;

		// The return code goes back to igrs_User_Login, which only requests a login when it equals
		// IGRS_RET_OK.
		int ret = igrsCore.igrs_Init(vendorCode, model, imei, type,
				vendorToken);

		printLog("igrsWan_Init-ret=" + ret);

		return ret;
	}
	
	
	/**
	 * Writes to logcat and also posts the same text to the handler, so handler must already be
	 * set.
	 */
	private void printLog(String msg){
		Log.d(TAG, msg);
		sendInfo(msg);
	}
	
	private void sendInfo(String msg){
		// arg1 tells the receiver what kind of message this is; the text travels in the bundle
		// under the key "info".
		Message message = new Message();
		message.arg1 = TestClient.Info;
		Bundle bundle = new Bundle();
		bundle.putString("info", msg);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	private void sendLoginResult(int result){
		Message message = new Message();
		// arg2 carries the raw login return code, success or failure, so the receiver can tell
		// them apart.
		message.arg1 = TestClient.WanLoginResult;
		message.arg2 = result;
		handler.sendMessage(message);
	}
	
	private void sendDeviceListChanged(){
		Message message = new Message();
		// Carries no payload, so the receiver has to call getMyDeviceList to read the new list.
		message.arg1 = TestClient.WanDeviceListChanged;
		handler.sendMessage(message);
	}

	public void igrs_User_Login(String deviceId,Handler handler) {

		// Stored before igrs_Init because igrs_Init already logs through printLog, which posts to
		// this handler.
		this.handler = handler;
		if (igrs_Init(deviceId) == IgrsRet.IGRS_RET_OK) {
			// The outcome is not returned here; it arrives asynchronously in
			// igrs_User_Login_Result.
			igrsCore.igrs_User_Login(userid, password);
		}
	}

	public void igrs_User_Logout() {

		// Logs out the userid taken from the loaded profile, not from a value supplied by the
		// caller.
		int ret = igrsCore.igrs_User_Logout(userid);
		printLog("igrs_User_Logout-ret=" + ret);
	}

	public boolean igrs_Is_Started() {

		boolean b = igrsCore.igrs_Is_Started();
		printLog("igrs_Is_Started:" + b);
		return b;

	}

	public void igrs_Change_Password(String newPassword) {

		int ret = igrsCore.igrs_Change_Password(newPassword);
		printLog("igrs_Change_Password-ret:" + ret);
	}

	public void registerUser(String userid, String password) {

		// The parameters shadow the fields, so registering does not change the credentials a later
		// igrs_User_Login uses.
		igrsCore.igrs_Register_User(userid, password);
	}

	@Override
	public void igrs_Register_User_Result(int ret) {
		printLog("igrs_Register_User_Result=" + ret);

	}

	@Override
	public void igrs_User_Login_Result(int ret) {
		printLog("igrs_User_Login_Result=" + ret);
		
		// The handler is told of every login result, including failures, before loginResult is
		// updated.
		sendLoginResult(ret);
		
		loginResult = ret;

		if (ret == IgrsRet.IGRS_RET_OK) {

			printLog("igrs_User_Login_Successful!");
		}
	}

	// ---------------------------- deviceManager -------------------------

	public void igrs_GetVerifyCode() {
		String mobile = "10000000000";
		// Requests a verification code for a fixed number and logs only the immediate return code.
		int ret = igrsDeviceManager.igrs_GetVerifyCode(mobile);
		printLog("igrs_GetVerifyCode-ret=" + ret);
	}

	public void igrs_Get_Device_List() {

		// The list itself arrives later in igrs_Get_Device_List_Result.
		igrsDeviceManager.igrs_Get_Device_List();
	}
	
	public List<DeviceInfo> getMyDeviceList(){
		return myDeviceList;
	}


	public void igrs_Get_Local_DeviceId() {

		String local_DeviceId = igrsDeviceManager.igrs_Get_Local_DeviceId();

		printLog("Local_deviceId=" + local_DeviceId);
	}

	public void igrs_Get_Device_Info() {

		igrsDeviceManager.igrs_Get_Device_Info();
	}

	public void igrs_Modify_DevicName(String deviceId, String newName) {
		int ret = igrsDeviceManager.igrs_Modify_DeviceName(
				deviceId, newName);
		printLog("igrs_Modify_DevicName-ret=" + ret);
	}

	public void igrs_Modify_DevicLocation(String location) {

		String deviceid = "d.test.xt100.20101022";
		// Sends the location for a fixed device id rather than a caller-supplied one. The outcome
		// comes back through igrs_Modify_DeviceLocation_Result.
		igrsDeviceManager.igrs_Modify_DeviceLocation(deviceid, location);

	}

	public void igrs_User_Bind_Device(String deviceId, String verifyCode) {

		// The outcome arrives in igrs_User_Bind_Device_Result, which refreshes the device list on
		// success.
		igrsDeviceManager.igrs_User_Bind_Device(deviceId, verifyCode);
	}

	public void igrs_User_UnBind_Device(String deviceId, String verifyCode) {

		igrsDeviceManager.igrs_User_UnBind_Device(deviceId, verifyCode);

	}

	@Override
	public void igrs_Device_Status(String deviceid, DeviceStatus status) {

		// Before a successful login the status change is only logged. After it, every status
		// change also re-fetches the list, so myDeviceList follows devices going on or off line.
		if(loginResult == IgrsRet.IGRS_RET_OK)
			igrs_Get_Device_List();
		printLog("igrs_Device_Status:deviceid=" + deviceid + " status="
				+ status);
		
		// The handler receives this status twice: once as the prefixed log line above, and once as
		// this shorter text.
		sendInfo("deviceid=" + deviceid + " status="
				+ status);
	}

	@Override
	public void igrs_Get_Device_Info_Result(DeviceInfo deviceInfo) {

		printLog("igrs_Get_Device_Info_Result:");

		// A null result is treated as "no bound device" rather than as an error.
		if (deviceInfo != null) {

			printLog("----------------------------");
			printLog("deviceid  =" + deviceInfo.deviceid);
			printLog("name      =" + deviceInfo.name);
			printLog("owner     =" + deviceInfo.owner);
			printLog("type      =" + deviceInfo.type);
			printLog("vendor    =" + deviceInfo.vendorCode);
			printLog("model     =" + deviceInfo.model);
			printLog("location  =" + deviceInfo.location);
			printLog("status    =" + deviceInfo.status);
			printLog("----------------------------");

		} else
			printLog("Not bind any device,localDeviceInfo = null!");

	}

	@Override
	public void igrs_Get_Device_List_Result(List<DeviceInfo> deviceList) {
		// Assigned before sendDeviceListChanged, so a receiver that reacts by calling
		// getMyDeviceList already sees the new list.
		this.myDeviceList = deviceList;
		sendDeviceListChanged();
		printLog("Wan-FriendsList-size = " + deviceList.size());
		// An empty list is logged as having no bound devices.
		if (deviceList.size() > 0) {
			for (DeviceInfo d : deviceList) {
				printLog("------------------------------------------");
				printLog("deviceid  =" + d.deviceid);
				printLog("name      =" + d.name);
				printLog("owner     =" + d.owner);
				printLog("type      =" + d.type);
				printLog("vendor    =" + d.vendorCode);
				printLog("model     =" + d.model);
				printLog("location  =" + d.location);
				printLog("status    =" + d.status);
				printLog("-----------------------------------------");
			}
		} else {
			printLog("Not bind any device,my deviceList = null!");
		}

	}

	@Override
	public void igrs_Modify_DeviceLocation_Result(int ret) {

		printLog("igrs_Modify_DeviceLocation_Result-ret=" + ret);
	}

	@Override
	public void igrs_User_Bind_Device_Result(int ret) {
		// A successful bind changes the user's device set, so the list is fetched again to refresh
		// myDeviceList.
		if (ret == IgrsRet.IGRS_RET_OK)
			igrs_Get_Device_List();
		printLog("igrs_User_Bind_Device_Result-ret=" + ret);

	}

	@Override
	public void igrs_User_UnBind_Device_Result(int ret) {
		// Same refresh as after binding, so an unbound device drops out of myDeviceList.
		if (ret == IgrsRet.IGRS_RET_OK)
			igrs_Get_Device_List();
		printLog("igrs_User_UnBind_Device_Result-ret=" + ret);

	}

	// ------------------------------ videoChannel --------------------------

	public void igrs_Video_Recommend_To_Device(String deviceId) {

		String xml = "<contentid>video information</contentid>";

		// The XML payload is passed as a plain string; only the immediate return code is logged.
		int ret = igrsVideo.igrs_Video_Recommend_To_Device(deviceId,
				xml);
		printLog("igrs_Video_Recommend_To_Device-ret=" + ret);

	}

	public void igrs_Video_Recommend_To_User() {
		String userId = "10000000000";
		String xml = "<contentid>001002003004</contentid><timestamp>125</timestamp>";
		int ret = igrsVideo.igrs_Video_Recommend_To_User(userId, xml);
		printLog("igrs_Video_Recommend_To_User-ret=" + ret);
	}

	public void igrs_Key_Send_To_Device() {

		String deviceid = "d.test.xt100.20101022";
		String xml = "<application><keyboard>iptv</keyboard><value>0x0007</value></application>";
		// Sends a fixed key event payload to a fixed device id.
		int ret = igrsVideo.igrs_Key_Send_To_Device(deviceid, xml);
		printLog("igrs_Key_Send_To_Device-ret=" + ret);

	}

	public void igrs_Send_Cmd_To_Tv() {

		String deviceid = "d.test.xt100.20101022";

		// 根据具体业务定义
		String xml = "<application xmlns=\"http://www.igrslink.com/tv#command\"><command class='ctrl_key' type='up' param='' ctrl='set' value=''/></application>";
		// Only the immediate send status is logged; any reply from the device comes back through
		// igrs_Command_Notify.
		int ret = igrsVideo.igrs_Send_Cmd_To_Tv(deviceid, xml);
		printLog("igrs_Send_Cmd_To_Tv-ret=" + ret);
	}

	/**
	 * This callback and the two below it only log the sender and raw XML; nothing is parsed or
	 * stored.
	 */
	@Override
	public void igrs_Video_Recommend_Notify(String userId, String xml) {

		printLog("igrs_Video_Recommend_Receive:");
		printLog("userid=" + userId);
		printLog("xml=" + xml);
	}

	@Override
	public void igrs_Key_Notify(String userId, String xml) {

		printLog("igrs_Key_Notify:");
		printLog("userid=" + userId);
		printLog("xml=" + xml);
	}

	@Override
	public void igrs_Command_Notify(String userId, String xml) {
		printLog("igrs_Command_Notify:");
		printLog("userid=" + userId);
		printLog("xml=" + xml);
	}

	// ------------------------------ p2p Resource --------------------------

	public void igrs_Resource_Set_Share(Context context, String shareRoot) {

		// Sets the local directory to share through the resource proxy and logs the return code.
		int ret = igrsResource.igrs_Resource_Set_Share(context,
				shareRoot);

		printLog("igrs_Resource_Set_ShareRoot:" + shareRoot + " ret=" + ret);
	}

	public void igrs_Resource_Remove_Share() {

		int ret = igrsResource.igrs_Resource_Remove_Share();

		printLog("igrs_Resource_Remove_Share-ret:=" + ret);
	}

	public void igrs_Resource_Local_Browse(String browsePath, TextView tv) {

		// Runs synchronously and returns the listing directly, unlike the peer-to-peer browse
		// below.
		List<ResourceInfo> list = igrsResource
				.igrs_Resource_Local_Browse(browsePath);

		printLog("igrs_Resource_Local_Browse-result:size=" + list.size());

		for (ResourceInfo info : list) {

		}
	}

	public void igrs_Resource_p2p_Browse(String browsePath) {

		// Receives the remote listing asynchronously. The ret logged after the request only
		// reflects whether the request was issued.
		IgrsP2pBrowseListener listener = new IgrsP2pBrowseListener() {

			@Override
			public void receive(List<ResourceInfo> list) {

				printLog("IgrsP2pBrowseListener-list-size:" + list.size());

				for (ResourceInfo info : list) {

				}

			}
		};

		// 远程基于igrsId的人
		String igrsId = "d.test.xt100.20101022";
		String context = "d.test.xt100.20101022";

		// Browses a fixed remote id and context, with only the path taken from the caller.
		int ret = igrsResource.igrs_Resource_P2P_Browse(igrsId,
				context, browsePath, listener);
		printLog("igrs_Resource_p2p_Browse-ret:" + ret);

	}

	public void igrs_Resource_P2p_Get() {

		// Invoked repeatedly with download progress; this is the only feedback, because the return
		// value of igrs_Resource_P2p_Get is not read.
		IgrsP2pGetListener p2pGetListener = new IgrsP2pGetListener() {

			@Override
			public void receive_Progress(int process) {
				printLog("igrs_Resource_P2p_Get-process=" + process);

			}
		};

		// 远程基于igrsId的人获取资源
		String igrsId = "d.test.xt100.20101022";
		String context = "d.test.xt100.20101022";

		String remotePath = "/send/IMG_2220.JPG";
		String localPath = "d:/test/receive/";

		// Fetches a fixed remote file into a fixed local directory.
		igrsResource.igrs_Resource_P2p_Get(igrsId, context, remotePath,
				localPath, p2pGetListener);

	}

	public void igrs_Resource_P2p_Put() {

		// Reports upload progress in the same way the get listener reports downloads.
		IgrsP2pPutListener p2pPutListener = new IgrsP2pPutListener() {

			@Override
			public void send_Status(int process) {
				printLog("igrs_Resource_P2p_Put-process=" + process);
			}
		};

		// 上传的目标igrsId的人获取资源
		String igrsid = "d.test.xt100.20101022";
		String context = "d.test.xt100.20101022";

		// 上传时的路径就是文件路径
		String filePath = "d:/test/send/天路.mp3";

		// As with the get request, the return value is not read, so outcome and progress reach the
		// log only through send_Status.
		igrsResource.igrs_Resource_P2P_Put(igrsid, context, filePath, p2pPutListener);
	}

	@Override
	public void p2p_Get_Notify(String userid, String fileName) {

		printLog("p2p_Get_Notify:");
		printLog("userid=" + userid);
		printLog("fileName=" + fileName);

	}

	/**
	 * Logs the offer, then accepts and tracks it on a new thread so this callback can return
	 * straight away.
	 */
	@Override
	public void p2p_Put_Notify(String igrsId, String context,
			final IgrsFileTransferRequest fileTransferRequest) {

		printLog("p2p_Put_Notify:");
		printLog("igrsId=" + igrsId + " context=" + context);
		printLog("fileName=" + fileTransferRequest.getFileName());
		printLog("fileSize=" + fileTransferRequest.getFileSize());

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Accepts into a fixed directory before polling, so the status can move past
				// initial.
				fileTransferRequest.accept("d:/test/receive/");

				// Starting at 0 means only progress that increases is logged. For example,
				// readings 10, 10 and 25 produce log lines for 10 and 25 only.
				int progress_old = 0;

				while (true) {

					FileStatus fileStatus = fileTransferRequest.getFileStatus();
					// While the status is still initial the loop just polls again.
					if (!fileStatus.equals(FileStatus.initial)) {

						if (fileStatus.equals(FileStatus.in_progress)) {

							int progress_now = fileTransferRequest.getProgress();

							if (progress_now > progress_old) {
								printLog("Receive Progress=" + progress_now);
								progress_old = progress_now;
							}
						} else if (fileStatus.equals(FileStatus.complete)) {
							// On completion the final progress is logged and the loop stops.
							printLog("Receive Progress="
									+ fileTransferRequest.getProgress());
							break;
						} else {
							// Any status other than initial, in progress or complete is logged and
							// also ends the loop.
							printLog("Receive Status=" + fileStatus);
							break;
						}

					}

				}
			}
		}).start();

	}

	// --------------------------book Mark -----------------------------

	public void addBookMark() {

		// Receives the add outcome asynchronously; addBookMark itself returns nothing.
		IgrsResultListener resultListener = new IgrsResultListener() {

			@Override
			public void result(int ret) {
				printLog("addBookMark-ret=" + ret);
			}
		};

		// Every bookmark field is a fixed test value.
		igrsBookMark.addBookMark("fcwr2", "cid_001", "gid_001", "200M",
				"RM", "http://10.1.30.237/1.jpg", 108, resultListener);

	}

	public void getMyBookMarkList() {

		// Logs each bookmark the service returns, one separated block per entry.
		BookMarkListener bookMarkListener = new BookMarkListener() {

			@Override
			public void getBookMark_Result(List<BookMarkInfo> bookMarkList) {

				printLog("BookMarkList-Size=" + bookMarkList.size());

				for (BookMarkInfo b : bookMarkList) {
					printLog("----------------------------");
					printLog("id       =" + b.id);
					printLog("title    =" + b.title);
					printLog("cid      =" + b.cid);
					printLog("gid      =" + b.gid);
					printLog("filesize =" + b.filesize);
					printLog("type     =" + b.bookMarkType);
					printLog("imgurl   =" + b.imgurl);
					printLog("timestamp=" + b.timestamp);
					printLog("createat =" + b.createat);
					printLog("----------------------------");
				}
			}
		};
		// The list is delivered only to this listener; nothing here stores it.
		igrsBookMark.getBookMark(bookMarkListener);

	}

	public void deleteBookMark() {

		IgrsResultListener resultListener = new IgrsResultListener() {

			@Override
			public void result(int ret) {
				printLog("deleteBookMark-ret=" + ret);
			}
		};

		// Deletes the bookmark with a fixed id and reports the result through the listener.
		igrsBookMark.deleteBookMark("43", resultListener);

	}

	// ------------------------------message-----------------------------------

	IgrsRealTimeMsgListener realTimeMsgListener_To_User = new IgrsRealTimeMsgListener() {

		// Registered in getProxy. Because field initialisers run before the constructor body, this
		// object already exists by the time getProxy needs it.
		@Override
		public void processRealTimeMsg(String userid, String deviceName,
				String nameSpace, String xml, RealTimeMsgType realTimeMsgType) {
			printLog("------User Receive realTimeMsg--------");
			printLog("userid = " + userid);
			printLog("deviceName = " + deviceName);
			printLog("nameSpace = " + nameSpace);
			printLog("xml = " + xml);
			printLog("realTimeMsgType\t= " + realTimeMsgType);

		}
	};
	/**
	 * Handles user-directed normal messages the same way but without a real-time type.
	 */
	IgrsNormalMsgListener normalMsgListener_To_User = new IgrsNormalMsgListener() {

		@Override
		public void processNormalMsg(String userid, String deviceName,
				String nameSpace, String xml) {
			printLog("------User Receive normalMsg--------");
			printLog("userid = " + userid);
			printLog("deviceName = " + deviceName);
			printLog("nameSpace = " + nameSpace);
			printLog("xml = " + xml);

		}
	};

	public void igrs_Send_RealTime_Msg_To_User() {

		String userId = "10000000000";
		String deviceName = "手机";
		String nameSpace = "http://www.beltenor.org/spec2.0/extension#application";
		String xml = "realTime message";

		// Sends as the set type. The device name passed here is a fixed label, while the
		// normal-message variant below passes an empty one.
		int ret = igrsApplication.igrs_Send_RealTime_Msg_To_User(userId,
				deviceName, nameSpace, xml, RealTimeMsgType.set);

		printLog("igrs_Send_RealTime_Msg-ret=" + ret);

	}

	public void igrs_Send_Normal_Msg_To_User() {

		String userId = "10000000000";
		String nameSpace = "http://www.beltenor.org/spec2.0/extension#application";
		String xml = "normal message";

		// Returns only the send status; any reply would arrive through the user-directed
		// listeners.
		int ret = igrsApplication.igrs_Send_Normal_Msg_To_User(userId, "",
				nameSpace, xml);

		printLog("igrs_Send_Normal_Msg-ret=" + ret);

	}

	IgrsRealTimeMsgListener realTimeMsgListener_To_Device = new IgrsRealTimeMsgListener() {

		// Logs device-directed real-time messages; it was registered under the device namespace in
		// getProxy.
		@Override
		public void processRealTimeMsg(String userid, String deviceName,
				String nameSpace, String xml, RealTimeMsgType realTimeMsgType) {

			printLog("------Device Receive realTimeMsg--------");
			printLog("userid = " + userid);
			printLog("deviceName = " + deviceName);
			printLog("nameSpace = " + nameSpace);
			printLog("xml = " + xml);
			printLog("realTimeMsgType\t= " + realTimeMsgType);

		}
	};
	IgrsNormalMsgListener normalMsgListener_To_Device = new IgrsNormalMsgListener() {

		// Logs device-directed normal messages the same way, without a real-time type.
		@Override
		public void processNormalMsg(String userid, String deviceName,
				String nameSpace, String xml) {
			printLog("------Device Receive normalMsg--------");
			printLog("userid = " + userid);
			printLog("deviceName = " + deviceName);
			printLog("nameSpace = " + nameSpace);
			printLog("xml = " + xml);

		}
	};

	public void igrs_Send_RealTime_Msg_To_Device() {

		// TV目标igrsId
		String deviceId = "d.test.xt100.20101022";
		// This namespace differs from both strings used when the listeners were registered in
		// getProxy.
		String nameSpace = "http://www.beltenor.org/spec2.0/soap";
		String xml = "realTime message";

		// 指定get或set方式
		int ret = igrsApplication.igrs_Send_RealTime_Msg_To_Device(deviceId,
				nameSpace, xml, RealTimeMsgType.set);

		printLog("igrs_Send_RealTime_Msg-ret=" + ret);

	}

	public void igrs_Send_Normal_Msg_To_Device() {

		// TV目标igrsId
		String deviceId = "d.test.xt100.20101022";
		String nameSpace = "http://www.beltenor.org/spec2.0/soap";
		String xml = "normal message";

		// Same fixed target and namespace as the real-time variant, without a get or set type.
		int ret = igrsApplication.igrs_Send_Normal_Msg_To_Device(deviceId,
				nameSpace, xml);

		printLog("igrs_Send_Normal_Msg-ret=" + ret);

	}

}
