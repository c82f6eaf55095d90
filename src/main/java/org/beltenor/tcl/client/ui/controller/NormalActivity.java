/*
 * Directional-pad remote screen: each key button maps its view id to a key name such as "KEY_UP"
 * and sends it to MainActivity.deviceid. The send matches MouseActivity's: a
 * LanReferenceCmdInfoBean through the LAN service when MainActivity.isLocalPlay is true, otherwise
 * a ReferenceCmdInfoBean through the proxy manager's connect service. KeyTouch swaps pressed and
 * released images on the four arrow keys only. Three image buttons switch to the TV, keyboard and
 * mouse screens and finish this one.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.util.PULLXMlService;

public class NormalActivity extends Activity {
	private String TAG = NormalActivity.class.getName();
	/**
	 * Starts null and is set by the click switch before each send.
	 */
	private String value = null;
	// 公共Service(远程代理对象)
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	private IgrsBaseExporterLanService igrsBaseLanService = null;
	private FunctionBoardOnclickListener functionBoardOnclickListener;
	private KeyOnclickListener keyOnclickListener;
	private KeyTouch keyTouch;
	/**
	 * Reply channel for LAN sends, built at the end of onCreate; the connect-service path creates
	 * its own.
	 */
	private Messenger msg;

	int ret = 0;
	String xml = new String();

	/**
	 * Receives replies for both send paths; it only reads arg1.
	 */
	private Handler netResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.normalay);
		// On failure the message is logged and igrsBaseLanService stays null, so LAN-mode clicks
		// send nothing.
		try {
			igrsBaseLanService = igrsBaseProxyManager.getLanNetWorkService();
		} catch (RemoteException e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		functionBoardOnclickListener = new FunctionBoardOnclickListener();
		keyOnclickListener = new KeyOnclickListener();
		keyTouch = new KeyTouch();
		/**
		 * 功能键
		 */
		ImageButton the_keytv = (ImageButton) findViewById(R.id.keyTV);
		the_keytv.setOnClickListener(functionBoardOnclickListener);

		ImageButton the_keyboard = (ImageButton) findViewById(R.id.keyBoard);
		the_keyboard.setOnClickListener(functionBoardOnclickListener);

		ImageButton the_keymouse = (ImageButton) findViewById(R.id.keyMouse);
		the_keymouse.setOnClickListener(functionBoardOnclickListener);

		/**
		 * 动态按键
		 */
		Button the_keyUp = (Button) findViewById(R.id.keyUp);
		the_keyUp.setOnClickListener(keyOnclickListener);
		the_keyUp.setOnTouchListener(keyTouch);

		Button the_keyMenu = (Button) findViewById(R.id.keyMenu);
		the_keyMenu.setOnClickListener(keyOnclickListener);

		Button the_keyMute = (Button) findViewById(R.id.keyMute);
		the_keyMute.setOnClickListener(keyOnclickListener);

		Button the_keyVolInc = (Button) findViewById(R.id.keyVolInc);
		the_keyVolInc.setOnClickListener(keyOnclickListener);

		Button the_keyVolDec = (Button) findViewById(R.id.keyVolDec);
		the_keyVolDec.setOnClickListener(keyOnclickListener);

		Button the_keyLeft = (Button) findViewById(R.id.keyLeft);
		the_keyLeft.setOnClickListener(keyOnclickListener);
		the_keyLeft.setOnTouchListener(keyTouch);

		Button the_keyRight = (Button) findViewById(R.id.keyRight);
		the_keyRight.setOnClickListener(keyOnclickListener);
		the_keyRight.setOnTouchListener(keyTouch);

		Button the_keyBack = (Button) findViewById(R.id.keyBack);
		the_keyBack.setOnClickListener(keyOnclickListener);

		Button the_keyOK = (Button) findViewById(R.id.keyOk);
		the_keyOK.setOnClickListener(keyOnclickListener);

		Button the_keyDown = (Button) findViewById(R.id.keyDown);
		the_keyDown.setOnClickListener(keyOnclickListener);
		the_keyDown.setOnTouchListener(keyTouch);

		Button the_keyHome = (Button) findViewById(R.id.keyHome);
		the_keyHome.setOnClickListener(keyOnclickListener);
		// Set after the listeners are registered, which works because clicks cannot arrive until
		// onCreate has returned.
		msg = new Messenger(netResponseHandler);
	}

	/**
	 * 功能键事件 界面跳转
	 */
	class FunctionBoardOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case starts the chosen screen and finishes this one.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.keyTV:
				intent.setClass(NormalActivity.this, TVActivity.class);
				NormalActivity.this.startActivity(intent);
				NormalActivity.this.finish();
				break;
			case R.id.keyBoard:
				intent.setClass(NormalActivity.this, KeyBordActivity.class);
				NormalActivity.this.startActivity(intent);
				NormalActivity.this.finish();
				break;
			case R.id.keyMouse:
				intent.setClass(NormalActivity.this, MouseActivity.class);
				NormalActivity.this.startActivity(intent);
				NormalActivity.this.finish();
				break;
			}
		}
	}

	/**
	 * 通用动态按键事件
	 */
	class KeyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// Only the registered key ids are listed, so value always gets a key name before
				// the send.
				switch (v.getId()) {
				case R.id.keyUp:
					value = "KEY_UP";
					break;
				case R.id.keyMenu:
					value = "KEY_MENU";
					break;
				case R.id.keyHome:
					value = "KEY_HOME";
					break;
				case R.id.keyVolInc:
					value = "KEY_VOLUMEUP";
					break;
				case R.id.keyLeft:
					value = "KEY_LEFT";
					break;
				case R.id.keyOk:
					value = "KEY_OK";
					break;
				case R.id.keyRight:
					value = "KEY_RIGHT";
					break;
				case R.id.keyDown:
					value = "KEY_DOWN";
					break;
				case R.id.keyBack:
					value = "KEY_RETURNS";
					break;
				case R.id.keyMute:
					value = "KEY_MUTE";
					break;
				case R.id.keyVolDec:
					value = "KEY_VOLUMEDOWN";
					break;
				}
				// Unlike MouseActivity, a saveXML failure jumps to the outer catch and skips the
				// whole send.
				xml = PULLXMlService
						.saveXML("ctrl_key", "up", "", "set", value);
				// A RemoteException from sendLanCmdMessage is caught by the outer catch, not
				// locally.
				if (MainActivity.isLocalPlay == true) {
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
						igrsBaseLanService.sendLanCmdMessage(lanReferenceCmdBean, msg);
					}
				} else {
					// This local Messenger shadows the field msg for the connect-service path.
					Messenger msg = new Messenger(netResponseHandler);
					ReferenceCmdInfoBean referenceCmdInfoBean = new ReferenceCmdInfoBean();
					referenceCmdInfoBean.setTo(MainActivity.deviceid);
					referenceCmdInfoBean.setCmdClass("input");
					referenceCmdInfoBean.setCmdType("input");
					referenceCmdInfoBean.setCmdParam("");
					referenceCmdInfoBean.setCmdCtrl("set");
					referenceCmdInfoBean.setCmdValue(value);
					try {
						if (igrsBaseProxyManager.getConnectService() != null) {
							igrsBaseProxyManager.getConnectService()
									.recommonedCommandToTerminal(
											referenceCmdInfoBean, msg);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// Logged after either path, whether or not anything was sent.
				Log.d("cmmond_control", MainActivity.deviceid
						+ "-" + ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 十字键的按下效果
	 */
	private class KeyTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// No ACTION_MOVE handling here; only press and release change the arrow images.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.keyUp:
					v.setBackgroundResource(R.drawable.shangb2);
					break;
				case R.id.keyLeft:
					v.setBackgroundResource(R.drawable.zuob2);
					break;
				case R.id.keyRight:
					v.setBackgroundResource(R.drawable.youb2);
					break;
				case R.id.keyDown:
					v.setBackgroundResource(R.drawable.xiab2);
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.keyUp:
					v.setBackgroundResource(R.drawable.shangb1);
					break;
				case R.id.keyLeft:
					v.setBackgroundResource(R.drawable.zuob1);
					break;
				case R.id.keyRight:
					v.setBackgroundResource(R.drawable.youb1);
					break;
				case R.id.keyDown:
					v.setBackgroundResource(R.drawable.xiab1);
					break;
				}
				break;
			default:

				break;
			}
			// Returning false lets the button's own click handling run after the image swap.
			return false;
		}

	}
}
