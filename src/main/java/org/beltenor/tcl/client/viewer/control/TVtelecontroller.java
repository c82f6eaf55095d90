/*
 * Drives the device-binding screen and sends remote-key commands to the selected TV. The
 * constructor looks up the two entry fields and, through listenerStatus, fetches the connect
 * service and, when Wi-Fi is up, the LAN service from the shared proxy manager. initCompoment
 * wires three buttons: bind sends the typed id and code to the connect service and gets the answer
 * through a Handler, cancel hides the bind page, and scan opens a scanner or offers to install a
 * bundled one via installThread. Each key method sends one key, over the LAN service when
 * mainActivity.isLocalPlay is set, otherwise through the connect service.
 */
package org.beltenor.tcl.client.viewer.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.beltenor.tcl.client.Const;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.HandlerViwerContext;
import org.beltenor.tcl.client.util.PULLXMlService;
import org.beltenor.tcl.client.viewer.IDeviceOperator;

public class TVtelecontroller extends AbstractTVtelecontroller {

	/**
	 * Hold the device id and verification code typed on the bind page; both are read again on each
	 * register click.
	 */
	private EditText device_id_entry;
	private EditText verify_code_entry;
	private String TAG = TVtelecontroller.class.getName();
	/**
	 * 器件列表:device list
	 */
	private List<DeviceInfo> mytvList;
	/**
	 * 内嵌ＩＧＲＳ网络的代理对象:Embedded igrs proxy object
	 */
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	/**
	 * IGRS网络的服务对象:igrs server service
	 */
	private IProviderExporterService iProviderExporterService = null;
	/**
	 * 内嵌局域网络的服务对象:lan igrs service
	 */
	private IgrsBaseExporterLanService igrsBaseNetWorkExporterService = null;
	/**
	 * 语言资源:language source
	 */
	private Resources resources;

	/**
	 * 描述：构造方法
	 * 
	 * @param mainActivity
	 */
	public TVtelecontroller(MainActivity mainActivity, HandlerViwerContext contentx) {
		super(mainActivity,contentx);
		resources = mainActivity.getResources();
		// Views are looked up through the activity, so its content view must already be set, or
		// both entries stay null and the register click throws.
		this.device_id_entry = (EditText) findViewById(R.id.device_id_entry);
		this.verify_code_entry = (EditText) findViewById(R.id.verify_code_entry);
		// Starts empty; the register click compares the typed id with deviceid of each entry here
		// to refuse a device already known.
		mytvList = new ArrayList<DeviceInfo>();
		// Must run after super() has stored mainActivity, because listenerStatus reads the Wi-Fi
		// state from it.
		listenerStatus();
	}

	/**
	 * Does nothing here; the passed operator is ignored.
	 */
	@Override
	public void updaterControlModule(IDeviceOperator iDeviceOperatorInstance) {

	}

	/**
	 * Refreshes both service references from the proxy manager. The LAN service is fetched only
	 * while Wi-Fi is enabled and connected, so without Wi-Fi the field keeps its earlier value,
	 * null on the first call, and the LAN branch of the key methods relies on it. A
	 * RemoteException is printed and likewise leaves the old value in place.
	 */
	public void listenerStatus() {
		if (mainActivity.isWifiEnableAndConnected()) {
			try {
				igrsBaseNetWorkExporterService = igrsBaseProxyManager
						.getLanNetWorkService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// The connect service is requested whatever the network state.
		try {
			iProviderExporterService = igrsBaseProxyManager.getConnectService();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 描述：初始化本页面
	 */
	@Override
	public void initCompoment() {
		// All three buttons must exist in the current layout, or findViewById returns null and
		// setOnClickListener throws.
		Button capture_device_btn = (Button) findViewById(R.id.capture_device_btn);
		Button register_device_btn = (Button) findViewById(R.id.register_device_btn);
		Button cancel_register_btn = (Button) findViewById(R.id.cancel_register_btn);

		// 绑定或加入设备事件
		register_device_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getText gives a string even when the field is empty, so an empty id reaches the
				// duplicate check and, with no match, the service call unchanged.
				final String id = device_id_entry.getText().toString();
				final String verify_code = verify_code_entry.getText()
						.toString();
				// Exact, case-sensitive match: typing tv01 when the list holds TV01 passes and the
				// request is sent; a match shows the exists dialog and returns before any progress
				// or service call.
				for (int i = 0; i < mytvList.size(); i++) {
					if (id.equals(mytvList.get(i).deviceid)) {
						new AlertDialog.Builder(mainActivity)
								.setMessage(
										resources
												.getString(R.string.exits_device))
								.setTitle(
										com.beltenor.base.R.string.manual_start)
								.setPositiveButton(
										com.beltenor.base.R.string.reg_username_too_long,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create().show();
						return;
					}
				}
				// Created inside onClick, so it is bound to the main thread's looper and its
				// dialogs are shown on the UI thread. It dismisses the progress first, then reads
				// the result code from arg1.
				Handler bindDeviceHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						int ret = msg.arg1;
						m_pdlg.dismiss();
						// On success the dialog's button hides the bind page and asks the main
						// screen, through notifyUIHandler, to refresh its list with
						// FRESH_FRIENDS_LISTVIEW.
						if (ret == IgrsRet.IGRS_RET_OK) {
							new AlertDialog.Builder(mainActivity)
									.setMessage(
											resources
													.getString(com.beltenor.base.R.string.downIGRSAPK))
									.setTitle(
											com.beltenor.base.R.string.manual_start)
									.setPositiveButton(
											com.beltenor.base.R.string.reg_username_too_long,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													showDeviceRegister(false);
													Message msg = new Message();
													msg.what = Const.FRESH_FRIENDS_LISTVIEW;
													mainActivity.notifyUIHandler
													        .sendMessage(msg);
												}
											}).create().show();
						} else {
							// Every other result code lands here; the dialog only informs and
							// leaves the bind page open for another try.
							new AlertDialog.Builder(mainActivity)
							.setMessage(
									resources
											.getString(R.string.bind_fail))
							.setTitle(
									com.beltenor.base.R.string.manual_start)
							.setPositiveButton(
									com.beltenor.base.R.string.reg_username_too_long,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create().show();
						}
					}
				};
				try {
					// The bind request is sent only while the connect service is there and reports
					// connected; otherwise only a dialog is shown and no progress appears. If a call
					// throws, the reply handler is told of a failure, which closes the progress.
					if (iProviderExporterService != null && iProviderExporterService.isConnected()) {
						showProgress(
								resources
										.getString(com.beltenor.base.R.string.addIGRSAccount),
								resources
										.getString(com.beltenor.base.R.string.igrs_base_upgrate_content));
						// The Messenger lets the remote service deliver its reply to
						// bindDeviceHandler.
						Messenger acknowledgement = new Messenger(
								bindDeviceHandler);
						iProviderExporterService.userBindDevice(id,
								verify_code, acknowledgement);
					} else {
						new AlertDialog.Builder(mainActivity)
								.setMessage(
										resources
												.getString(R.string.disBindFail))
								.setTitle(
										R.string.bind_fail)
								.setPositiveButton(
										com.beltenor.base.R.string.reg_username_too_long,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create().show();
					}
				} catch (RemoteException e) {
					Log.e(TAG, "" + e.getMessage());
					e.printStackTrace();
					// sendEmptyMessage leaves arg1 at 0, and handleMessage compares that 0 with
					// IGRS_RET_OK to pick a dialog.
					bindDeviceHandler.sendEmptyMessage(0);
				}
			}
		});
		//取消绑定
		cancel_register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switches back to the terminal list without clearing the typed id or code.
				showDeviceRegister(false);
			}
		});
		//设备扫码
		capture_device_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.hisense.zxing.client.android.SCAN");
				Log.d("" + mainActivity.getApplicationContext(), ""
						+ mainActivity.getPackageManager().resolveActivity(
								intent, 0));
				// A null result from resolveActivity means no installed activity handles the scan
				// action, so the install offer is shown instead.
				if (mainActivity.getPackageManager().resolveActivity(intent, 0) == null) {
					DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							mainActivity.setResult(Activity.RESULT_OK);
						}
					};
					// Only a positive button is set; dismissing the dialog any other way starts no
					// install.
					new AlertDialog.Builder(mainActivity)
							.setTitle(R.string.install_scanner)
							.setMessage(R.string.install_lose_function)
							.setPositiveButton(
									com.beltenor.base.R.string.reg_username_too_long,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int i) {
											// Copying the asset and launching the installer run on
											// a new thread, keeping file I/O off the UI thread.
											new installThread().start();
										}
									}).show();
				} else {
					// Request code 1 marks the scan result when it comes back to mainActivity's
					// onActivityResult.
					mainActivity.startActivityForResult(intent, 1);
				}
			}
		});
	}


	/**
	 * true shows the bind page and hides the terminal list, false does the reverse. INVISIBLE
	 * rather than GONE keeps each hidden layout's space reserved.
	 */
	public void showDeviceRegister(boolean bFlag) {
		// 采用显隐的方式切换绑定页面与终端列表
		RelativeLayout register_device_layout = (RelativeLayout) mainActivity
				.findViewById(R.id.bind_device_layout);
		RelativeLayout terminal_layout = (RelativeLayout) mainActivity
				.findViewById(R.id.terminal_list_layout);
		register_device_layout.setVisibility(bFlag ? View.VISIBLE
				: View.INVISIBLE);
		terminal_layout.setVisibility(bFlag ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Sends KEY_RIGHT to mainActivity.deviceid. On the LAN path a command bean with class and type
	 * input, ctrl set and the key as value goes to the LAN service; otherwise the XML built by
	 * saveXML goes to videoRecommendToThirdPart. If saveXML throws, json_cmd stays null and is
	 * still passed on that second path.
	 */
	private void chn_right() {
		String json_cmd = null;
		try {
			json_cmd = PULLXMlService.saveXML("ctrl_key", "up", "", "set",
					"KEY_RIGHT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// isLocalPlay picks the route; the LAN route needs the service that listenerStatus fetches
		// only while Wi-Fi is connected.
		if (mainActivity.isLocalPlay) {
			LanReferenceCmdInfoBean lanReferenceCmdInfoBean = new LanReferenceCmdInfoBean();
			lanReferenceCmdInfoBean.setTo(mainActivity.deviceid);
			lanReferenceCmdInfoBean.setCmdClass("input");
			lanReferenceCmdInfoBean.setCmdType("input");
			lanReferenceCmdInfoBean.setCmdParam("");
			lanReferenceCmdInfoBean.setCmdCtrl("set");
			lanReferenceCmdInfoBean.setCmdValue("KEY_RIGHT");
			lanReferenceCmdInfoBean
					.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
			try {
				// A new Messenger per call wraps the shared netResponseHandler, so replies for
				// every key arrive in the same handler of the main activity.
				Messenger msg = new Messenger(mainActivity.netResponseHandler);
				igrsBaseNetWorkExporterService.sendLanCmdMessage(
						lanReferenceCmdInfoBean, msg);
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				iProviderExporterService.videoRecommendToThirdPart(
						mainActivity.deviceid, json_cmd,
						"http://www.remote-link.example/tv");
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same two routes and bean fields as chn_right, with KEY_LEFT as the key.
	 */
	private void chn_left() {
		String json_cmd = null;
		try {
			json_cmd = PULLXMlService.saveXML("ctrl_key", "up", "", "set",
					"KEY_LEFT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mainActivity.isLocalPlay) {

			LanReferenceCmdInfoBean lanReferenceCmdInfoBean = new LanReferenceCmdInfoBean();
			lanReferenceCmdInfoBean.setTo(mainActivity.deviceid);
			lanReferenceCmdInfoBean.setCmdClass("input");
			lanReferenceCmdInfoBean.setCmdType("input");
			lanReferenceCmdInfoBean.setCmdParam("");
			lanReferenceCmdInfoBean.setCmdCtrl("set");
			lanReferenceCmdInfoBean.setCmdValue("KEY_LEFT");
			lanReferenceCmdInfoBean
					.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
			try {
				Messenger msg = new Messenger(mainActivity.netResponseHandler);
				igrsBaseNetWorkExporterService.sendLanCmdMessage(
						lanReferenceCmdInfoBean, msg);
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				iProviderExporterService.videoRecommendToThirdPart(
						mainActivity.deviceid, json_cmd,
						"http://www.remote-link.example/tv");
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same routes as chn_right; keyword is set once and feeds both the XML and the bean value, so
	 * changing it changes both paths.
	 */
	private void vol_up() {
		String keyword = "KEY_VOLUMEUP";
		String json_cmd = null;
		try {
			json_cmd = PULLXMlService.saveXML("ctrl_key", "up", "", "set",
					keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mainActivity.isLocalPlay) {
			LanReferenceCmdInfoBean lanReferenceCmdInfoBean = new LanReferenceCmdInfoBean();
			lanReferenceCmdInfoBean.setTo(mainActivity.deviceid);
			lanReferenceCmdInfoBean.setCmdClass("input");
			lanReferenceCmdInfoBean.setCmdType("input");
			lanReferenceCmdInfoBean.setCmdParam("");
			lanReferenceCmdInfoBean.setCmdCtrl("set");
			lanReferenceCmdInfoBean.setCmdValue(keyword);
			lanReferenceCmdInfoBean
					.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
			try {
				Messenger msg = new Messenger(mainActivity.netResponseHandler);
				igrsBaseNetWorkExporterService.sendLanCmdMessage(
						lanReferenceCmdInfoBean, msg);
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				iProviderExporterService.videoRecommendToThirdPart(
						mainActivity.deviceid, json_cmd,
						"http://www.remote-link.example/tv");
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as vol_up with KEY_VOLUMEDOWN as the key.
	 */
	private void vol_down() {
		String keyword = "KEY_VOLUMEDOWN";
		String json_cmd = null;
		try {
			json_cmd = PULLXMlService.saveXML("ctrl_key", "up", "", "set",
					keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mainActivity.isLocalPlay) {
			LanReferenceCmdInfoBean lanReferenceCmdInfoBean = new LanReferenceCmdInfoBean();
			lanReferenceCmdInfoBean.setTo(mainActivity.deviceid);
			lanReferenceCmdInfoBean.setCmdClass("input");
			lanReferenceCmdInfoBean.setCmdType("input");
			lanReferenceCmdInfoBean.setCmdParam("");
			lanReferenceCmdInfoBean.setCmdCtrl("set");
			lanReferenceCmdInfoBean.setCmdValue(keyword);
			lanReferenceCmdInfoBean
					.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
			try {
				Messenger msg = new Messenger(mainActivity.netResponseHandler);
				igrsBaseNetWorkExporterService.sendLanCmdMessage(
						lanReferenceCmdInfoBean, msg);
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				iProviderExporterService.videoRecommendToThirdPart(
						mainActivity.deviceid, json_cmd,
						"http://www.remote-link.example/tv");
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends KEY_OK through the same two routes as chn_right.
	 */
	private void play() {
		String keyword = "KEY_OK";
		String json_cmd = null;
		try {
			json_cmd = PULLXMlService.saveXML("ctrl_key", "up", "", "set",
					keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mainActivity.isLocalPlay) {
			LanReferenceCmdInfoBean lanReferenceCmdInfoBean = new LanReferenceCmdInfoBean();
			lanReferenceCmdInfoBean.setTo(mainActivity.deviceid);
			lanReferenceCmdInfoBean.setCmdClass("input");
			lanReferenceCmdInfoBean.setCmdType("input");
			lanReferenceCmdInfoBean.setCmdParam("");
			lanReferenceCmdInfoBean.setCmdCtrl("set");
			lanReferenceCmdInfoBean.setCmdValue(keyword);
			lanReferenceCmdInfoBean
					.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
			try {
				Messenger msg = new Messenger(mainActivity.netResponseHandler);
				igrsBaseNetWorkExporterService.sendLanCmdMessage(
						lanReferenceCmdInfoBean, msg);
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		} else {
			try {
				iProviderExporterService.videoRecommendToThirdPart(
						mainActivity.deviceid, json_cmd,
						"http://www.remote-link.example/tv");
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the bundled scanner package from the app assets to private storage and opens the
	 * system installer on it. Any exception, such as a missing asset, is only printed; the user
	 * sees nothing.
	 */
	class installThread extends Thread {

		@Override
		public void run() {
			AssetManager am = mainActivity.getAssets();
			try {
				 // getFile runs twice, once for this log line and once for the install, so the
				 // asset is copied twice and the second copy replaces the first at the same path.
				 Log.d("",
				 getFile(am.open("ZXing.apk")).getAbsolutePath());
				installApk(getFile(am.open("ZXing.apk")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private File getFile(InputStream is) throws Exception {
			// openFileOutput writes into getFilesDir, so the returned path names the file just
			// written as long as both name strings stay equal.
			String path = mainActivity.getFilesDir().getPath();
			FileOutputStream fos = mainActivity.openFileOutput(
					"Zxing.apk", Context.MODE_WORLD_READABLE);
			// Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written as
			// 1024, 1024 and 452 bytes. An existing file is replaced, since openFileOutput without
			// MODE_APPEND truncates it.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
			return new File(path + "/Zxing.apk");
		}

		/**
		 * ACTION_VIEW with the package-archive MIME type hands the file to the system package
		 * installer, and FLAG_ACTIVITY_NEW_TASK starts that installer in its own task.
		 */
		private void installApk(File file) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			mainActivity.startActivity(intent);
		}
	};
}
