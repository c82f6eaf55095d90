/*
 * A test activity that logs in through an IgrsWanClient and starts an IgrsLanClient. It then lets
 * the user browse and send shared resources between LAN devices, and refresh or unbind WAN
 * devices. onCreate must build the views, listeners and both Handlers before starting the clients,
 * because the clients are handed those Handlers and report back through them. Each Handler
 * switches on msg.arg1 (not msg.what), matching it against the static codes. Three shared lists
 * back the spinners, and each refresh rebuilds its list and installs a fresh ArrayAdapter.
 * printLog routes every text line through handler_Wan into tv_Info.
 */
package com.beltenor.base.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.R;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.IgrsLanInfo;

import java.util.ArrayList;
import java.util.List;

public class TestClient extends Activity {
	/**
	 * Set in onCreate from the runtime class's simple name, so subclasses log under their own
	 * name.
	 */
	private static String TAG = null;

	
	/**
	 * Message codes carried in msg.arg1. Info is handled by both Handlers; URL, LanDeviceStatus
	 * and Resource come to handler_Lan; WanLoginResult and WanDeviceListChanged come to
	 * handler_Wan.
	 */
	public static int Info = 0;
	public static int URL = 1;
	public static int LanDeviceStatus = 2;
	public static int Resource = 3;
	public static int WanLoginResult = 4;
	public static int WanDeviceListChanged = 5;
	
	private TextView tv_Info;
	private Button bt_getResourceList, bt_SendFile, bt_Clear, bt_Flush, bt_Unbind;
	private Spinner spinner_ResourceDevice, spinner_ObjectDevice, spinner_Resource, spinner_WanDevice;

	private IgrsLanClient lanClient;
	private IgrsWanClient wanClient;

	/**
	 * Position 0 always holds the local device, followed by LAN friends; the get-resource button
	 * relies on this layout.
	 */
	private List<IgrsLanInfo> resourseDeviceList = new ArrayList<IgrsLanInfo>();
	private List<IgrsLanInfo> objectDeviceList = new ArrayList<IgrsLanInfo>();
	private List<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();

	private Handler handler_Wan, handler_Lan;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getSimpleName();
		Log.d(TAG, "onCreate!");
		init_UI();
		initListener();
		// Must run before startIgrsWan and startIgrsLan, which pass these Handlers to the clients.
		init_Handler();

		startIgrsWan();
		// Must follow startIgrsWan, because startIgrsLan calls wanClient to set the shared
		// directory.
		startIgrsLan();
		getContentResolver();
	}

	private void init_UI() {
		setContentView(R.layout.test_client);
		tv_Info = (TextView) findViewById(R.id.tv_Info);
		bt_getResourceList = (Button) findViewById(R.id.bt_getResourceList);
		bt_SendFile = (Button) findViewById(R.id.bt_SendFile);
		bt_Clear = (Button) findViewById(R.id.bt_Clear);
		bt_Flush = (Button) findViewById(R.id.bt_Flush);
		bt_Unbind = (Button) findViewById(R.id.bt_Unbind);
		spinner_ResourceDevice = (Spinner) findViewById(R.id.spinner_ResourceDevice);
		spinner_ObjectDevice = (Spinner) findViewById(R.id.spinner_ObjectDevice);
		spinner_Resource = (Spinner) findViewById(R.id.spinner_Resource);
		spinner_WanDevice = (Spinner) findViewById(R.id.spinner_WanDevice);
	}

	private void initListener() {

		initSpinnerListener();
		initButtonListener();

	}

	private void initButtonListener() {
		View.OnClickListener listener_bt_getResourceList = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the resource spinner first, so a stale list is not shown while a remote
				// request is still pending.
				clearResourceSpinner();
				// -1 means no item is selected, which happens when the device list is empty.
				int p = spinner_ResourceDevice.getSelectedItemPosition();
				if (p != -1) {
					IgrsLanInfo selectInfo = (IgrsLanInfo) (spinner_ResourceDevice.getItemAtPosition(p));
					// 获取资源的设备默认为本机
					String serviceName = selectInfo.getServiceName();
					printLog("Selected LanDevice Host=" + selectInfo.getHost());

					// Index 0 is the local device, whose files are read at once from the media
					// store. A remote device's list arrives later as a Resource message, which
					// calls setRemoteResourceSpinnerAdapter.
					if (p == 0) {
						setLocalResourceList();
					} else if (p > 0 && serviceName!=null) {
						lanClient.requestResourceList(serviceName);

					}
				}
			}
		};
		bt_getResourceList.setOnClickListener(listener_bt_getResourceList);

		View.OnClickListener listener_bt_Clear = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_Info.setText("");
			}
		};
		bt_Clear.setOnClickListener(listener_bt_Clear);

		View.OnClickListener listener_bt_SendFile = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResource();
			}
		};
		bt_SendFile.setOnClickListener(listener_bt_SendFile);

		View.OnClickListener listener_bt_Unbind = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceInfo deviceInfo = (DeviceInfo) spinner_WanDevice.getSelectedItem();
				if (deviceInfo != null) {
					wanClient.igrs_User_UnBind_Device(deviceInfo.deviceid, "");
				}
			}
		};
		bt_Unbind.setOnClickListener(listener_bt_Unbind);

		View.OnClickListener listener_bt_Flush = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes only once the WAN client reports started; the new list comes back as a
				// WanDeviceListChanged message.
				if (wanClient!=null && wanClient.igrs_Is_Started()) {
					wanClient.igrs_Get_Device_List();
				}
			}
		};
		bt_Flush.setOnClickListener(listener_bt_Flush);
	}

	private void initSpinnerListener() {
		spinner_ResourceDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, final int p, long id) {
				// Selection only logs here; the actual fetch waits for the get-resource button.
				IgrsLanInfo selectInfo = (IgrsLanInfo) (spinner_ResourceDevice.getItemAtPosition(p));
				String serviceName = selectInfo.getServiceName();
				if(serviceName!=null){
					printLog("ResourceLanDevice-ServiceName=" + serviceName);
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});

		spinner_ObjectDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, final int p, long id) {
				IgrsLanInfo selectInfo = (IgrsLanInfo) (spinner_ObjectDevice.getItemAtPosition(p));
				String serviceName = selectInfo.getServiceName();
				if(serviceName!=null){
					printLog("ObjectLanDevice-ServiceName=" + serviceName);	
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});

		spinner_WanDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, final int p, long id) {
				DeviceInfo deviceInfo = (DeviceInfo) spinner_WanDevice.getSelectedItem();
				if(deviceInfo!=null)
				printLog("Selected WanDevice="+deviceInfo.deviceid);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
	}

	private void init_Handler() {
		handler_Wan = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The code is read from arg1; for login results, arg2 carries the status.
				int what = msg.arg1;

				if (what == WanLoginResult) {
					// 2000: login succeeded
					if (msg.arg2 == IgrsRet.IGRS_RET_OK) {
						testIgrsWan();
					}
				} else if (what == Info) {
					String info = msg.getData().getString("info");
					tv_Info.append(info + "\n");
				} else if (what == WanDeviceListChanged) {
					setWanDeviceSpinnerAdapter();
				}
			}
		};

		handler_Lan = new Handler() {
			public void handleMessage(Message msg) {
				final int what = msg.arg1;

				if (what == Info) {
					String info = msg.getData().getString("info");
					tv_Info.append(info + "\n");
				} else if (what == URL) {

				} else if (what == LanDeviceStatus) {
					// A change in LAN devices rebuilds both the resource-device spinner and the
					// target-device spinner.
					setDeviceListSpinnerAdapter();
				} else if (what == Resource) {
					setRemoteResourceSpinnerAdapter();
				}
			};
		};
	}

	private void startIgrsWan() {

		wanClient = new IgrsWanClient();
		wanClient.getProxy();
		// The login is reported asynchronously to handler_Wan, with arg1 set to WanLoginResult.
		wanClient.igrs_User_Login(TestUtil.getDeviceID(this), handler_Wan);

	}

	private void testIgrsWan() {
		wanClient.igrs_Get_Device_List();
	}

	private void startIgrsLan() {
		// Takes the Wi-Fi multicast lock before the LAN client starts.
		TestUtil.multicastOpen(this);

		wanClient.igrs_Resource_Set_Share(this, Environment.getExternalStorageDirectory().getPath());

		lanClient = new IgrsLanClient();
		lanClient.init(Build.MODEL, handler_Lan);
		lanClient.start();

	}

	/**
	 * Opens the URL in whatever app handles ACTION_VIEW; NEW_TASK lets it start as a separate
	 * task.
	 */
	public void openIgrsLanFileByBrowse(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Synchronized on the activity, so the two spinner rebuilds are not interleaved with another
	 * call of this method.
	 */
	private synchronized void setDeviceListSpinnerAdapter() {
		setObjectDeviceSpinnerAdapter();
		setResourceDeviceSpinnerAdapter();
	}

	private void setResourceDeviceSpinnerAdapter() {
		// Remembers the selected host before the rebuild, so the selection can follow the device
		// to its new index. For example, a host at index 2 moves to index 3 when a friend is
		// inserted ahead of it.
		IgrsLanInfo pre = (IgrsLanInfo) spinner_ResourceDevice.getSelectedItem();
		String host = null;
		if (pre != null) {
			host = pre.getHost();
		}

		resourseDeviceList.clear();

		resourseDeviceList.add(lanClient.getLocalLanInfo());

		resourseDeviceList.addAll(lanClient.getFriendsList());

		ArrayAdapter<IgrsLanInfo> adapter = new ArrayAdapter<IgrsLanInfo>(this, android.R.layout.simple_spinner_item,
				resourseDeviceList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ResourceDevice.setAdapter(adapter);

		if (host != null) {
			for (int i = 0; i < resourseDeviceList.size(); i++) {
				// Matching is by host. If no entry matches, the new adapter keeps its default
				// first item; if several match, the last one wins.
				if (resourseDeviceList.get(i).getHost().equals(host)) {
					spinner_ResourceDevice.setSelection(i);
				}
			}
		}
	}

	private void setObjectDeviceSpinnerAdapter() {
		IgrsLanInfo pre = (IgrsLanInfo) spinner_ObjectDevice.getSelectedItem();
		String host = null;
		if (pre != null) {
			host = pre.getHost();
		}

		objectDeviceList.clear();
		// Holds only friends, without the local device, so files can be sent only to other
		// devices.
		objectDeviceList.addAll(lanClient.getFriendsList());
		ArrayAdapter<IgrsLanInfo> adapter = new ArrayAdapter<IgrsLanInfo>(this, android.R.layout.simple_spinner_item,
				objectDeviceList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ObjectDevice.setAdapter(adapter);

		if (host != null) {
			for (int i = 0; i < objectDeviceList.size(); i++) {
				if (objectDeviceList.get(i).getHost().equals(host)) {
					spinner_ObjectDevice.setSelection(i);
				}
			}
		}

	}

	private void clearResourceSpinner() {
		resourceList.clear();
		setResourceSpinnerAdapter(resourceList);
	}

	private void setResourceSpinnerAdapter(List<ResourceInfo> list) {
		ArrayAdapter<ResourceInfo> adapter = new ArrayAdapter<ResourceInfo>(this, android.R.layout.simple_spinner_item,
				list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_Resource.setAdapter(adapter);
	}

	private void setLocalResourceList() {
		resourceList.clear();
		resourceList.addAll(IgrsResourceManager.getInstance().getSharedFilesByMediaStore());
		setResourceSpinnerAdapter(resourceList);

	}

	/**
	 * Reads the cached list for whichever device is selected now. If the selection changed after
	 * the request, the result may be empty.
	 */
	private void setRemoteResourceSpinnerAdapter() {
		// 先清空
		resourceList.clear();
		// 取出选择框的选择项
		IgrsLanInfo pre = (IgrsLanInfo) spinner_ResourceDevice.getSelectedItem();
		if(pre!=null){
		String serviceName = pre.getServiceName();
		List<ResourceInfo> list = lanClient.getResourceListFromMap(serviceName);
		if (list != null) {
			resourceList.addAll(list);
		}
		}

		setResourceSpinnerAdapter(resourceList);

	}

	private void setWanDeviceSpinnerAdapter() {
		// The first call's result is discarded; the adapter is built from the second call.
		wanClient.getMyDeviceList();
		ArrayAdapter<DeviceInfo> adapter = new ArrayAdapter<DeviceInfo>(this,
				android.R.layout.simple_spinner_item, wanClient.getMyDeviceList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_WanDevice.setAdapter(adapter);
	}

	private void sendResource() {

		IgrsLanInfo objectInfo = (IgrsLanInfo) spinner_ObjectDevice.getSelectedItem();
		ResourceInfo selectRes = (ResourceInfo) spinner_Resource.getSelectedItem();

		// Does nothing unless both a target device and a resource are selected.
		if (objectInfo != null && selectRes != null) {
			String serviceName = objectInfo.getServiceName();
			lanClient.recommendShareFile(serviceName, selectRes);
		}

	}

	/**
	 * Takes a string resource id, not text.
	 */
	private void toastError(int resid) {
		Toast.makeText(this, resid, Toast.LENGTH_SHORT).show();
	}

	// 输出log
	private void printLog(String info) {
		Log.d(TAG, info);
		// Because handler_Wan was created on the main thread, printLog may be called from any
		// thread while tv_Info is still updated on the UI thread.
		sendInfo(info);
	}

	private void sendInfo(String info) {
		Message msg = new Message();
		msg.arg1 = Info;
		Bundle b = new Bundle();
		b.putString("info", info);
		msg.setData(b);
		handler_Wan.sendMessage(msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		printLog("onStart!");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		printLog("onRestart!");
	}

	@Override
	protected void onResume() {
		super.onResume();
		printLog("onResume!");
	}

	@Override
	protected void onPause() {
		super.onPause();
		printLog("onPause!");
	}

	@Override
	protected void onStop() {
		super.onStop();
		printLog("onStop!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		printLog("onDestroy!");
		// Logs out and stops the LAN client, then kills the process, which also ends any threads
		// the clients left running.
		wanClient.igrs_User_Logout();
		
		lanClient.stopClient();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
