/*
 * Runs LAN discovery and resource sharing for the host service. startInitComponent reads the Wi-Fi
 * IPv4 address, takes multicast and Wi-Fi locks, initialises the IgrsLan instance, attaches
 * listeners and starts it; stopLanSerive releases the locks and stops it. The volatile
 * lanServiceRunning flag gates the binder calls, which queue their sends on TaskEngine and report
 * each result back through a Messenger in msg.arg1. Presence changes push the current friends list
 * to every registered remote callback, and isrevokeSharingDirectory records whether sharing was
 * revoked so the HTTP server check can be switched off.
 */
package com.beltenor.base.services.lantransfer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.lan.IgrsLan;
import com.beltenor.base.lan.IgrsLanFactory;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanResultListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.RequestTVInfoExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.providers.RespondBusinessManager;
import com.beltenor.base.providers.tvs.DevicesInfoCallback;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.packet.IQ;

/**
 * lan发现服务实现类
 *
 */
public class IgrsBaseLanService extends Service implements LanDiscoverProvider {

	/**
	 * Also used as the tag of both Wi-Fi locks.
	 */
	private String						TAG						= IgrsBaseLanService.class.getSimpleName();

	/**
	 * Result of the last init() call, that is whether Wi-Fi was enabled at the last start attempt.
	 */
	private boolean						wifiEnabled			= false;

	/**
	 * Both locks are created once, on the first start with Wi-Fi on, and are not reference
	 * counted, so one release frees them however many times they were acquired.
	 */
	private WifiManager.WifiLock		wifiLock;
	private WifiManager.MulticastLock	multiCastLock;
	/**
	 * Read from binder threads, TaskEngine tasks and LAN callbacks; set true just before start,
	 * cleared by a failing start result or by stopLanSerive.
	 */
	private volatile boolean			lanServiceRunning		= false;
	private ProviderRemoteService		xmppRemoteService;

	/**
	 * True after stopLanSerive or revokeSharingDirectoryStatus, false after a start or
	 * startProxySharingDirectory; checkSharingDirStatus only enables the HTTP check while this is
	 * false.
	 */
	private final AtomicBoolean			isrevokeSharingDirectory	= new AtomicBoolean(false);
	private InetAddress					ipV4Address;
	private IgrsLan 					localLanNetwork;
	TaskEngine							taskEngine				= TaskEngine.getInstance();

	private RespondBusinessManager respondBusinessManager = null;
	private DevicesInfoCallback devicesInfoCallback;
	/**
	 * Holds remote clients that want friends-list updates; entries are removed automatically if
	 * their process dies.
	 */
	private final RemoteCallbackList<IFetchLanFriendsListCallback>	fetchFriendsListCallbacks	= new RemoteCallbackList<IFetchLanFriendsListCallback>();

	/**
	 * The passed remote service supplies the Context for system services; the LAN instance fetched
	 * here may be fetched again in startInitComponent if it is null.
	 */
	public IgrsBaseLanService(ProviderRemoteService xmppRemoteService) {
		this.xmppRemoteService = xmppRemoteService;
		respondBusinessManager = RespondBusinessManager.getInstance(this.xmppRemoteService);
		localLanNetwork= IgrsLanFactory.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns whether Wi-Fi is enabled and, when it is, sets ipV4Address from the connection info;
	 * if the conversion throws, the address becomes null so the caller falls back. With Wi-Fi off
	 * the previous address is left as it was.
	 */
	private boolean init() {
		WifiManager wifimanager = (WifiManager) xmppRemoteService
				.getSystemService(Context.WIFI_SERVICE);
		if ((wifimanager != null) && wifimanager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifimanager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			try {
				ipV4Address = InetAddress.getByAddress(getLocaAdressByWifi(ip));
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ipV4Address = null;
			}catch (Exception e) {
				e.printStackTrace();
				ipV4Address = null;
			}
		}
		// isWifiEnabled is asked again here rather than reusing the earlier answer.
		return (wifimanager != null) ? wifimanager.isWifiEnabled() : false;

}

	/******
	 * 初始化lan模块中各个组件
	 */
	public synchronized void startInitComponent(final IgrsType.DeviceType deviceType) {
		// Does nothing when Wi-Fi is off or the service is already running.
		wifiEnabled = init();
		if (wifiEnabled && !lanServiceRunning) {
			// Falls back to IgrsUtil when the Wi-Fi address could not be built; with no address at
			// all the start is abandoned before any lock is taken.
			if (ipV4Address == null) {
				ipV4Address = IgrsUtil.getInetAddress();
				if (ipV4Address == null)
					return;
			}

			// Lock creation happens only on the first successful start; later starts reuse the
			// same lock objects.
			if (wifiEnabled && multiCastLock == null) {

				WifiManager wifiManager = (WifiManager) xmppRemoteService
						.getSystemService(Context.WIFI_SERVICE);
				multiCastLock = wifiManager.createMulticastLock(TAG);
				multiCastLock.setReferenceCounted(false);
				wifiLock = wifiManager.createWifiLock(TAG);
				wifiLock.setReferenceCounted(false);
			}

			if (!multiCastLock.isHeld())
				multiCastLock.acquire();

			if (!wifiLock.isHeld())
				wifiLock.acquire();

			if(localLanNetwork==null)
			{
				localLanNetwork= IgrsLanFactory.getInstance();
			}
			// The flag is set before start so callers see the service as running at once; the
			// result listener clears it again if start fails.
			if (!lanServiceRunning && localLanNetwork != null) {
				lanServiceRunning = true;
				// A fresh start undoes an earlier stop or revoke so sharing can be reported again.
				isrevokeSharingDirectory.compareAndSet(true, false);

				// The device model is passed for both of the first two arguments.
				localLanNetwork.init(Build.MODEL, Build.MODEL, deviceType, ipV4Address);

				// Any result other than IGRS_RET_OK marks the service as not running; the local
				// service name, nick name, host and type are logged either way.
				IgrsLanResultListener igrsLanResultListener = new IgrsLanResultListener() {
					@Override
					public void back(int result) {
						// 2000 表示启动成功
						if (IgrsRet.IGRS_RET_OK != result)
							lanServiceRunning = false;
						Log.d(TAG,"IgrsLan-start-result:" + result);
						IgrsLanInfo igrsLanInfo = localLanNetwork.getLocalLanInfo();
						Log.d(TAG,"LocalServiceName=" + igrsLanInfo.getServiceName());
						Log.d(TAG,"LocalNickName   =" + igrsLanInfo.getNickName());
						Log.d(TAG,"LocalHost       =" + igrsLanInfo.getHost());
						Log.d(TAG,"LocalType       =" + igrsLanInfo.getDeviceType());
					}
				};

				// A removed presence triggers an update only when flag is true; a new presence
				// always does.
				LLPresenceListener presenceListener = new LLPresenceListener() {
					@Override
					public void presenceRemove(LLPresence p, boolean flag) {
						if (flag)
							notifyStatusChanged();
					}

					@Override
					public void presenceNew(LLPresence p) {
						notifyStatusChanged();
					}
				};

				// 接收推荐资源监听
				IgrsLanRecommendListener recommendListener = new IgrsLanRecommendListener() {
					// WAN recommendations arrive as IQ packets and LAN ones as multimedia
					// extensions; both are handed to respondBusinessManager.
					@Override
					public void receiveWanRecommend(String serviceName, IQ packet) {
						respondBusinessManager.respondPacketMultiMedia(packet);
					}

					@Override
					public void receiveLanRecommend(String serviceName,
													ResourceMultiMediaPacketExtension packet) {
						respondBusinessManager.respondPacketLanMultiMedia(packet);
					}

				};


				// Remote control commands are accepted but not acted on; TV info replies go to
				// devicesInfoCallback when one is registered, then are logged as XML.
				IgrsLanTvCommandListener igrsLanTvCommandListener = new IgrsLanTvCommandListener()
				{

					@Override
					public void remoteControl(String serviceName,
							String commandType, String commandId, String extend,
							String resultCode, String content) {
					}

					@Override
					public void getReplyTvInfo(String serviceName,
											   RequestTVInfoExt requestTVInfoExt) {
						if(devicesInfoCallback!=null)devicesInfoCallback.packetExtcallback(serviceName,requestTVInfoExt);
						Log.i(TAG, requestTVInfoExt.toXML());
					}
				};


				// All three listeners are attached before start is called, so they are in place
				// once discovery begins.
				localLanNetwork.addPresenceListener(presenceListener);
				localLanNetwork.addRecommendListener(recommendListener);
				localLanNetwork.addTvCommandListener(igrsLanTvCommandListener);
				localLanNetwork.start(igrsLanResultListener);

			}
			}
	}

	/**
	 * Runs on TaskEngine, not on the caller's thread. Callbacks are walked from the last index
	 * down, each getting a fresh friends list; a RemoteException from one client is logged and the
	 * loop goes on. finishBroadcast must pair with beginBroadcast, or the next broadcast fails.
	 */
	private void notifyStatusChanged() {

		taskEngine.submit(new Runnable() {

			@Override
			public void run() {
				int n = fetchFriendsListCallbacks.beginBroadcast();
				while (n > 0) {
					--n;
					try {
						IFetchLanFriendsListCallback icb = fetchFriendsListCallbacks
								.getBroadcastItem(n);
						icb.processFriendsUpdate(localLanNetwork.getFriendsList());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				fetchFriendsListCallbacks.finishBroadcast();
			}
		});

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 停止lan模块搜索
	 */
	public synchronized void stopLanSerive() {

		// Marks sharing as revoked so checkSharingDirStatus turns the HTTP check off.
		isrevokeSharingDirectory.compareAndSet(false, true);

		if ((multiCastLock != null) && multiCastLock.isHeld()) {
			multiCastLock.release();
		}

		if ((wifiLock != null) && wifiLock.isHeld()) {
			wifiLock.release();
		}

		// Stops the LAN instance only once; a second call just releases nothing and notifies.
		if (localLanNetwork != null && lanServiceRunning) {
			lanServiceRunning = false;
			localLanNetwork.stop();
		}

		// Clients are notified even when nothing was running, so they refresh their lists.
		notifyStatusChanged();
	}

	public boolean isRunning() {
		return lanServiceRunning;
	}

	/**
	 * 目录开放
	 */
	public void checkSharingDirStatus(String path) {
		// While running, the multicast lock exists because running is only set after the locks
		// were created; it is re-acquired if it was released.
		if (lanServiceRunning)
			if (!multiCastLock.isHeld())
				multiCastLock.acquire();
		// The HTTP check is enabled only while the service runs and sharing is not revoked.
		IgrsHttpServer.startCheckHttpServer(lanServiceRunning	&& !isrevokeSharingDirectory.get(), path);
		}

	public String getProxyLocalSharingDirectory() {
		return IgrsResourceManager.getInstance().getShareRoot();
	}

	/**
	 * 代理本地文件夹资源开放
	 */
	public int startProxySharingDirectory(String path) {
		// Clears the revoked flag, then sets the share root; the resource manager's result is
		// returned unchanged.
		isrevokeSharingDirectory.compareAndSet(true, false);
		return IgrsResourceManager.getInstance().setLocalSharingByPath(path, xmppRemoteService);
	}

	public int revokeSharingDirectoryStatus() {
		isrevokeSharingDirectory.compareAndSet(false, true);
		// An empty path is passed to clear the share setting.
		return IgrsResourceManager.getInstance().setLocalSharingByPath("", xmppRemoteService);
	}


	private String intToDetailIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Bytes come out in the same low-byte-first order, matching the network order
	 * InetAddress.getByAddress expects.
	 */
	private byte[] getLocaAdressByWifi(int i) {
		return new byte[] { (byte) (i & 0xFF), (byte) (i >> 8 & 0xFF),
				(byte) (i >> 16 & 0xFF), (byte) (i >> 24 & 0xFF) };
	}

	/**
	 * Binder interface handed to clients by onBind.
	 */
	private final IgrsBaseExporterLanService.Stub mBinder = new IgrsBaseExporterLanService.Stub() {

		@Override
		public List<IgrsLanInfo> getFriendsList() throws RemoteException {

			// Gives an empty list, not null, while stopped.
			if (lanServiceRunning && localLanNetwork != null)
				return localLanNetwork.getFriendsList();
			else {
				return Collections.<IgrsLanInfo>emptyList();
			}
		}

		@Override
		public int sendLanCommonMessage(final LanReferenceCommonInfoBean lanReferenceCommonInfoBean, final Messenger acknowledgement) throws RemoteException {
			// 2001 参数为空或未启动, 2000 已受理
			if (lanReferenceCommonInfoBean == null || acknowledgement==null) return IgrsRet.IGRS_RET_FAIL;
			// IGRS_RET_OK only means the send was queued; the real result reaches the client later
			// in msg.arg1.
			if (lanServiceRunning) {
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {
						int executeResult = 0;
						IgrsType.FileType fileType = IgrsTypeHelper.getFileType(lanReferenceCommonInfoBean.getFileSuffixType());
						// Local resources are addressed as "/outer/<address>" mapped to a share
						// URL, with a numeric file type taken from the name. Other resources send
						// the raw address and the numeric file type.
						if (lanReferenceCommonInfoBean.getNetworkType() == BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES || fileType == IgrsType.FileType.localBesideResource) {
							String gid = "/outer/" + lanReferenceCommonInfoBean.getAddress();
							gid = IgrsResourceManager.getInstance().getUrlBySharePath(gid);
							Map<String, String> map = new HashMap();
							// Here the numeric type is worked out from the address's name, not
							// from the bean's suffix type.
							map.put("fileType", String.valueOf(IgrsTypeHelper.getFileTypeByName(lanReferenceCommonInfoBean.getAddress()).getTypeValue()));
							map.put("gid", gid);
							map.put("title", lanReferenceCommonInfoBean.getTitle());
							map.put("offset", lanReferenceCommonInfoBean.getOffset());

							executeResult = localLanNetwork.recommendShareFileWithMap(lanReferenceCommonInfoBean.getTo(), map);

						}
						else
						{
							Map<String, String> map = new HashMap();
							map.put("fileType", String.valueOf(fileType.getTypeValue()));
							map.put("gid", lanReferenceCommonInfoBean.getAddress());
							map.put("title", lanReferenceCommonInfoBean.getTitle());
							map.put("offset", lanReferenceCommonInfoBean.getOffset());
							executeResult = localLanNetwork.recommendShareFileWithMap(lanReferenceCommonInfoBean.getTo(), map);
						}

						Message msg = new Message();
						msg.arg1 = executeResult;
						if (acknowledgement != null) {
							try {
								acknowledgement.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}


				});
			} else {
				return IgrsRet.IGRS_RET_FAIL;
			}
			return IgrsRet.IGRS_RET_OK;
		}

		@Override
		public int sendLanCmdMessage(final LanReferenceCmdInfoBean lanReferenceCmdInfoBean, final Messenger acknowledgement) throws RemoteException {
			// Same return codes as sendLanCommonMessage: 2001 for a null argument or a stopped service,
			// otherwise 2000 with the result sent later through the Messenger.
			if (lanReferenceCmdInfoBean == null || acknowledgement==null) return IgrsRet.IGRS_RET_FAIL;
			if (lanServiceRunning) {
				taskEngine.submit(new Runnable() {
					@Override
					public void run() {
						// The command fields are passed in the order to, class, type, param, ctrl,
						// value.
						int executeResult =
								localLanNetwork.sendTvCommand(
								lanReferenceCmdInfoBean.getTo(), lanReferenceCmdInfoBean.getCmdClass(),
								lanReferenceCmdInfoBean.getCmdType(),lanReferenceCmdInfoBean.getCmdParam(),lanReferenceCmdInfoBean.getCmdCtrl(),lanReferenceCmdInfoBean.getCmdValue()
							);
						Message msg = new Message();
						msg.arg1 = executeResult;
						if (acknowledgement != null) {
							try {
								acknowledgement.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} else {
				return IgrsRet.IGRS_RET_FAIL;
			}
			return IgrsRet.IGRS_RET_OK;
		}

		// serviceType is not used; a null callback is skipped.
		@Override
		public void registerIFetchLanFriendsListCallback(IFetchLanFriendsListCallback icb, String serviceType)

		throws RemoteException {
			if (icb != null) {
				fetchFriendsListCallbacks.register(icb);
			}
		}

		@Override
		public void unregisterIFetchLanFriendsListCallback(IFetchLanFriendsListCallback icb, String serviceType)

		throws RemoteException {

			if (icb != null) {

				fetchFriendsListCallbacks.unregister(icb);

			}

		}

		@Override
		public IgrsLanInfo getLocalLanInfo() throws RemoteException {
			// Null when no LAN instance exists; no running check is made.
			return localLanNetwork != null ? localLanNetwork.getLocalLanInfo() : null;

		}

		@Override
		public List<ResourceInfo> getLocalResourceList(final int pageStart,
				final int pageNumber,final int filetypeValue)
				throws RemoteException {

			// The page arguments are passed as start then count, with the file type converted from
			// its numeric value; no running check is made.
			return localLanNetwork.getResourceListByPages(IgrsType.FileType.getFileTypeByValue(filetypeValue), pageStart, pageNumber, null);
		}

		@Override
		public void requestMultimediaResourceList(String serviceId,final IFetchMultimediaResourceCallback callBack, Map condition)
				throws RemoteException {
			// Each result list the listener receives is forwarded to callBack; a RemoteException
			// from the client is logged.
			localLanNetwork.getResourceList(serviceId,condition, new IgrsLanResourceListener() {

				@Override
				public void processResource(List<ResourceInfo> result) {
					try {
						callBack.processMultimediaResource(result);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}


		@Override
		public void sendLanDevicePlayerMessage(final CommonInfoRecommendBean commonInfoRecommendBean,final Messenger acknowledgement) throws RemoteException {
			// The recipient is getTo unless it is null or empty, in which case getReceiveDeviceId
			// is used.
			final String to =
					commonInfoRecommendBean.getTo() == null ? commonInfoRecommendBean.getReceiveDeviceId()
							: commonInfoRecommendBean.getTo().equalsIgnoreCase("") ? commonInfoRecommendBean
							.getReceiveDeviceId() : commonInfoRecommendBean.getTo();
			final ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension =
					new ResourceMultiMediaPacketExtension();
			resourceMultiMediaPacketExtension.setCid(commonInfoRecommendBean.getCid());
			resourceMultiMediaPacketExtension.setGid(commonInfoRecommendBean.getGid());
			resourceMultiMediaPacketExtension.setImgurl(commonInfoRecommendBean.getImgurl());
			// The timestamp is sent as the offset string.
			resourceMultiMediaPacketExtension.setOffset(String.valueOf(commonInfoRecommendBean
					.getTimestamp()));
			resourceMultiMediaPacketExtension.setTitle(commonInfoRecommendBean.getTitle());
			resourceMultiMediaPacketExtension.setType(String.valueOf(commonInfoRecommendBean
					.getPlayType().getTypeValue()));
			resourceMultiMediaPacketExtension.setFilesize(commonInfoRecommendBean.getFilesize());
			// For a localBesideResource type, the gid is rewritten to the share URL of
			// "/outer/<gid>" and the type is replaced with the one derived from the gid's name.
			if(IgrsType.FileType.localBesideResource == resourceMultiMediaPacketExtension.getFileType())
			{
				String gid = "/outer/" + commonInfoRecommendBean.getGid();
				resourceMultiMediaPacketExtension.setType(String.valueOf(IgrsTypeHelper.getFileTypeByName(commonInfoRecommendBean.getGid()).getTypeValue()));
				gid = IgrsResourceManager.getInstance().getUrlBySharePath(gid);
				resourceMultiMediaPacketExtension.setGid(gid);//local
			}
			// Unlike the other send methods this returns nothing; while stopped nothing is queued
			// and acknowledgement never gets a message.
			if (lanServiceRunning) {
				taskEngine.submit(new Runnable() {

					@Override
					public void run() {
						int result = localLanNetwork.sendMultimediaResourceToLanDevices(to, resourceMultiMediaPacketExtension, true);
						Message msg = new Message();
						msg.arg1 = result;
						if (acknowledgement != null) {
							try {
								acknowledgement.send(msg);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}
	};


	/**
	 * Sends only while running; the send result is not returned.
	 */
	public void sendExtPacketForMessage(String serviceType,
			TopCommonPacketExtension packet,boolean isMessageReadFlag) {
		if (localLanNetwork != null && lanServiceRunning) {
			localLanNetwork.sendMultimediaResourceToLanDevices(serviceType, packet, isMessageReadFlag);
		}
	}

	/**
	 * Holds one callback; a new registration replaces the previous one.
	 */
	public void registerInfoLisenter(DevicesInfoCallback callback){
		devicesInfoCallback = callback;
	}


	/**
	 * deviceId is not used; an empty map is sent as the keep-alive message, and only while
	 * running.
	 */
	public void sendJmdnsKeepLivePacket(String deviceId) {
		if (localLanNetwork != null && lanServiceRunning) {

			Map<String,String> message = new HashMap<String,String>();
			localLanNetwork.sendKeepLivePacket(message);

		}
	}
}
