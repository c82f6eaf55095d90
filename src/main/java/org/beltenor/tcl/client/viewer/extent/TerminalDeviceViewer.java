/*
 * Shows a two-group expandable list of TV terminals and switches between that list and a
 * play/control layout. The first group holds devices found on the local network and the second
 * holds devices bound to the account, fetched through the connect service. Both groups live in the
 * static ShareListCollections data, with children keyed by the group title strings, and the
 * adapter reads from there. Every list rebuild goes through one Handler: a message with obj set
 * carries the bound-device reply and rebuilds the second group, while an empty
 * FRESH_FRIENDS_LISTVIEW message rebuilds the first group from mainActivity.myLocalLanList.
 * release empties the shared data and drops the adapter, and the handler tolerates that.
 */
package org.beltenor.tcl.client.viewer.extent;

import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.LanDevicesDiscoverBean;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.util.CommonModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.beltenor.tcl.client.Const;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.ui.adapter.ImageAndTitle;
import org.beltenor.tcl.client.ui.adapter.TermialAdapter;
import org.beltenor.tcl.client.ui.controller.NormalActivity;
import org.beltenor.tcl.client.ui.util.MessageDlg;
import org.beltenor.tcl.client.util.ClientModelUtil;
import org.beltenor.tcl.client.viewer.ForegroundViewer;
import org.beltenor.tcl.client.viewer.HandlerType;
import org.beltenor.tcl.client.viewer.operator.DeviceTypeKind;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.operator.player.AbsLocation;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.beltenor.tcl.client.viewer.operator.player.DevicePlayerInfo;
import org.beltenor.tcl.client.viewer.operator.player.FriendsPlayerInfo;

/**
 * 远程控制界面
 * 
 */
public class TerminalDeviceViewer extends ForegroundViewer implements
		Observer {
	private String TAG = TerminalDeviceViewer.class.getName();
	// ---------通信代理管理类
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	/**
	 * Stays null until listenerStatus succeeds; the expand listener and the bound-device request
	 * both check it for null before use.
	 */
	private IProviderExporterService iProviderExporterService = null;
	private IgrsBaseExporterLanService baseLanExporterService = null;

	private ExpandableListView expTerminalList;
	private TermialAdapter adapter;
	private TextView deviceName;
	private Button control_btn, backControl;

	private Resources resources;
	/**
	 * Built in the constructor with the no-argument Handler constructor, so it runs on the
	 * constructing thread's looper; binder callbacks and observer notices reach the adapter only
	 * through it.
	 */
	private Handler get_net_play_device_handler;

	/**
	 * On any content change it posts the same LAN-refresh message that update sends.
	 */
	public ContentObserver contentObserver = new ContentObserver(
			get_net_play_device_handler) {
		@Override
		public void onChange(boolean selfChange) {
			Message msg = new Message();
			msg.what = Const.FRESH_FRIENDS_LISTVIEW;
			get_net_play_device_handler.sendMessage(msg);
		}
	};

	public TerminalDeviceViewer(MainActivity mainActivity) {
		super(mainActivity);
		// The handler is built here rather than in init, since the observer and callback paths
		// post to it.
		initHandler();
	}

	// -------初始化view
	@Override
	public void init() {
		// Service handles come first: initData at the end of init and the group-expand listener
		// both use the connect service.
		listenerStatus();
		expTerminalList = (ExpandableListView) findViewById(R.id.terminal_list);
		// 记录终端列表在屏幕上的位置
		int[] locationListView = new int[2];
		// The list's screen position and height are stored in the shared
		// ShareListCollections.rAbsLocation.
		expTerminalList.getLocationOnScreen(locationListView);
		AbsLocation absLocation = new AbsLocation();
		absLocation.setX(locationListView[0]);
		absLocation.setY(locationListView[1]);
		absLocation.setHeight(expTerminalList.getHeight());
		ShareListCollections.rAbsLocation = absLocation;
		deviceName = (TextView) findViewById(R.id.devicename);
		control_btn = (Button) findViewById(R.id.control_btn);
		backControl = (Button) findViewById(R.id.backControl);
		backControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing deviceid turns off the LAN refresh's check for a vanished selected
				// device, and the list is shown again.
				MainActivity.deviceid = "";
				showControler(false, MainActivity.isLocalPlay);
			}
		});

		resources = mainActivity.getResources();
		// Groups are rebuilt in a fixed order, LAN at index 0 and WAN at index 1; the expand,
		// child-click and context-menu listeners switch on these positions, and child lists are
		// looked up by these same title strings, so reordering or renaming breaks them.
		ShareListCollections.rightGroupData.clear();
		ShareListCollections.rightGroupData.add(new ImageAndTitle(R.drawable.lan_device, resources
				.getString(R.string.lan_device)));
		ShareListCollections.rightGroupData.add(new ImageAndTitle(R.drawable.wan_device, resources
				.getString(R.string.wan_device)));
		adapter = new TermialAdapter(mainActivity, ShareListCollections.rightGroupData,
				ShareListCollections.rightChildData, expTerminalList);
		// Must follow the findViewById calls, because it attaches listeners to control_btn and
		// expTerminalList.
		addTerminalDeviceOnclick();
		ShareListCollections.msv.clear();
		expTerminalList.setAdapter(adapter);
		// The bound devices are asked for at start, not only after a notice.
		initData();
	}

	@Override
	public void putHandlerAction(Message message, HandlerType handlerType,
			ViwerContext context) {
	}

	// -----监听服务状态
	public void listenerStatus() {
		/**-----局域网服务查询句柄-------*/
		try {
			baseLanExporterService = igrsBaseProxyManager.getLanNetWorkService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		try {
			iProviderExporterService = igrsBaseProxyManager.getConnectService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Observer notices only post a LAN refresh; the bound-device group is not fetched again here.
	 */
	@Override
	public void update(Observable observable, Object data) {

		Message msg = new Message();
		msg.what = Const.FRESH_FRIENDS_LISTVIEW;
		get_net_play_device_handler.sendMessage(msg);
	}

	/**-----handle---------*/
	private void initHandler() {
		/**----从服务器接收设备链表---*/
		get_net_play_device_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only the bound-device callback sets obj, so a non-null obj means a reply for the
				// WAN group; its what stays at the default 0.
				if (msg.obj != null) {

					List<DevicePlayerInfo> linkedList = new LinkedList<DevicePlayerInfo>();
					// The reply is sorted by status and cut down to TVs, then each entry is
					// wrapped in a DevicePlayerInfo with its status as text.
					List<DeviceInfo> deviceInfos = initDeviceList((List<DeviceInfo>) msg.obj);
					for (DeviceInfo di : deviceInfos) {

						if (di.getType() == IgrsType.DeviceType.tv) {
							DevicePlayerInfo dpi = new DevicePlayerInfo(
									di.getName(), di.getDeviceid(), di
											.getStatus().toString());
							dpi.setDeviceType(di.getType());
							linkedList.add(dpi);
						}

					}
					// The WAN child list is replaced whole under the WAN title, never merged, so a
					// device missing from the reply disappears from the list.
					List<DevicePlayerInfo> exitList = (List<DevicePlayerInfo>) ShareListCollections.rightChildData
							.get(resources.getString(R.string.wan_device));
					if (exitList == null || exitList.size() == 0) {
						ShareListCollections.rightChildData.put(
								resources.getString(R.string.wan_device),
								linkedList);
					} else {
						ShareListCollections.rightChildData
								.remove(resources.getString(R.string.wan_device));
						ShareListCollections.rightChildData.put(
								resources.getString(R.string.wan_device),
								linkedList);
					}
					// A reply that comes after release finds no adapter.
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else {

					/**----局域网刷新---*/
					if (msg.what == Const.FRESH_FRIENDS_LISTVIEW) {
						// LAN children use the stored rename from sqlUtils when it has length and
						// the service name otherwise, keep the service name as object id, and
						// carry a null status.
						List<DevicePlayerInfo> localDeviceList = new LinkedList<DevicePlayerInfo>();
						int i = 0;
						boolean isExist = false;
						for (IgrsLanInfo igrsLanInfo : mainActivity.myLocalLanList) {
							if (igrsLanInfo.getDeviceType() == IgrsType.DeviceType.tv) {

								DevicePlayerInfo dpi = new DevicePlayerInfo(

								(!ClientModelUtil.hasLength(shareViewCollections.sqlUtils
										.getRname(igrsLanInfo.getServiceName()))) ? igrsLanInfo
										.getServiceName() : shareViewCollections.sqlUtils
										.getRname(igrsLanInfo.getServiceName()),

										igrsLanInfo.getServiceName(), null);

								dpi.setDeviceType(igrsLanInfo.getDeviceType());
								localDeviceList.add(dpi);
							}
							// When a device is selected, the scan checks every LAN entry, TV or
							// not, for its service name; if the last entry is reached without a
							// match, the controller is hidden. Example: three entries, none
							// matching deviceid, so at i == 2 showControler(false) brings the list
							// back. An empty LAN list never enters the loop, so the controller
							// stays.
							if (ClientModelUtil.hasLength(MainActivity.deviceid)
									&& !isExist) {
								if (igrsLanInfo.getServiceName().equals(
										MainActivity.deviceid)) {
									isExist = true;
								} else if (i == mainActivity.myLocalLanList
										.size() - 1) {
									showControler(false, MainActivity.isLocalPlay);
								}
							}
							i++;
						}
						// Replaces the LAN child list whole, as the WAN branch does.
						List<DevicePlayerInfo> exitsList = (List<DevicePlayerInfo>) ShareListCollections.rightChildData
								.get(resources.getString(R.string.lan_device));
						if (exitsList == null || exitsList.size() <= 0) {

							ShareListCollections.rightChildData.put(
									resources
											.getString(R.string.lan_device),
									localDeviceList);
						} else {
							ShareListCollections.rightChildData
									.remove(resources
											.getString(R.string.lan_device));
							ShareListCollections.rightChildData.put(
									resources
											.getString(R.string.lan_device),
									localDeviceList);
						}
						// A refresh that comes after release finds no adapter.
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}

				}

			}
		};

	}

	/**-----给终端设备添加点击事件--- */
	private void addTerminalDeviceOnclick() {
		control_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A WAN pick only raises an alert; a LAN pick opens NormalActivity with the play
				// mode and the selected device id as extras.
				if (shareViewCollections.deviceTypeKind == DeviceTypeKind.remoteDevice) {
					MessageDlg.alertMessage(
							resources.getString(R.string.alert), resources
									.getString(R.string.wanDeviceIsnotControl),
							mainActivity);
				} else {
					Intent intent = new Intent(mainActivity,
							NormalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isLocalPlay", MainActivity.isLocalPlay);
					bundle.putString("deviceid", MainActivity.deviceid);
					intent.putExtras(bundle);
					mainActivity.startActivity(intent);
				}
			}
		});
		expTerminalList.setGroupIndicator(null);
		try {
			// setDivider(null)便不需要分割线
			if (expTerminalList.getDivider() != null) {
				expTerminalList.setDivider(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		expTerminalList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Expanding group 0 starts LAN discovery only when the connect service
						// exists and reports the LAN link as connecting; otherwise an alert is
						// shown and nothing is refreshed. A RemoteException from that check
						// returns with no alert.
						switch (groupPosition) {
						case 0:
							/**-----我的局域网------*/

							try {
								if (iProviderExporterService == null
										|| !iProviderExporterService
												.isLanNetWorkConnecting()) {

									MessageDlg
											.alertMessage(
													resources
															.getString(R.string.alert),
													resources
															.getString(R.string.lanServiceDis),
													mainActivity);
									break;
								}
							} catch (RemoteException e1) {
								return;
							}
							// The shared msv collection is cleared before the discovery request,
							// and MainActivity's friendlyHander then gets FRESH_USER_RELOGIN.
							ShareListCollections.msv.clear();
							LanDevicesDiscoverBean lanDevicesDiscoverBean = new LanDevicesDiscoverBean();
							igrsBaseProxyManager
									.sentNetLanDeivesRefresh(lanDevicesDiscoverBean);
							Message msg = new Message();
							msg.what = Const.FRESH_USER_RELOGIN;
							mainActivity.friendlyHander.sendMessage(msg);
							break;

						case 1:

							/**-----广域网--- */
							ShareListCollections.msv.clear();
							// Group 1 fetches nothing; it clears msv and redraws from the cached
							// WAN children.
							adapter.notifyDataSetChanged();
							break;

						default:
							break;
						}
					}
				});
		expTerminalList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		/**-----点击二级终端----*/
		expTerminalList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Group 0 records the child's device type for the background image; group
						// 1 leaves MainActivity.deviceType as it was.
						switch (groupPosition) {
						case 0:
							shareViewCollections.deviceTypeKind = DeviceTypeKind.localDevice;
							MainActivity.deviceType = ((DevicePlayerInfo) ShareListCollections.rightChildData.get(
									ShareListCollections.rightGroupData.get(groupPosition)
											.getTitle()).get(childPosition))
									.getDeviceType();
							break;
						case 1:
							shareViewCollections.deviceTypeKind = DeviceTypeKind.remoteDevice;
							break;
						default:
							break;
						}
						// isLocalPlay is set on every click, including one refused by the status
						// test below.
						MainActivity.isLocalPlay = (groupPosition == 0);
						BasePlayInfo basePlayInfo = ShareListCollections.rightChildData.get(
								ShareListCollections.rightGroupData.get(groupPosition).getTitle())
								.get(childPosition);
						String status = basePlayInfo.isLineStatus();
						// A child is opened unless its status text is exactly "false".
						if (!CommonModelUtil.hasLength(status) || !basePlayInfo
								.isLineStatus().equals("false")) {
							String content = ShareListCollections.rightChildData.get(
									ShareListCollections.rightGroupData.get(groupPosition).getTitle())
									.get(childPosition).getObjectId();
							deviceName
									.setText((!ClientModelUtil
											.hasLength(shareViewCollections.sqlUtils
													.getRname(content))) ? content
											: shareViewCollections.sqlUtils
													.getRname(content));
							// The object id, a LAN service name or a bound device id, becomes the
							// selected device used by the control button and the LAN refresh.
							MainActivity.deviceid = content;
							RelativeLayout rl = (RelativeLayout) findViewById(R.id.backgroundImagePlay);
							if (MainActivity.deviceType == IgrsType.DeviceType.tv) {
								rl.setBackgroundResource(R.drawable.tv);
							} else if (MainActivity.deviceType == IgrsType.DeviceType.pda) {
								rl.setBackgroundResource(R.drawable.pad);
							}
							showControler(true, MainActivity.isLocalPlay);

						}
						// Returning false leaves the click unconsumed, so the list's default
						// handling still runs.
						return false;
					}

				});
		// 绑定一个菜单
		expTerminalList
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						ShareListCollections.LeftOrRight = false;
						ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
						long packedPosition = info.packedPosition;
						int type = ExpandableListView
								.getPackedPositionType(packedPosition);
						// Only child rows get menu items; long-pressing a group header adds
						// nothing.
						if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
							int groupPosition = ExpandableListView
									.getPackedPositionGroup(packedPosition);
							ImageAndTitle imageAndTitle = ShareListCollections.rightGroupData
									.get(groupPosition);
							// 按分组图标的资源id决定菜单项
							if (imageAndTitle.getResId() != R.drawable.wan_device) {

								// With the two groups built in this class, the LAN group offers
								// rename only and the WAN group offers unbind; delete appears only
								// under a group with some other icon.
								menu.setHeaderTitle(R.string.modify);
								menu.add(0, 0, 0, R.string.rename);

								if (imageAndTitle.getResId() != R.drawable.lan_device) {
									menu.add(0, 1, 0, R.string.delete);
								}
							} else {
								menu.setHeaderTitle(R.string.deviceUnBind);
								menu.add(0, 0, 0,
										R.string.un_bind_device);
							}

						}
					}
				});
	}

	private void showControler(boolean show, boolean isLocalPlay) {
		RelativeLayout terminal_list_layout = (RelativeLayout) findViewById(R.id.terminal_list_layout);
		RelativeLayout paly_layout = (RelativeLayout) findViewById(R.id.play_layout);
		// The play layout and the terminal list are always shown one at a time.
		paly_layout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		terminal_list_layout.setVisibility(show ? View.INVISIBLE
				: View.VISIBLE);
	}

	/**
	 * Rebuilds the groups and redraws at once, posts a LAN refresh, then asks for the bound
	 * devices again from a background thread, and the reply returns through the callback to the
	 * handler.
	 */
	public void notifyNotice() {
		ShareListCollections.rightGroupData.clear();
		ShareListCollections.rightGroupData.add(new ImageAndTitle(R.drawable.lan_device, resources
				.getString(R.string.lan_device)));
		ShareListCollections.rightGroupData.add(new ImageAndTitle(R.drawable.wan_device, resources
				.getString(R.string.wan_device)));
		// The children were cleared: the list, once it is there, is told before it is laid out
		// again.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		Message msg = new Message();
		msg.what = Const.FRESH_FRIENDS_LISTVIEW;
		get_net_play_device_handler.sendMessage(msg);
		new Thread() {
			@Override
			public void run() {
				try {
					// The wait runs off the UI thread; an interrupt only cuts it short and the
					// fetch still runs.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				initInternetBindDivesplayList();
			}
		}.start();
	}

	private void initData() {
		/**----局域网刷新---*/
		List<BasePlayInfo> localDeviceList = new LinkedList<BasePlayInfo>();

		for (IgrsLanInfo igrsLanInfo : mainActivity.myLocalLanList) {
			if (igrsLanInfo.getDeviceType() == IgrsType.DeviceType.tv) {
				String id = igrsLanInfo.getServiceName();
				igrsLanInfo.getNickName();
				// Same display-name rule as the LAN refresh: the stored rename if it has length,
				// else the service name.
				DevicePlayerInfo dpinfo = new DevicePlayerInfo(
						(ClientModelUtil
								.hasLength(shareViewCollections.sqlUtils
										.getRname(id))) ? shareViewCollections.sqlUtils
								.getRname(id) : id
						, id, null);
				dpinfo.setDeviceType(igrsLanInfo.getDeviceType());
				localDeviceList.add(dpinfo);
			}

		}

		/** -----广域网获取**/
		initInternetBindDivesplayList();
	}

	/**-----获取绑定设备的列表---- */
	private void initInternetBindDivesplayList() {
		try {
			/** -----发送Handler消息-- */
			Messenger messenger = new Messenger(get_net_play_device_handler);
			// Null when listenerStatus found no connect service.
			if (iProviderExporterService != null)
				iProviderExporterService.getBindDeviceResource(
						iFetchDeviceListCallBack, messenger);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	private List<DeviceInfo> initDeviceList(final List<DeviceInfo> list) {
		// Sorts the caller's list in place by the natural order of status, then returns a new list
		// with only the TV entries in that order; an empty input gives an empty result.
		Collections.sort(list, new Comparator<DeviceInfo>() {
			@Override
			public int compare(DeviceInfo object1, DeviceInfo object2) {
				return object1.status.compareTo(object2.status);
			}
		});
		List<DeviceInfo> tvlist = new ArrayList<DeviceInfo>();
		for (DeviceInfo tmp : list) {
			if (tmp.type == IgrsType.DeviceType.tv) {
				tvlist.add(tmp);
			}
		}
		return tvlist;
	}


	/**
	 * Called by the remote service, usually on a binder thread; it only wraps the list in a
	 * message with obj set so the rebuild runs on the handler's thread.
	 */
	private IFetchDeviceListCallBack iFetchDeviceListCallBack = new IFetchDeviceListCallBack.Stub() {
		/**-----获取绑定的设备列表-- */
		@Override
		public void processResource(List<DeviceInfo> resourceList)
				throws RemoteException {
			Message msgReply = new Message();
			msgReply.obj = resourceList;
			get_net_play_device_handler.sendMessage(msgReply);
		}

	};

	@Override
	public void release() {
		// After this, handler messages still refill rightChildData but skip the redraw, because
		// adapter is null.
		expTerminalList = null;
		adapter = null;
		ShareListCollections.rightGroupData.clear();
		ShareListCollections.rightChildData.clear();
	}

	class ComparatorFriendsPlayerInfo implements Comparator<FriendsPlayerInfo> {
		@Override
		public int compare(FriendsPlayerInfo f1, FriendsPlayerInfo f2) {

			/**--- 先按在线状态排序，再按显示名称排序---*/
			int flag = f2.isLineStatus().compareTo(f1.isLineStatus());
			return flag == 0 ? f1.getDisplayName().compareTo(
					f2.getDisplayName()) : flag;
		}
	}

}
