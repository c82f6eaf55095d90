/*
 * Runs the client's main screen, tying it to a separately bound base service. onCreate sizes the
 * panels from the screen width, builds the handlers, opens a SQLite helper and asks the proxy
 * manager to connect, and net__connect_handler later calls igrsBaseConnectListener when it gets
 * arg2 20. That listener fetches the LAN and connect services, registers the binder callbacks,
 * seeds the friend list and builds the viewers. Binder callbacks only post messages:
 * friendlyHander rebuilds myLocalLanList and notifies the viewers, and notifyUIHandler clears the
 * shared list data and has a viewer reload. Menu actions call the connect service and then post
 * refresh messages, and close() unregisters and unbinds.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObservable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseConnectListener;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.services.callbacks.IFetchLanFriendsListCallback;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltenor.tcl.client.Const;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.IgrsBaseQueryManager;
import org.beltenor.tcl.client.circumstance.HandlerViwerContext;
import org.beltenor.tcl.client.settings.CheckUpdateVersion;
import org.beltenor.tcl.client.settings.LocalPrefference;
import org.beltenor.tcl.client.ui.util.MessageDlg;
import org.beltenor.tcl.client.util.ClientModelUtil;
import org.beltenor.tcl.client.util.PULLXMlService;
import org.beltenor.tcl.client.util.RegDevInfo;
import org.beltenor.tcl.client.util.SqlUtils;
import org.beltenor.tcl.client.viewer.HandlerType;
import org.beltenor.tcl.client.viewer.ServiceThreadCollections;
import org.beltenor.tcl.client.viewer.control.TVtelecontroller;
import org.beltenor.tcl.client.viewer.extent.ResListViewer;
import org.beltenor.tcl.client.viewer.extent.TerminalDeviceViewer;
import org.beltenor.tcl.client.viewer.extent.UserInfoViewer;
import org.beltenor.tcl.client.viewer.operator.DisplayMetricsEnum;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;

public class MainActivity extends Activity {

	private final String TAG = MainActivity.class.getName();

	/**
	 * Local LAN node info, replaced on service connect and on every friendlyHander run; its
	 * service name is how the device's own entry is dropped from myLocalLanList.
	 */
	public IgrsLanInfo local_device = new IgrsLanInfo();

	/**
	 * A copy-on-write list, so friendlyHander can remove entries while iterating it: each for-each
	 * walks a snapshot and never throws ConcurrentModificationException.
	 */
	public List<IgrsLanInfo> myLocalLanList = new CopyOnWriteArrayList<IgrsLanInfo>();

	private IgrsBaseQueryManager igrsBaseQueryManager = IgrsBaseQueryManager.getInstance();

	public static String deviceid = "";
	/**
	 * Public static so code outside this activity can post to it; it is assigned in initHandler
	 * and stays null until onCreate has run.
	 */
	public static Handler update_handler = null;
	public static IgrsType.DeviceType deviceType;
	/**
	 * Handed to connectToIgrsBaseService. An arg1 of 1 means success and any other value ends the
	 * process; arg2 20 runs onServiceConnected and arg2 10 ends the process.
	 */
	public static Handler net__connect_handler = null;
	/**
	 * Maps arg1 status codes (2000, 2001, 0, 1, 2) to share-directory dialogs; any other code
	 * shows nothing.
	 */
	public static Handler set_share_handler = null;

	public static boolean isLocalPlay = false;
	/**
	 * Chosen in setLayoutWidth from the screen width alone.
	 */
	public static DisplayMetricsEnum displayMetricsEnum;

	/**
	 * Singleton that also owns the sqlUtils helper used when renaming a LAN device.
	 */
	private ShareListCollections shareListCollections;

	private UserInfoViewer userinfoViewer = null;

	private TerminalDeviceViewer terminalDeviceViewer;

	private TVtelecontroller tvtelecontroller;
	private ResListViewer resListViewer;

	public boolean result_click = true; // 结果列表是否可以收拢

	/**
	 * Written by iConnectionCallback and by onServiceConnected.
	 */
	public boolean internetConnected = false;

	public boolean lanNetwork = false;
	/**
	 * Stepped twice per successful net__connect_handler message and reset after it passes 3; the
	 * service's isConnected is queried only when it equals 3.
	 */
	private int callBackTimerCounter = 0;

	/**
	 * Volatile because iConnectionCallback writes it from a binder thread while the UI thread
	 * reads it.
	 */
	public volatile boolean supportConnect = false;

	/**
	 * Built in onCreate but run only by net__connect_handler. Its disconnect callback does
	 * nothing.
	 */
	private IgrsBaseConnectListener igrsBaseConnectListener = null;

	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager.getInstance();

	private TaskEngine taskEngine = TaskEngine.getInstance();

	/**
	 * Shown only when the LAN service is not yet available at connect time; it is cancelled by the
	 * next friendlyHander run or by a watchdog thread after 30 seconds.
	 */
	private ProgressDialog progressDialog;

	private Resources resources;

	static boolean upload_flag = false;

	public IProviderExporterService iProviderExporterService;

	/**
	 * Stays null until the proxy manager returns it, so every use here checks for null first.
	 */
	private IgrsBaseExporterLanService igrsBaseExporterLanService = null;

	/**
	 * Marks the activity's result as RESULT_OK when a dialog button is pressed.
	 */
	private OnClickListener dialogListener = new OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

			MainActivity.this.setResult(RESULT_OK);
		}
	};

	/**
	 * Receives friend updates from the LAN service and posts the list as msg.obj with what left at
	 * its default 0. friendlyHander only uses obj to decide whether to run at all, since it reads
	 * the list from the service again.
	 */
	private IFetchLanFriendsListCallback ifetchFriendsCallBacks = new IFetchLanFriendsListCallback.Stub() {

		@Override
		public void processFriendsUpdate(List<IgrsLanInfo> friendList) throws RemoteException {

			Message msg = new Message();

			msg.obj = friendList;
			friendlyHander.sendMessage(msg);
		}

	};

	/**
	 * resListViewer and terminalDeviceViewer are added to it in onServiceConnected, and
	 * friendlyHander calls notifyObservers on it.
	 */
	private Observable friendlyObserver = new Observable() {
	};

	/**
	 * Holds the viewers' contentObserver objects; friendlyHander's notifyChange(false) calls
	 * onChange on each one registered.
	 */
	private ContentObservable friendlyContentObserver = new ContentObservable() {
	};

	/**
	 * Registered with the connect service in onServiceConnected, and mirrors the service's
	 * connection state into the flags above.
	 */
	private IConnectionCallback iConnectionCallback = new IConnectionCallback.Stub() {

		@Override
		public void onConnectionChanged(boolean connected) throws RemoteException {

			supportConnect = connected;
		}

		@Override
		public void onRunningException(boolean runningException) throws RemoteException {
		}

		@Override
		public void onConnectionLanChanged(boolean wificonnected) throws RemoteException {

			lanNetwork = wificonnected;
		}

		@Override
		public void onConnectionInternetChanged(boolean connected) throws RemoteException {

			internetConnected = connected;
		}

		@Override
		public void serviceLoadingFinish() throws RemoteException {

			// Blocks the calling binder thread, asking the proxy manager again and again with no
			// pause, until a LAN service comes back.
			while (igrsBaseExporterLanService == null) {

				igrsBaseExporterLanService = igrsBaseProxyManager.getLanNetWorkService();
			}

			// 设置监听
			resListViewer.listenerStatus();
			terminalDeviceViewer.listenerStatus();
			tvtelecontroller.listenerStatus();
			userinfoViewer.listenerStatus();

			// Reads iProviderExporterService, which onServiceConnected set when it registered this
			// callback.
			lanNetwork = iProviderExporterService.isLanNetWorkConnecting();

			// A FRESH_USER_RELOGIN message passes friendlyHander's null-obj guard even with no
			// list, so the friend list is reloaded from the service.
			Message msg = new Message();
			msg.what = Const.FRESH_USER_RELOGIN;
			friendlyHander.sendMessage(msg);
		}

	};

	/**
	 * Ignores the list it is given and only posts FRESH_FRIENDS_LISTVIEW, so notifyUIHandler
	 * clears the right-hand data and terminalDeviceViewer reloads it.
	 */
	private IPickupNetFriendsCallBack iPickupNetFriendsCallBack = new IPickupNetFriendsCallBack.Stub() {

		@Override
		public void processNetFriendsUpdate(List<ContentValues> arg0) throws RemoteException {

			Message msg = new Message();
			msg.what = Const.FRESH_FRIENDS_LISTVIEW;
			notifyUIHandler.sendMessage(msg);
		}
	};

	/**
	 * Opens the helper for "lanName.db" at schema version 1. It must run after
	 * shareListCollections is assigned in onCreate, or the field store fails.
	 */
	private void initSQLite() {

		shareListCollections.sqlUtils = new SqlUtils(this, "lanName.db", null, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		shareListCollections = ShareListCollections.getInstance(this);

		setContentView(R.layout.main);

		resources = getResources();

		// Needs the content view set, because it looks up the layout's panels by id.
		setLayoutWidth();

		RelativeLayout result_layout = (RelativeLayout) findViewById(R.id.result_layout);
		result_layout.setVisibility(View.INVISIBLE);

		// Must run before connectToIgrsBaseService, because net__connect_handler is passed to it
		// and the failure branch below posts to it.
		initHandler();

		initSQLite();

		// Stays empty if the package lookup fails, and is then passed as is to CheckUpdateVersion.
		String currentVersionName = "";

		try {
			currentVersionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Handles only what 200, whose obj is a LocalPrefference. Confirming sends an installer
		// intent carrying its file name, app name, size and address. NEW_TASK is added to that
		// intent, and cancelling does nothing.
		alertHandler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 200:

					final LocalPrefference localPrefference = (LocalPrefference) msg.obj;

					new AlertDialog.Builder(MainActivity.this).setTitle(R.string.installAlert).setMessage(
							R.string.update_info).setPositiveButton(R.string.update, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent = new Intent("org.beltenor.hisense.client.activity.installTCLStack");
							intent.putExtra("currentUpdateFileName", localPrefference.getFileName());
							intent.putExtra("projectApk", localPrefference.getAppName());
							intent.putExtra("fileSize", localPrefference.getFileSize());
							intent.putExtra("address", localPrefference.getAddress());

							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							MainActivity.this.startActivity(intent);
						}
					}).setNegativeButton(R.string.cancle, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}

					}).show();

					break;

				}
			}
		};

		// Built now but started only at the end of onServiceConnected on its own thread, so the
		// update check waits for the service.
		CheckUpdateVersion checkUpdateVersion = new CheckUpdateVersion(this, alertHandler, currentVersionName);

		// Mode 0 is MODE_PRIVATE. login_state stays true until the back-key exit clears it when
		// rem_set is off.
		SharedPreferences settings = getSharedPreferences("setting_infos", 0);
		settings.edit().putBoolean("login_state", true).commit();

		// Without the base service running, its APK is downloaded and installed first.
		if (!isStartService())
			startActivity(new Intent(this, DIGRSAPKActivity.class));

		try {

			// If binding throws, arg1 20 is posted; net__connect_handler treats any arg1 other
			// than 1 as failure, shows a toast and kills the process.
			igrsBaseProxyManager.connectToIgrsBaseService(this, net__connect_handler);

		} catch (RemoteException e) {

			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = 20;

			net__connect_handler.sendMessage(msg);
		}

		// Its onServiceConnected runs on the UI thread from net__connect_handler when arg1 is 1
		// and arg2 is 20.
		igrsBaseConnectListener = new IgrsBaseConnectListener() {

			@Override
			public void onServiceDisconnected() {
			}

			@Override
			public void onServiceConnected() {

				try {

					// If the LAN service is not ready yet, a cancellable progress dialog is shown.
					// The watchdog thread sleeps 30 seconds, cancels the dialog if it is still up
					// and then leaves its loop, so the wait is bounded at about 30 seconds.
					igrsBaseExporterLanService = igrsBaseProxyManager.getLanNetWorkService();
					if (igrsBaseExporterLanService == null) {

						progressDialog = ProgressDialog.show(MainActivity.this, "Loading...", resources
								.getString(R.string.userBeforeStartingService), true, true);

						new Thread() {

							public void run() {

								while (progressDialog.isShowing()) {
									try {

										Thread.sleep(30000);
									} catch (InterruptedException e) {

									}

									if (progressDialog.isShowing()) {

										progressDialog.cancel();
									}
								}

							}
						}.start();
					}

				} catch (RemoteException e1) {

					e1.printStackTrace();
					// Leaving here skips everything below, including viewer creation and the
					// update check.
					return;
				}

				try {
					// The connection and net-friend callbacks are registered only when the connect
					// service is returned.
					iProviderExporterService = igrsBaseProxyManager.getConnectService();
					if (iProviderExporterService != null) {

						iProviderExporterService.registerConnectionCallback(iConnectionCallback);

						iProviderExporterService.registerIPickupNetFriendsCallBack(iPickupNetFriendsCallBack);
					}

				} catch (RemoteException e1) {

					e1.printStackTrace();
				}

				try {
					// 主动查询一次当前所有在线好友集合
					if (igrsBaseExporterLanService != null) {

						local_device = igrsBaseExporterLanService.getLocalLanInfo();

						// Registered first, so that no friend found meanwhile is missed.
						igrsBaseExporterLanService.registerIFetchLanFriendsListCallback(ifetchFriendsCallBacks, "");

						if (igrsBaseExporterLanService != null)
							myLocalLanList.addAll(igrsBaseExporterLanService.getFriendsList());
					}
				} catch (RemoteException e) {

					e.printStackTrace();
					Log.e(TAG, "LAN friends query failed: " + e.getMessage());
				}

				// 默认进度框定义
				ProgressDialog pdialog = new ProgressDialog(MainActivity.this);
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog.setIndeterminate(false);
				pdialog.setCancelable(false);
				pdialog.setIcon(R.drawable.loading);

				try {

					// Seeds the connection flags once; iConnectionCallback keeps them current
					// afterwards.
					internetConnected = iProviderExporterService.isNetWorkConnecting();

					lanNetwork = iProviderExporterService.isLanNetWorkConnecting();

				} catch (RemoteException e) {

					e.printStackTrace();
				}

				pdialog.cancel();
				pdialog.dismiss();

				// Viewers are created only after the service references are fetched, and each is
				// registered with the observables after its init.
				userinfoViewer = new UserInfoViewer(MainActivity.this);
				userinfoViewer.init();

				terminalDeviceViewer = new TerminalDeviceViewer(MainActivity.this);
				terminalDeviceViewer.init();

				resListViewer = new ResListViewer(MainActivity.this);
				resListViewer.init();

				// After this, friendlyHander's notifyChange reaches both viewers' content
				// observers.
				friendlyContentObserver.registerObserver(resListViewer.contentObserver);
				friendlyContentObserver.registerObserver(terminalDeviceViewer.contentObserver);
				friendlyObserver.addObserver(resListViewer);
				friendlyObserver.addObserver(terminalDeviceViewer);

				tvtelecontroller = new TVtelecontroller(MainActivity.this, new HandlerViwerContext());
				tvtelecontroller.initCompoment();

				// Reuses the settings read in onCreate. A saved share_state of true opens
				// DeviceListActivity in a new task, clearing any activities above it.
				boolean share_state = settings.getBoolean("share_state", false);

				if (share_state) {

					Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					MainActivity.this.startActivity(intent);
				}

				// Lets the query manager post current-user notifications straight to
				// friendlyHander.
				igrsBaseQueryManager.registerCurrentUserTargetNotifyHandler(friendlyHander);

				// Any update found is reported back to alertHandler as what 200.
				new Thread(checkUpdateVersion).start();
			}
		};

	}

	/**
	 * True while the Wi-Fi network is connected or connecting, and false when the system returns
	 * no Wi-Fi network info.
	 */
	public boolean isWifiEnableAndConnected() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return network != null && network.isConnectedOrConnecting();

	}

	/**
	 * Looks at no more than 100 running services for the base service's class name, so the result
	 * is false if it is not among them.
	 */
	public boolean isStartService() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> currentService = manager.getRunningServices(100);

		return igrsBaseServiceIsStart(currentService, "com.beltenor.base.ProviderRemoteService");
	}

	/**
	 * Linear scan by exact class name; an empty list gives false.
	 */
	private boolean igrsBaseServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {

		boolean isStart = false;
		for (int i = 0; i < mServiceList.size(); i++) {

			if (className.equals(mServiceList.get(i).service.getClassName())) {

				isStart = true;
				break;
			}

		}

		return isStart;
	}

	private void initHandler() {

		// Returns early when obj is null, unless the message is FRESH_USER_RELOGIN. Otherwise it
		// cancels the loading dialog and refills myLocalLanList from the service, dropping the
		// device's own entry by service name. For example, friends [A, B, self] become [A, B],
		// while entries without a service name stay. It then clears msv and notifies both observer
		// sets.
		friendlyHander = new Handler() {

			public void handleMessage(Message msg) {

				List<IgrsLanInfo> friendList = null;

				if ((msg.obj == null) && (msg.what != Const.FRESH_USER_RELOGIN))
					return;

				if ((progressDialog) != null && (progressDialog.isShowing())) {

					progressDialog.cancel();
				}

				// Cleared before the fetch, so the list stays empty when the LAN service is null
				// or the call throws.
				myLocalLanList.clear();
				friendList = new ArrayList<IgrsLanInfo>();

				try {

					if ((igrsBaseProxyManager != null) && (igrsBaseExporterLanService != null))
						friendList = igrsBaseExporterLanService.getFriendsList();

					if (igrsBaseExporterLanService != null)
						local_device = igrsBaseExporterLanService.getLocalLanInfo();

				} catch (RemoteException e) {

					e.printStackTrace();
				}

				if (friendList != null && friendList.size() > 0) {

					myLocalLanList.addAll(friendList);

					for (IgrsLanInfo info : myLocalLanList) {

						if (info != null && ClientModelUtil.hasLength(info.getServiceName())) {

							// When local_device is null, the name is compared with an empty string
							// instead.
							if (info.getServiceName().equals(local_device == null ? "" : local_device.getServiceName()))
								myLocalLanList.remove(info);
						}
					}

				}

				ShareListCollections.msv.clear();

				friendlyContentObserver.notifyChange(false);
				friendlyObserver.notifyObservers();
			}
		};

		// On success, onServiceConnected runs before the arg2 10 check, so both can happen on one
		// message. Counter trace from 0: the first message ends at 2; the second reaches 3,
		// queries isConnected and ends at 4; the third goes to 5, resets to 0 and ends at 1.
		net__connect_handler = new Handler() {
			public void handleMessage(Message msg) {

				if (1 != msg.arg1) {
					Toast.makeText(
							MainActivity.this,
							getResources().getString(R.string.net_fail)
									+ getResources().getString(R.string.reload),
							10).show();

					supportConnect = false;
					lanNetwork = false;

					Process.killProcess(Process.myPid());
				}
				else {
					lanNetwork = true;

					callBackTimerCounter++;

					if (msg.arg2 == 20) {

						igrsBaseConnectListener.onServiceConnected();

					}

					if (callBackTimerCounter > 3) {

						callBackTimerCounter = 0;
					}

					if (msg.arg2 == 10) {

						Process.killProcess(Process.myPid());
					}

					if (callBackTimerCounter == 3) {
						try {

							// supportConnect follows isConnected, and is set to false if the
							// remote call throws.
							if (!iProviderExporterService.isConnected())
								supportConnect = false;
							else
								supportConnect = true;

						} catch (RemoteException e) {

							supportConnect = false;
						}
					}

					callBackTimerCounter++;
				}
			};
		};

		// Only arg1 0 is handled, and arg2 carries the version. Confirming stores that version
		// under "version", shows a non-cancellable spinner and hands it to an UpdateThread on the
		// task engine.
		update_handler = new Handler() {
			public void handleMessage(Message msg) {

				final int version = msg.arg2;

				final Resources resources = getResources();

				if (msg.arg1 == 0) {

					new AlertDialog.Builder(MainActivity.this).setTitle(R.string.update).setMessage(
							resources.getString(R.string.update_info)).setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								final SharedPreferences settings = getSharedPreferences("setting_infos", 0);

								@Override
								public void onClick(DialogInterface dialog, int which) {

									settings.edit().putInt("version", version).commit();

									ProgressDialog m_pdlg = new ProgressDialog(MainActivity.this);
									m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									m_pdlg.setIndeterminate(false);
									m_pdlg.setCancelable(false);
									m_pdlg.setIcon(R.drawable.loading);
									m_pdlg.setMessage(resources.getString(R.string.download));
									m_pdlg.show();

									taskEngine.submit(new ServiceThreadCollections.UpdateThread(m_pdlg,
											MainActivity.this));
								}
							}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}
			}
		};

		// Shows a toast only for IgrsRet.IGRS_RET_FAIL; every other arg1 is ignored.
		netResponseHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg.arg1 == IgrsRet.IGRS_RET_FAIL)

					Toast.makeText(MainActivity.this, R.string.pushFail, Toast.LENGTH_LONG).show();
			}
		};

		set_share_handler = new Handler() {
			public void handleMessage(Message msg) {

				final Resources resources = getResources();

				OnClickListener listener = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						MainActivity.this.setResult(RESULT_OK);
					}
				};
				if (msg.arg1 == 2000) {
					SharedPreferences settings = getSharedPreferences("setting_infos", 0);
					// The success dialog shows the saved "path" setting, which is empty if none
					// was stored.
					String share_path = settings.getString("path", "");

					MessageDlg.getDlgBuilder(resources.getString(R.string.set_share_successful),
							resources.getString(R.string.share_dir) + share_path, listener, MainActivity.this).show();
				}
				else if (msg.arg1 == 2001) {

					MessageDlg.getDlgBuilder(resources.getString(R.string.set_share_fail),
							resources.getString(R.string.not_set_share_dir), listener, MainActivity.this).show();
				}
				else if (msg.arg1 == 0) {

					MessageDlg.getDlgBuilder(resources.getString(R.string.not_set_share),
							resources.getString(R.string.dir_not_access), listener, MainActivity.this).show();
				}
				else if (msg.arg1 == 1) {

					MessageDlg.getDlgBuilder(resources.getString(R.string.lan_play_video_audio),
							resources.getString(R.string.wan_not_play), listener, MainActivity.this).show();
				}
				else if (msg.arg1 == 2) {

					MessageDlg.getDlgBuilder(resources.getString(R.string.scan_loacal_file),
							resources.getString(R.string.set_share_dir), listener, MainActivity.this).show();

				}
			}
		};

		// Also wrapped in Messengers for the service calls in onContextItemSelected, so service
		// replies land here too. Every message first waits 500 ms on this handler's thread.
		// FRESH_FRIENDS_LISTVIEW clears the right-hand data and tells terminalDeviceViewer, and
		// FRESH_favorite clears the left-hand data and re-inits resListViewer.
		notifyUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

				switch (msg.what) {

				case Const.FRESH_FRIENDS_LISTVIEW:
					ShareListCollections.rightChildData.clear();
					ShareListCollections.rightGroupData.clear();
					terminalDeviceViewer.notifyNotice();
					break;
				case Const.FRESH_favorite:

					ShareListCollections.leftChildData.clear();
					ShareListCollections.leftGroupData.clear();
					resListViewer.init();
					break;

				}

			}
		};

	}

	/**
	 * Returns false for every key, so it never reports a key as handled; only BACK gets a
	 * confirmation dialog.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(R.string.exit_software)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Unless rem_set is on, the saved password is blanked and login_state
							// set false. Only then are the services released and the process
							// killed.
							SharedPreferences settings = getSharedPreferences("setting_infos", 0);
							boolean rem_set = settings.getBoolean("rem_set", false);
							if (!rem_set) {
								settings.edit().putString("password", "").putBoolean("rem_set", false).putBoolean(
										"login_state", false).commit();
							}

							MainActivity.this.close();

							Process.killProcess(Process.myPid());
						}
					}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		}

		return false;
	};

	/**
	 * Request 1 expects an XML "result" extra holding device registration info, and fills the
	 * device id and verify code fields from it. Request 10 comes from AddFriendActivly and
	 * refreshes the friend list whatever the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			if (data == null) {
				Toast.makeText(this, R.string.no_capture_device, Toast.LENGTH_LONG).show();
				break;
			}
			if (data.getExtras().getString("result") == null) {
				Toast.makeText(this, R.string.no_capture_device, Toast.LENGTH_LONG).show();
				break;
			}

			String result = data.getExtras().getString("result");
			
			try {

				// getBytes uses the platform default charset. Any parse or lookup failure is only
				// printed, leaving the fields unchanged.
				RegDevInfo regDevInfo = PULLXMlService.getDevInfoFromXMl(new ByteArrayInputStream(result.getBytes()));

				EditText device_id_entry = (EditText) findViewById(R.id.device_id_entry);

				EditText verify_code_entry = (EditText) findViewById(R.id.verify_code_entry);

				device_id_entry.setText(regDevInfo.getDevice_id());
				verify_code_entry.setText(regDevInfo.getVerify_code());
			} catch (Exception e) {

				e.printStackTrace();
			}

			break;

		}

		case 10: {

			Message msg = new Message();
			msg.what = Const.FRESH_FRIENDS_LISTVIEW;
			notifyUIHandler.sendMessage(msg);

		}
			break;

		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	protected void onDestroy() {

		// Services are released before the framework tears the activity down.
		close();
		super.onDestroy();
	}

	/**
	 * Reached both from the exit dialog and from onDestroy, so it can run more than once; the null
	 * checks also let it run before the service connected. A RemoteException skips the remaining
	 * unbind steps, but the viewers are still released.
	 */
	public void close() {

		try {

			// The LAN service outlives this screen: it stops telling it of its friends.
			if (igrsBaseExporterLanService != null)
				igrsBaseExporterLanService.unregisterIFetchLanFriendsListCallback(ifetchFriendsCallBacks, "");
			igrsBaseProxyManager.unBindOndestry(this);

			igrsBaseProxyManager.disconnect(this);

		} catch (RemoteException e) {

			e.printStackTrace();
		}

		// 释放终端设备监听
		if (terminalDeviceViewer != null)
			terminalDeviceViewer.release();
		// 释放资源列表监听
		if (resListViewer != null)
			resListViewer.release();

	}

	public static void notifyNewMessage(Message msg, HandlerType handlerType) {
	}

	public boolean onCreateOptionsMenu(final Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);

		// Installs the inflater factory that recolours the options menu items as they are
		// inflated.
		setMenuBackground();

		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Binding a device needs a live WAN connection: without one a wanFail dialog is shown, and
		// with one the bind panel replaces the terminal list and play panels. Any exception in
		// that branch ends it silently.
		switch (item.getItemId()) {
		case R.id.item_bind_device:

			RelativeLayout register_device_layout = (RelativeLayout) findViewById(R.id.bind_device_layout);
			RelativeLayout terminal_layout = (RelativeLayout) findViewById(R.id.terminal_list_layout);
			try {

				if (!iProviderExporterService.isConnected()) {

					new AlertDialog.Builder(MainActivity.this).setTitle(R.string.about).setMessage(R.string.wanFail)
							.setPositiveButton(R.string.ok, new OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

					break;
				}
				register_device_layout.setVisibility(View.VISIBLE);
				terminal_layout.setVisibility(View.INVISIBLE);
				RelativeLayout play_layout = (RelativeLayout) findViewById(R.id.play_layout);
				play_layout.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}

			break;

		case R.id.item_add_friend:

			// The result comes back as request 10, which reloads the lists.
			startActivityForResult(new Intent(this, AddFriendActivly.class), 10);
			break;

		case R.id.server_config:

			// Implicit intent; it opens whichever activity declares this action.
			Intent intent = new Intent("IGRSBaseServiceEntry.foo");
			startActivity(intent);
			break;

		case R.id.item_about:

			LayoutInflater layoutInflater  = LayoutInflater.from(MainActivity.this);
			View about_view = layoutInflater.inflate(R.layout.about, null);
			TextView versionView = (TextView) about_view.findViewById(R.id.made);
			String versionText = "";
			String verName="";
			try {
				String packageName = this.getPackageName();
				// verName stays empty if the package cannot be found, and the dialog then shows
				// only the label and colon.
				verName = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
			}catch( PackageManager.NameNotFoundException ex )
			{
					ex.printStackTrace();
			}

				versionText = resources.getString(R.string.versionName)+":"+verName;
			versionView.setText(versionText);

			new AlertDialog.Builder(MainActivity.this)
					.setView(about_view)
					.setTitle(R.string.about)
					.setIcon(
							 null)
					.setPositiveButton(R.string.ok, new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;

		case R.id.exit:
			// finish alone would leave the process and its service bindings alive, so the process
			// is killed right after.
			finish();
			Process.killProcess(Process.myPid());

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only child rows are handled; group rows return false. LeftOrRight picks the left-hand
	 * (resource and favourite) data or the right-hand (device) data. Item 0 unbinds a WAN device,
	 * deletes a favourite or opens a rename dialog, depending on the group title, and item 1
	 * deletes the friend. Every child row returns true.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		boolean handled = false;

		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

		item.getTitle().toString();

		// The packed position holds the row type, group index and child index; they are read out
		// below.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);

			String groupName = "";
			BasePlayInfo basePlayInfo = null;

			if (ShareListCollections.LeftOrRight) {

				groupName = ShareListCollections.leftGroupData.get(groupPos).getTitle();

				basePlayInfo = ShareListCollections.leftChildData.get(groupName).get(childPos);
			}
			else {

				groupName = ShareListCollections.rightGroupData.get(groupPos).getTitle();

				basePlayInfo = ShareListCollections.rightChildData.get(groupName).get(childPos);
			}

			@SuppressWarnings("unused")
			String displayName = basePlayInfo.getDisplayName();
			final String id = basePlayInfo.getObjectId();

			if (item.getItemId() == 0) {

				if (groupName.equals(resources.getString(R.string.wan_device))) {

					// The Messenger lets the service reply to notifyUIHandler, and a refresh is
					// also posted at once without waiting for it.
					Messenger acknowledgement = new Messenger(notifyUIHandler);

					try {

						iProviderExporterService.userUnBindDevice(id, "", acknowledgement);
						Message msg = new Message();
						msg.what = Const.FRESH_FRIENDS_LISTVIEW;
						notifyUIHandler.sendMessage(msg);

					} catch (RemoteException e1) {

						e1.printStackTrace();
					}
					return true;

				}
				else if (groupName.equals(resources.getString(R.string.favorite))) {
					Messenger acknowledgement = new Messenger(notifyUIHandler);
					try {
						// The row's object id looks up the bookmark record in bookMap, and that
						// record's own id is what gets deleted.
						iProviderExporterService.deleteBookMark(ShareListCollections.bookMap.get(id).getId(),
								acknowledgement);
						Message msg = new Message();
						msg.what = Const.FRESH_favorite;
						notifyUIHandler.sendMessage(msg);
					} catch (RemoteException e) {

						e.printStackTrace();
					}
					return true;

				}
				// 重命名
				final EditText et = new EditText(this);
				final String gn = groupName;
				new AlertDialog.Builder(this).setTitle(resources.getString(R.string.rename_title)).setView(et)
						.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// LAN device names live only in the local SQLite store, while
								// other friends are renamed on the service.
								if (gn.equals(resources.getString(R.string.lan_device))) {

									shareListCollections.sqlUtils.renameLanDevice(id, et.getText().toString(),
											shareListCollections.sqlUtils);
									Message msg = new Message();
									msg.what = Const.FRESH_FRIENDS_LISTVIEW;
									notifyUIHandler.sendMessage(msg);

								}
								else {

									try {

										iProviderExporterService.updateFriendsNickName(id, et.getText().toString());
										Message msg = new Message();
										msg.what = Const.FRESH_FRIENDS_LISTVIEW;
										notifyUIHandler.sendMessage(msg);
									} catch (RemoteException e1) {

										e1.printStackTrace();
									}

								}
							}
						}).setNegativeButton(resources.getString(R.string.cancle), null).show();

			}
			else if (item.getItemId() == 1) {
				try {

					iProviderExporterService.deleteFriends(id);
					Message msg = new Message();
					msg.what = Const.FRESH_FRIENDS_LISTVIEW;
					notifyUIHandler.sendMessage(msg);

				} catch (RemoteException e1) {

					e1.printStackTrace();
				}
			}

			handled = true;
		}

		return handled;
	}

	/**
	 * Sizes the panels from the screen width. 854 and 800 map to xt, 320 to Alcatel and any other
	 * width to defaultPad; xt and defaultPad share one branch. For a width of 800, search is
	 * 800/4-22=178, result 1600/4+32=432, bind 180, terminal list 266 and search entry
	 * 178*95/100=169.
	 */
	private void setLayoutWidth() {

		RelativeLayout search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		RelativeLayout result_layout = (RelativeLayout) findViewById(R.id.result_layout);
		RelativeLayout center_layout = (RelativeLayout) findViewById(R.id.center_layout);
		RelativeLayout bind_device_layout = (RelativeLayout) findViewById(R.id.bind_device_layout);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.loginView);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.bottomReletivLayout);
		RelativeLayout terminal_list_layout = (RelativeLayout) findViewById(R.id.terminal_list_layout);
		final ViewGroup.LayoutParams search_layout_params = search_layout.getLayoutParams();
		final ViewGroup.LayoutParams result_layout_params = result_layout.getLayoutParams();
		final ViewGroup.LayoutParams bindDevice_layout_params = bind_device_layout.getLayoutParams();
		final ViewGroup.LayoutParams terminal_list_layout_params = terminal_list_layout.getLayoutParams();
		final ViewGroup.LayoutParams center_list_layout_params = center_layout.getLayoutParams();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		int m_ScreenWidth = 0, m_ScreenHeight = 0;

		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		m_ScreenWidth = displayMetrics.widthPixels;
		m_ScreenHeight = displayMetrics.heightPixels;
		// Screen size is published on ShareListCollections for other views to read.
		ShareListCollections.sreenHeight = displayMetrics.heightPixels;
		ShareListCollections.sreenWidth = displayMetrics.widthPixels;

		if (m_ScreenWidth == 854 || m_ScreenWidth == 800) {
			displayMetricsEnum = DisplayMetricsEnum.xt;
		}else if(m_ScreenWidth == 320 )
		{
			displayMetricsEnum = DisplayMetricsEnum.Alcatel;
		}else {
			displayMetricsEnum = DisplayMetricsEnum.defaultPad;
		}

		// For a width of 320, search is 78, result 160, bind 60 and search entry 74; the terminal
		// list keeps its layout width.
		if (displayMetricsEnum == DisplayMetricsEnum.Alcatel) {
			search_layout_params.width = m_ScreenWidth / 4 - 2;
			result_layout_params.width = (m_ScreenWidth * 2) / 4;
			bindDevice_layout_params.width = m_ScreenWidth / 4 - 20;

			EditText searchEntry = (EditText) findViewById(R.id.search_media_entry);

			ViewGroup.LayoutParams ed_params = searchEntry.getLayoutParams();
			ed_params.width = (search_layout_params.width * 95) / 100;
			searchEntry.setLayoutParams(ed_params);
			final int i = search_layout_params.width / 3;

			search_layout.setLayoutParams(search_layout_params);
			result_layout.setLayoutParams(result_layout_params);
			bind_device_layout.setLayoutParams(bindDevice_layout_params);
			terminal_list_layout.setLayoutParams(terminal_list_layout_params);
			terminal_list_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout_params.width = m_ScreenWidth / 4 - 22;
			result_layout_params.width = ((m_ScreenWidth * 2) / 4) + 32;
			bindDevice_layout_params.width = m_ScreenWidth / 4 - 20;
			terminal_list_layout_params.width = m_ScreenWidth / 3;

			EditText searchEntry = (EditText) findViewById(R.id.search_media_entry);

			ViewGroup.LayoutParams ed_params = searchEntry.getLayoutParams();
			ed_params.width = (search_layout_params.width * 95) / 100;
			searchEntry.setLayoutParams(ed_params);
			final int i = search_layout_params.width / 3;

			search_layout.setLayoutParams(search_layout_params);
			result_layout.setLayoutParams(result_layout_params);
			bind_device_layout.setLayoutParams(bindDevice_layout_params);
			terminal_list_layout.setLayoutParams(terminal_list_layout_params);
			terminal_list_layout.setVisibility(View.VISIBLE);
		}
	}

	protected void setMenuBackground() {

		Log.d(TAG, "Enterting setMenuBackGround");
		// Returns null for every view except the menu icon items, so the inflater's default
		// inflation handles those views. The background is posted rather than set, because Android
		// resets it after the item is added.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, final AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try { // Ask our inflater to create the view
						LayoutInflater f = getLayoutInflater();
						View view = f.createView(name, null, attrs);
						/*
						 * The background gets refreshed each time a new item is
						 * added the options menu. So each time Android applies
						 * the default background we need to set our own
						 * background. This is done by posting the background
						 * change as a runnable object
						 */

						new Handler().post(new Runnable() {
							@Override
							public void run() { // sets the background

								view.setBackgroundResource(R.drawable.dkblue);
							}
						});
						return view;
					} catch (InflateException e) {

					} catch (ClassNotFoundException e) {

					}
				}
				return null;
			}
		});
	}

	/**
	 * Assigned in onCreate before the update check starts.
	 */
	private Handler alertHandler;

	/**
	 * Public so the LAN callback and the query manager's registration can reach it; it is assigned
	 * in initHandler.
	 */
	public Handler friendlyHander;

	public Handler netResponseHandler;

	/**
	 * Handles list refresh messages and service replies passed back through Messengers.
	 */
	public Handler notifyUIHandler;

	/**
	 * Posts an arg1 0 message to userinfoViewer under PASSWORD_HANDLER. It needs userinfoViewer,
	 * which exists only after onServiceConnected.
	 */
	class closeThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			msg.arg1 = 0;
			userinfoViewer.putHandlerAction(msg, HandlerType.PASSWORD_HANDLER, null);
		}
	}
}
