/*
 * Remote-control screen that turns touchpad drags and two mouse-button clicks into command strings
 * and sends them to the device in MainActivity.deviceid. KeyTouch records the last touch point on
 * mouseBoard and, once a move passes 5 pixels, sends a relative-move string and resets that point.
 * KeyOnclickListener sends the left or right mouse key name. Both go through sendCmd, which uses
 * the LAN service when MainActivity.isLocalPlay is true and the connect service otherwise. Three
 * image buttons switch to the other controller screens and finish this one.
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

public class MouseActivity extends Activity {
	// 公共Service(远程代理对象)
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	/**
	 * Fetched once in onCreate and stays null if that throws, in which case sendCmd sends nothing
	 * while isLocalPlay is true.
	 */
	private IgrsBaseExporterLanService igrsBaseLanService = null;
	private FunctionBoardOnclickListener functionBoardOnclickListener;
	private KeyOnclickListener keyOnclickListener;
	private KeyTouch keyTouch;
	/**
	 * Origin for relative moves, truncated to short; set on ACTION_DOWN on mouseBoard and moved
	 * only after a move is actually sent.
	 */
	private short mStartPos_x;
	private short mStartPos_y;
	/**
	 * Last command string, written by both the click listener and the touch handler.
	 */
	private String value = "";
	private String xml = "";
	private int ret = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mouse2);
		functionBoardOnclickListener = new FunctionBoardOnclickListener();
		keyOnclickListener = new KeyOnclickListener();
		keyTouch = new KeyTouch();
		// The RemoteException is caught so the screen still builds without the LAN service.
		try {
			igrsBaseLanService = igrsBaseProxyManager.getLanNetWorkService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		ImageButton the_keyNomal = (ImageButton) findViewById(R.id.keyNomal);
		the_keyNomal.setOnClickListener(functionBoardOnclickListener);

		ImageButton the_keytv = (ImageButton) findViewById(R.id.keyTV);
		the_keytv.setOnClickListener(functionBoardOnclickListener);

		ImageButton the_keyboard = (ImageButton) findViewById(R.id.keyBoard);
		the_keyboard.setOnClickListener(functionBoardOnclickListener);

		Button the_mouseBoard = (Button) findViewById(R.id.mouseBoard);
		the_mouseBoard.setOnTouchListener(keyTouch);

		// The mouse buttons get a touch listener for the pressed image and a click listener for
		// the command; onTouch returns false, so the click still fires.
		Button the_mouseleft = (Button) findViewById(R.id.mouseleft);
		the_mouseleft.setOnTouchListener(keyTouch);
		the_mouseleft.setOnClickListener(keyOnclickListener);
		
		Button the_mouseRight = (Button) findViewById(R.id.mouseright);
		the_mouseRight.setOnTouchListener(keyTouch);
		the_mouseRight.setOnClickListener(keyOnclickListener);
	}

	/**
	 * 通用动态按键事件
	 */
	class KeyOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.mouseleft:
					value = "KEY_LEFTMOUSEKEYS";
					break;
				case R.id.mouseright:				
					value = "KEY_RIGHTMOUSEKEYS";
					break;
				}
				sendCmd(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class KeyTouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.mouseleft:
					v.setBackgroundResource(R.drawable.shubiaozuo2);
					break;
				case R.id.mouseright:
					v.setBackgroundResource(R.drawable.shubiaoyou2);
					break;
				case R.id.mouseBoard:
					mStartPos_x = (short) event.getX();
					mStartPos_y = (short) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.mouseleft:
					v.setBackgroundResource(R.drawable.shubiaozuo1);
					break;
				case R.id.mouseright:
					v.setBackgroundResource(R.drawable.shubiaoyou1);
					break;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Cleared first so a move on the mouse buttons leaves value empty; only mouseBoard
				// builds a move string.
				value = "";
				switch (v.getId()) {
				case R.id.mouseBoard:
					short x = (short) event.getX();
					short y = (short) event.getY();

					// Differences are formatted as 16-bit hex, negatives in two's complement: from
					// (100,200) to (112,193) gives dx=12, dy=-7 and "REL_000c_fff9".
					short dx = (short) (x - mStartPos_x);
					short dy = (short) (y - mStartPos_y);
					value = "REL_"+String.format("%04x", dx)+"_"+String.format("%04x", dy);
				
					// 位移超过5像素才发送相对移动
					if ((Math.abs(dx) > 5) || (Math.abs(dy) > 5)) {
						sendCmd(value);
						mStartPos_x = x;
						mStartPos_y = y;
					}
				}
				break;

			default:
				break;
			}
			// False lets the view go on to handle the event, so clicks on the mouse buttons still
			// happen.
			return false;
		}

	}

	/**
	 * Empty value sends nothing. The LAN path needs a non-null LAN service and tags the bean as
	 * LANNETWORK; the other path sends through getConnectService when it returns non-null. Both
	 * use class and type "input" and ctrl "set", and RemoteExceptions are only printed.
	 */
	private void sendCmd(String value) {
		try {
			// A failure in saveXML is caught here so the command is still sent.
			xml = PULLXMlService.saveXML("ctrl_key", "up", "", "set", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!value.equals("")) {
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
					// A new Messenger per command carries replies back to netResponseHandler.
					Messenger msg = new Messenger(netResponseHandler);
					try {
						ret = igrsBaseLanService.sendLanCmdMessage(
								lanReferenceCmdBean, msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					Log.d("cmmond_control", MainActivity.deviceid + " result:"
							+ ret + "values: " + value);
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
					if (igrsBaseProxyManager.getConnectService() != null) {
						igrsBaseProxyManager.getConnectService()
								.recommonedCommandToTerminal(
										referenceCmdInfoBean, msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 功能键事件 界面跳转
	 */
	private class FunctionBoardOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case starts the target screen and finishes this one, so it is not left on the
			// back stack.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.keyNomal:
				intent.setClass(MouseActivity.this, NormalActivity.class);
				MouseActivity.this.startActivity(intent);
				MouseActivity.this.finish();
				break;
			case R.id.keyTV:
				intent.setClass(MouseActivity.this, TVActivity.class);
				MouseActivity.this.startActivity(intent);
				MouseActivity.this.finish();
				break;
			case R.id.keyBoard:
				intent.setClass(MouseActivity.this, KeyBordActivity.class);
				MouseActivity.this.startActivity(intent);
				MouseActivity.this.finish();
				break;				
			}
		}
	}

	/**
	 * Created with the activity on the main thread; it only reads arg1 from replies.
	 */
	private Handler netResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
		}
	};
}
