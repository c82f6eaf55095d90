/*
 * Full-screen TV remote-control screen. onCreate gets the LAN service from the shared proxy
 * manager and wires every button to one of two listeners. The bottom mode buttons open the normal,
 * keyboard or mouse screen and close this one. Each remote key is mapped to a key name and wrapped
 * in an "input"/"set" command for MainActivity.deviceid. The command goes over the LAN service
 * when MainActivity.isLocalPlay is true, and through the proxy manager's connect service
 * otherwise, with any replies routed to netResponseHandler through a Messenger.
 */
package org.beltenor.tcl.client.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.util.PULLXMlService;

/**
 * @note : 该类用于电视控制界面
 */
public class TVActivity extends Activity {
	private FunctionBoardOnclickListener functionBoardOnclickListener;
	private KeyOnclickListener keyOnclickListener;
	/**
	 * Process-wide proxy manager; both the LAN service and the connect service used for sending
	 * come from it.
	 */
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	/**
	 * Stays null if the lookup in onCreate throws; LAN key presses are then skipped by the null
	 * check in KeyOnclickListener.
	 */
	private IgrsBaseExporterLanService igrsBaseLanService = null;
	/**
	 * Kept across clicks, because the switch in KeyOnclickListener overwrites it only for the ids
	 * it lists.
	 */
	private String value = null;
	/**
	 * Result of the last LAN send; only the LAN branch assigns it, and it is logged after every
	 * click.
	 */
	int ret = 0;
	String xml = new String();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv4);
		try {
			// On RemoteException the error is only printed and igrsBaseLanService keeps its null
			// value.
			igrsBaseLanService = igrsBaseProxyManager.getLanNetWorkService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Each listener instance is shared by many buttons and tells them apart by view id.
		functionBoardOnclickListener = new FunctionBoardOnclickListener();
		keyOnclickListener = new KeyOnclickListener();

		// Bottom mode buttons, which switch to another control screen.
		this.findViewById(R.id.keyNomal).setOnClickListener(
				functionBoardOnclickListener);
		this.findViewById(R.id.keyBoard).setOnClickListener(
				functionBoardOnclickListener);
		this.findViewById(R.id.keyMouse).setOnClickListener(
				functionBoardOnclickListener);

		// Remote keys; each id registered here needs a matching case in KeyOnclickListener's
		// switch to get its own key name.
		this.findViewById(R.id.keyEPG).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key3D).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.keysource).setOnClickListener(
				keyOnclickListener);

		this.findViewById(R.id.key1).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key2).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key3).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key4).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key5).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key6).setOnClickListener(keyOnclickListener);

		this.findViewById(R.id.key7).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key8).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.key9).setOnClickListener(keyOnclickListener);

		this.findViewById(R.id.key0).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.keyShow).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.keyTurn).setOnClickListener(keyOnclickListener);

		this.findViewById(R.id.keyVolInc)
				.setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.keyVolDec)
				.setOnClickListener(keyOnclickListener);

		this.findViewById(R.id.keysourcewindow).setOnClickListener(
				keyOnclickListener);

		this.findViewById(R.id.p1).setOnClickListener(keyOnclickListener);
		this.findViewById(R.id.p2).setOnClickListener(keyOnclickListener);

	}

	/**
	 * 底部模式切换按钮单击事件监听器
	 */
	class FunctionBoardOnclickListener implements OnClickListener {

		public void onClick(View v) {
			// Each case starts the chosen screen and then finishes this activity, so pressing back
			// does not return to the TV screen.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.keyNomal:
				intent.setClass(TVActivity.this, NormalActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.keyBoard:
				intent.setClass(TVActivity.this, KeyBordActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.keyMouse:
				intent.setClass(TVActivity.this, MouseActivity.class);
				startActivity(intent);
				finish();
				break;

			}
		}

	}

	/**
	 * 遥控按钮单击事件监听器
	 */
	class KeyOnclickListener implements OnClickListener {

		public void onClick(View v) {

			try {

				// Maps the clicked view id to a key name string, e.g. keyVolInc becomes
				// KEY_VOLUMEUP and p1 becomes KEY_CHANNELUP.
				switch (v.getId()) {
				case R.id.keyVolInc:
					value = "KEY_VOLUMEUP";
					break;
				case R.id.keyVolDec:
					value = "KEY_VOLUMEDOWN";
					break;

				// 数字键
				case R.id.key1:
					value = "KEY_1";
					break;
				case R.id.key2:
					value = "KEY_2";
					break;
				case R.id.key3:
					value = "KEY_3";
					break;
				case R.id.key4:
					value = "KEY_4";
					break;
				case R.id.key5:
					value = "KEY_5";
					break;
				case R.id.key6:
					value = "KEY_6";
					break;
				case R.id.key7:
					value = "KEY_7";
					break;
				case R.id.key8:
					value = "KEY_8";
					break;
				case R.id.key9:
					value = "KEY_9";
					break;
				case R.id.keyShow:
					value = "KEY_INFO";
					break;
				case R.id.key0:
					value = "KEY_0";
					break;
				case R.id.keyTurn:
					value = "KEY_ALTERNATES";
					break;
				case R.id.keyEPG:
					value = "KEY_EPG";
					break;
				case R.id.key3D:
					value = "KEY_3DS";
					break;
				case R.id.keysource:
					value = "KEY_SOURCES";
					break;
				case R.id.keysourcewindow:
					value = "KEY_INFOWINDOW";
					break;
				case R.id.p1:
					value = "KEY_CHANNELUP";
					break;
				case R.id.p2:
					value = "KEY_CHANNELDOWN";
					break;
				}
				// Builds an XML form of the same key press (ctrl_key, up, set, value) and stores
				// it in the xml field.
				xml = PULLXMlService.saveXML("ctrl_key", "up", "",
						"set", value);

				// Routes by mode. Both requests carry the same target, class, type, control and
				// value; they differ only in bean type and the LAN network type.
				if (MainActivity.isLocalPlay) {
					if (igrsBaseLanService != null) {

						LanReferenceCmdInfoBean lanReferenceCmdBean = new LanReferenceCmdInfoBean();
						lanReferenceCmdBean.setTo(MainActivity.deviceid);
						lanReferenceCmdBean.setCmdClass("input");
						lanReferenceCmdBean.setCmdType("input");
						lanReferenceCmdBean.setCmdParam("");
						lanReferenceCmdBean.setCmdCtrl("set");
						lanReferenceCmdBean.setCmdValue(value);
						lanReferenceCmdBean
								.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
						// Replies sent through this Messenger are delivered to netResponseHandler
						// on the thread that created the activity.
						Messenger msg = new Messenger(netResponseHandler);
						ret = igrsBaseLanService.sendLanCmdMessage(
								lanReferenceCmdBean, msg);
					}

				} else {
					Messenger msg = new Messenger(netResponseHandler);
					ReferenceCmdInfoBean referenceCmdInfoBean = new ReferenceCmdInfoBean();
					referenceCmdInfoBean.setTo(MainActivity.deviceid);
					referenceCmdInfoBean.setCmdClass("input");
					referenceCmdInfoBean.setCmdType("input");
					referenceCmdInfoBean.setCmdParam("");
					referenceCmdInfoBean.setCmdCtrl("set");
					referenceCmdInfoBean.setCmdValue(value);
					try {
						// With no connect service the key press is dropped without an error.
						if (igrsBaseProxyManager.getConnectService() != null) {
							igrsBaseProxyManager.getConnectService()
									.recommonedCommandToTerminal(
											referenceCmdInfoBean, msg);
						}

					} catch (RemoteException e1) {
						e1.printStackTrace();
					}

				}
				Log.d("cmmond_control", MainActivity.deviceid + "-" + ret
						+ value);

			} catch (Exception e) {
				// Any failure while building or sending is printed and swallowed, so a click
				// cannot crash the screen.
				e.printStackTrace();
			}

		}

	}

	/**
	 * 遥控按钮触摸事件监听器
	 */
	class KeyTouch implements OnTouchListener {
		/**
		 * Returns false in every case, so the touch is not consumed and a click listener on the
		 * same view still receives it.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				}
				break;
			}
			return false;
		}
	}

	/**
	 * @note : 发送命令接口，该处添加响应实现类，用于接收返回响应
	 */
	private Handler netResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the response code from arg1.
			int response = msg.arg1;
		}
	};
}
