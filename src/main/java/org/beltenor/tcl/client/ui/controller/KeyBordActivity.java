/*
 * Shows an on-screen keyboard that turns button presses into key command tokens such as KEY_A or
 * KEY_1 and sends them to the device in MainActivity.deviceid. Two flags, isCapital and isDigital,
 * decide which labels the 28 letter, comma and dot buttons show and which listener handles them.
 * After each letter-area press the listeners are rebound from isDigital, so a mode change applies
 * from the next press on. Every listener writes its token into the shared value field and then
 * sends it. The LAN service carries it when MainActivity.isLocalPlay is set, and the proxy
 * manager's connect service carries it otherwise. Tool buttons swap to other control screens, and
 * a touch listener swaps key images on press and release.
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

import com.beltenor.base.R;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.util.PULLXMlService;

/**
 * 键盘操作界面
 *
 * 字母键盘、数字键盘互转，数字键盘、大小写字母互转时都会刷选View控件的响应事件
 * 要使用某一键的事件处理就要在刷新方法里面设置事件
 * @see #changeCharactertoDigital 数字字母间切换要刷选所有的键
 * @see #changeCapitaltoLower 大小写字母切换刷选所有字母键
 *
 */
public class KeyBordActivity extends Activity{
	/**
	 * Singleton that supplies both sending routes: the LAN service fetched in onCreate and the
	 * connect service looked up on every remote send.
	 */
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	/**
	 * Stays null when getLanNetWorkService throws in onCreate; local sends are then skipped
	 * without any message.
	 */
	private IgrsBaseExporterLanService igrsBaseLanService=null;
	/**
	 * Token of the most recent press, shared by all listeners. Null means there is nothing to
	 * send, and the keyDigital case sets it that way. A press whose id matches no case in a
	 * listener's switch leaves the previous token in place.
	 */
	private String value = null;
	/**
	 * Result of the last LAN send or remote XML send. It is only logged, and it keeps its old
	 * value when a press sends nothing.
	 */
	int ret = 0;
	/**
	 * The 28 buttons whose labels change with the keyboard mode and whose click listener is
	 * rebound after each press.
	 */
	private Button keyA,keyB,keyC,keyD,keyE,keyF,keyG,keyH,keyI,keyJ,keyK,
	keyL,keyM,keyN,keyO,keyP,keyQ,keyR,keyS,keyT,keyU,keyV,keyW,keyX,keyY,keyZ,keyComma,keyDot;
	/**
	 * Created once in onCreate and reused for every binding, so the rebinding blocks only swap
	 * these shared instances.
	 */
	private CharacterOnclickListener characterOnclickListener;
	private DigitalOnclickListener digitalOnclickListener;
	private FunctionBoardOnclickListener functionBoardOnclickListener;
	private SpecialOnclickListener specialOnclickListener;
	private KeyTouch keyTouch;
	/**
	 * 是否大写状态
	 */
	private boolean isCapital=false;
	/**
	 * 是否数字状态
	 */
	private volatile boolean isDigital=false;
	/**
	 * Set only in the keyDigital case and read there for its class name in the log line.
	 */
	private View.OnClickListener onClickListener = null;
	/**
	 * Last XML command built by PULLXMlService.saveXML. The digital and special listeners pass it
	 * to the remote service, while the character listener only stores it.
	 */
	String xml = new String ();
	
	/**
	 * Builds a fullscreen window with no title, fetches the LAN service, creates the listeners
	 * once and binds every button for the starting letter mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.statusbar);
		// If the remote call fails, the stack trace is printed and igrsBaseLanService stays null,
		// so local-mode presses send nothing.
		try{
			igrsBaseLanService=igrsBaseProxyManager.getLanNetWorkService();
		}catch(RemoteException e){
			e.printStackTrace();
		}
		characterOnclickListener = new CharacterOnclickListener();
		digitalOnclickListener = new DigitalOnclickListener();
		functionBoardOnclickListener = new FunctionBoardOnclickListener();
		specialOnclickListener = new SpecialOnclickListener();
		keyTouch = new KeyTouch();
		
		// These tool buttons only switch screens and send no key token.
		findViewById(org.beltenor.tcl.client.activity.R.id.keyNomal).setOnClickListener(
				functionBoardOnclickListener);
		findViewById(org.beltenor.tcl.client.activity.R.id.keyTV).setOnClickListener(functionBoardOnclickListener);
		findViewById(org.beltenor.tcl.client.activity.R.id.keyMouse).setOnClickListener(functionBoardOnclickListener);
		
		keyA=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyA);
		keyB=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyB);
		keyC=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyC);
		keyD=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyD);
		keyE=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyE);
		
		keyF=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyF);
		keyG=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyG);
		keyH=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyH);
		keyI=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyI);
		keyJ=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyJ);
		
		keyK=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyK);
		keyL=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyL);
		keyM=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyM);
		keyN=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyN);
		keyO=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyO);
		
		keyP=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyP);
		keyQ=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyQ);
		keyR=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyR);
		keyS=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyS);
		keyT=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyT);
		
		keyU=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyU);
		keyV=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyV);
		keyW=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyW);
		keyX=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyX);
		keyY=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyY);
		
		keyZ=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyZ);
		keyComma=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyComma);
		keyDot=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyDot);
		
		// Shift, backspace, keyDigital and enter each get both a touch listener for the image swap
		// and a click listener. The touch listener returns false, so the click still fires.
		Button keySHIFT=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keySHIFT);
		keySHIFT.setOnTouchListener(keyTouch);
		keySHIFT.setOnClickListener(characterOnclickListener);
		
		Button BACKSPACE=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.BACKSPACE);
		BACKSPACE.setOnTouchListener(keyTouch);
		BACKSPACE.setOnClickListener(specialOnclickListener);
		
		Button keyDigital = (Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyDigital);
		keyDigital.setOnClickListener(characterOnclickListener);
		keyDigital.setOnTouchListener(keyTouch);
		
		// Space has no touch listener, so its image never changes on press.
		Button keySpace=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keySpace);
		keySpace.setOnClickListener(specialOnclickListener);
		
		Button keyEnter=(Button)findViewById(org.beltenor.tcl.client.activity.R.id.keyEnter);
		keyEnter.setOnClickListener(specialOnclickListener);
		keyEnter.setOnTouchListener(keyTouch);
		
		// 默认输入式字母按钮，设置小写字母监听事件
		if (isDigital) {
			// On a new instance isDigital is still false, so this branch is skipped and the else
			// branch binds the letter listener. The same choice runs again after every click.
			keyA.setOnClickListener(digitalOnclickListener);
			keyB.setOnClickListener(digitalOnclickListener);
			keyC.setOnClickListener(digitalOnclickListener);
			keyD.setOnClickListener(digitalOnclickListener);
			keyE.setOnClickListener(digitalOnclickListener);
			
			keyF.setOnClickListener(digitalOnclickListener);
			keyG.setOnClickListener(digitalOnclickListener);
			keyH.setOnClickListener(digitalOnclickListener);
			keyI.setOnClickListener(digitalOnclickListener);
			keyJ.setOnClickListener(digitalOnclickListener);
			
			keyK.setOnClickListener(digitalOnclickListener);
			keyL.setOnClickListener(digitalOnclickListener);
			keyM.setOnClickListener(digitalOnclickListener);
			keyN.setOnClickListener(digitalOnclickListener);
			keyO.setOnClickListener(digitalOnclickListener);
			
			keyP.setOnClickListener(digitalOnclickListener);
			keyQ.setOnClickListener(digitalOnclickListener);
			keyR.setOnClickListener(digitalOnclickListener);
			keyS.setOnClickListener(digitalOnclickListener);
			keyT.setOnClickListener(digitalOnclickListener);
			
			keyU.setOnClickListener(digitalOnclickListener);
			keyV.setOnClickListener(digitalOnclickListener);
			keyW.setOnClickListener(digitalOnclickListener);
			keyX.setOnClickListener(digitalOnclickListener);
			keyY.setOnClickListener(digitalOnclickListener);
			
			keyZ.setOnClickListener(digitalOnclickListener);
			keyComma.setOnClickListener(specialOnclickListener);
			keyDot.setOnClickListener(specialOnclickListener);
			
		} else {
			
			keyA.setOnClickListener(characterOnclickListener);
			keyB.setOnClickListener(characterOnclickListener);
			keyC.setOnClickListener(characterOnclickListener);
			keyD.setOnClickListener(characterOnclickListener);
			keyE.setOnClickListener(characterOnclickListener);
			
			keyF.setOnClickListener(characterOnclickListener);
			keyG.setOnClickListener(characterOnclickListener);
			keyH.setOnClickListener(characterOnclickListener);
			keyI.setOnClickListener(characterOnclickListener);
			keyJ.setOnClickListener(characterOnclickListener);
			
			keyK.setOnClickListener(characterOnclickListener);
			keyL.setOnClickListener(characterOnclickListener);
			keyM.setOnClickListener(characterOnclickListener);
			keyN.setOnClickListener(characterOnclickListener);
			keyO.setOnClickListener(characterOnclickListener);
			
			keyP.setOnClickListener(characterOnclickListener);
			keyQ.setOnClickListener(characterOnclickListener);
			keyR.setOnClickListener(characterOnclickListener);
			keyS.setOnClickListener(characterOnclickListener);
			keyT.setOnClickListener(characterOnclickListener);
			
			keyU.setOnClickListener(characterOnclickListener);
			keyV.setOnClickListener(characterOnclickListener);
			keyW.setOnClickListener(characterOnclickListener);
			keyX.setOnClickListener(characterOnclickListener);
			keyY.setOnClickListener(characterOnclickListener);
			
			keyZ.setOnClickListener(characterOnclickListener);
			// While letters are shown, comma and dot go to the special listener and send KEY_COMMA
			// and KEY_DOT.
			keyComma.setOnClickListener(specialOnclickListener);
			keyDot.setOnClickListener(specialOnclickListener);
			
		} 
	}
	/**
	 * Adds nothing beyond the default stop handling.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 将按钮上的文字换为小写字母
	 *
	 */
	private void changeCapitaltoLower(){
		// Only clears isCapital and leaves isDigital to the caller. This is why the keyDigital
		// case flips isDigital itself after calling this.
		isCapital = false;
		
		// Changes labels only; the tokens sent still come from whichever listener is bound.
		// keyComma and keyDot get the same two labels in both letter modes.
		keyA.setText(R.string.sm_tbtn_connection_off);
		keyB.setText(R.string.serverAddress);
		keyC.setText(R.string.setup_complete_conclusion);
		keyD.setText(R.string.lan_connect_monitor);
		keyE.setText(R.string.pref_xmpp_password_summary);
		
		keyF.setText(R.string.sb_txt_title);
		keyG.setText(R.string.sb_txt_text);
		keyH.setText(R.string.setup_welcome);
		keyI.setText(R.string.pref_resource_default);
		keyJ.setText(R.string.setup_btn_next);
		
		keyK.setText(R.string.setup_basics_instructions);
		keyL.setText(R.string.setup_basics_address_hint);
		keyM.setText(R.string.bindserviceCallBack);
		keyN.setText(R.string.serverPort);
		keyO.setText(R.string.sm_txt_head);
		
		keyP.setText(R.string.sm_tbtn_connection_on);
		keyQ.setText(R.string.pref_xmpp_password_dialogtitle);
		keyR.setText(R.string.main_btn_message);
		keyS.setText(R.string.main_btn_monitor);
		keyT.setText(R.string.main_btn_cancell);
		
		keyU.setText(R.string.main_btn_login);
		keyV.setText(R.string.setup_btn_close);
		keyW.setText(R.string.pref_xmpp_password_title);
		keyX.setText(R.string.setup_btn_manual);
		keyY.setText(R.string.main_btn_updatePassword);
		
		keyZ.setText(R.string.setup_basics_password_hint);
		keyComma.setText(R.string.serviceConnecting);
		keyDot.setText(R.string.serviceDisSuccess);
	}
	
	/**
	 * 将按钮上的文字换成大写字母
	 *
	 */
	private void changeLowertoCapital(){
		// Also clears isDigital, although Shift calls this only when isDigital is already false.
		isCapital = true;
		isDigital = false;
		
		keyA.setText(R.string.pref_host_summary);
		keyB.setText(R.string.pref_xmpp_user_dialogtitle);
		keyC.setText(R.string.pref_title);
		keyD.setText(R.string.pref_port_title);
		keyE.setText(R.string.objectDevice);
		
		keyF.setText(R.string.pref_port_summary);
		keyG.setText(R.string.pref_service_dialogtitle);
		keyH.setText(R.string.pref_service_title);
		keyI.setText(R.string.pref_xmpp_server);
		keyJ.setText(R.string.pref_service_summary);
		
		keyK.setText(R.string.pref_resource_dialogtitle);
		keyL.setText(R.string.pref_resource_title);
		keyM.setText(R.string.pref_xmpp_user_summary);
		keyN.setText(R.string.pref_xmpp_user_title);
		keyO.setText(R.string.pref_host_dialogtitle);
		
		keyP.setText(R.string.pref_host_title);
		keyQ.setText(R.string.resFromDevice);
		keyR.setText(R.string.hello);
		keyS.setText(R.string.pref_port_dialogtitle);
		keyT.setText(R.string.main_btn_service);
		
		keyU.setText(R.string.main_btn_disconnect);
		keyV.setText(R.string.pref_xmpp_credentials);
		keyW.setText(R.string.resource);
		keyX.setText(R.string.menu_pref);
		keyY.setText(R.string.main_btn_server);
		
		keyZ.setText(R.string.pref_resource_summary);
		keyComma.setText(R.string.serviceConnecting);
		keyDot.setText(R.string.serviceDisSuccess);
	}
	
	/**
	 * 设置所有字母键盘上的按钮为数字键盘上的符号
	 *
	 */
	private void changeCharactertoDigital(){
		/**
		 * 切换到数字键盘后不可能处于大写状态
		 */
		isCapital = false;
		// Labels only. The tokens these buttons send in this mode come from
		// DigitalOnclickListener, which the click handler binds once isDigital turns true.
		keyA.setText(R.string.lanConnect);
		keyB.setText(R.string.lan_play_video_audio);
		keyC.setText(R.string.not_set_share);
		keyD.setText(R.string.start_lanSucess);
		keyE.setText(R.string.error_user_info);
		
		keyF.setText(R.string.set_share_dir);
		keyG.setText(R.string.wan_not_play);
		keyH.setText(R.string.gprsStatus);
		keyI.setText(R.string.pwd_no_match);
		keyJ.setText(R.string.refresh_btn);
		
		keyK.setText(R.string.lanDisConnect);
		keyL.setText(R.string.set_pwd);
		keyM.setText(R.string.not_set_share_dir);
		keyN.setText(R.string.set_share_successful);
		keyO.setText(R.string.pwd_match);
		
		keyP.setText(R.string.error_wifi_pwd);
		keyQ.setText(R.string.comfirm_new_pwd);
		keyR.setText(R.string.login_info);
		keyS.setText(R.string.serviceStartFail);
		keyT.setText(R.string.error_login_info);
		
		keyU.setText(R.string.pwd_successful);
		keyV.setText(R.string.not_find_SD);
		keyW.setText(R.string.error_user_pwd_info);
		keyX.setText(R.string.share_dir);
		keyY.setText(R.string.pwd_isnull);
		
		keyZ.setText(R.string.localServiceName);
		keyComma.setText(R.string.loadLanInfo);
		keyDot.setText(R.string.dis_lanSucess);
	}
	/**
	 * 接收指令发送结果，目前不做处理
	 */
	private Handler netResponseHandler=new Handler(){
		// A Messenger wrapping this handler goes with each LAN send and each remote bean send. The
		// handler is created with the activity on the main thread, so replies are handled there.
		// arg1 is read into a local and then dropped.
		@Override
		public void handleMessage(Message msg){
			int res=msg.arg1;
		}
	};
	
	/*
	 * 获得字母键盘的监听事件，处理后调用发送方法
	 */
	class CharacterOnclickListener implements View.OnClickListener {
		/**
		 * Maps the clicked button to a token and adds an UP suffix while isCapital is set, then
		 * sends the token and rebinds listeners from isDigital. For example, keyQ gives KEY_Q, and
		 * after one Shift press it gives KEY_QUP.
		 */
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				
				case org.beltenor.tcl.client.activity.R.id.keyQ:
					value = "KEY_Q";
					if (isCapital) {
						value = "KEY_QUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyW:
					value = "KEY_W";
					if (isCapital) {
						value = "KEY_WUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyE:
					value = "KEY_E";
					if (isCapital) {
						value = "KEY_EUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyR:
					value = "KEY_R";
					if (isCapital) {
						value = "KEY_RUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyT:
					value = "KEY_T";
					if (isCapital) {
						value = "KEY_TUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyY:
					value = "KEY_Y";
					if (isCapital) {
						value = "KEY_YUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyU:
					value = "KEY_U";
					if (isCapital) {
						value = "KEY_UUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyI:
					value = "KEY_I";
					if (isCapital) {
						value = "KEY_IUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyO:
					value = "KEY_O";
					if (isCapital) {
						value = "KEY_OUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyP:
					value = "KEY_P";
					if (isCapital) {
						value = "KEY_PUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyA:
					value = "KEY_A";
					if (isCapital) {
						value = "KEY_AUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyS:
					value = "KEY_S";
					if (isCapital) {
						value = "KEY_SUP";
					}
					
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyD:
					value = "KEY_D";
					if (isCapital) {
						value = "KEY_DUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyF:
					value = "KEY_F";
					if (isCapital) {
						value = "KEY_FUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyG:
					value = "KEY_G";
					if (isCapital) {
						value = "KEY_GUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyH:
					value = "KEY_H";
					if (isCapital) {
						value = "KEY_HUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyJ:
					value = "KEY_J";
					if (isCapital) {
						value = "KEY_JUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyK:
					value = "KEY_K";
					if (isCapital) {
						value = "KEY_KUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyL:
					value = "KEY_L";
					if (isCapital) {
						value = "KEY_LUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keySHIFT:
					// Shift is never rebound, so it sends KEY_LEFTSHIFT in both modes, but it
					// toggles case only in letter mode.
					value = "KEY_LEFTSHIFT";
					/**
					 * 切换大小写
					 */
					if(!isDigital) {
						// Lowercase switches to capital and capital switches back. The next letter
						// press then reads the new isCapital.
						if (isCapital) {
							changeCapitaltoLower();
						} else {
							changeLowertoCapital();
						}
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyZ:
					value = "KEY_Z";
					if (isCapital) {
						value = "KEY_ZUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyX:
					value = "KEY_X";
					if (isCapital) {
						value = "KEY_XUP";
					}
					
					break;
				case org.beltenor.tcl.client.activity.R.id.keyC:
					value = "KEY_C";
					if (isCapital) {
						value = "KEY_CUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyV:
					value = "KEY_V";
					if (isCapital) {
						value = "KEY_VUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyB:
					value = "KEY_B";
					if (isCapital) {
						value = "KEY_BUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyN:
					value = "KEY_N";
					if (isCapital) {
						value = "KEY_NUP";
					}
					break;
				case org.beltenor.tcl.client.activity.R.id.keyM:
					value = "KEY_M";
					if (isCapital) {
						value = "KEY_MUP";
					}
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyDigital:
					// Clearing value means this key only switches modes and sends nothing.
					value = null;
					/**
					 * 当处于字母键盘状态时，点击“123”键后会切换到数字键盘，并设置isCapital和大小写按钮代码的状态为false
					 * 当处于数字键盘状态时，点击“abc”键后会切换到字母键盘，并设置isDigital为false
					 */
					if (isDigital) {
						//点击“abc”键切换到小写字母键盘
						onClickListener = digitalOnclickListener;
						// Restores lowercase labels and clears isCapital. isDigital is flipped
						// only afterwards, and the rebinding after the switch reads the new value.
						changeCapitaltoLower();
						// Logged before the flip, so the logged isDigital is the old mode.
						Log.d("cmmond_control", onClickListener.getClass()
								.getSimpleName() + isDigital + value + "1");
						/**
						 * 按下数字键盘“abc”键之后改变状态
						 */
						isDigital = false;
					} else {
						//点击“123”键切换到数字键盘
						onClickListener = new CharacterOnclickListener();
						// Shows the digit and symbol labels and clears isCapital, so returning to
						// letters always starts in lowercase.
						changeCharactertoDigital();
						Log.d("cmmond_control", onClickListener.getClass()
								.getSimpleName() + isDigital + value + "2");
						/**
						 * 按下字母键盘“123”键后改变状态
						 */
						isDigital = true;
					}
					break;
				}
				
				// Skipped only when value is null, which happens in the keyDigital case.
				if(value!=null) {
					// Built for every token, but this listener sends beans filled from value
					// rather than this string.
					xml = PULLXMlService.saveXML("ctrl_key",
							"up", "", "set", value);
					// Local play uses the LAN service and marks the bean as LAN traffic. Otherwise
					// the command goes through the connect service.
					if (MainActivity.isLocalPlay) {
						// With no LAN service nothing is sent and ret keeps its previous value.
						if(igrsBaseLanService!=null){
							LanReferenceCmdInfoBean lanReferenceCmdBean=new LanReferenceCmdInfoBean();
							lanReferenceCmdBean.setTo(MainActivity.deviceid);
							lanReferenceCmdBean.setCmdClass("input");
							lanReferenceCmdBean.setCmdType("input");
							lanReferenceCmdBean.setCmdParam("");
							lanReferenceCmdBean.setCmdCtrl("set");
							lanReferenceCmdBean.setCmdValue(value);
							lanReferenceCmdBean.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
							Messenger msg=new Messenger(netResponseHandler);
							ret=igrsBaseLanService.sendLanCmdMessage(lanReferenceCmdBean, msg);
						}
					}else{
						// The remote bean carries the same target, class, type, control and token,
						// with no network type. The call's result is not stored in ret, and
						// nothing is sent when no connect service is returned.
						Messenger msg=new Messenger(netResponseHandler);
						ReferenceCmdInfoBean referenceCmdInfoBean=new ReferenceCmdInfoBean();
						referenceCmdInfoBean.setTo(MainActivity.deviceid);
						referenceCmdInfoBean.setCmdClass("input");
						referenceCmdInfoBean.setCmdType("input");						
						referenceCmdInfoBean.setCmdParam("");
						referenceCmdInfoBean.setCmdCtrl("set");
						referenceCmdInfoBean.setCmdValue(value);				
						if(igrsBaseProxyManager
								.getConnectService()!=null){
							igrsBaseProxyManager.getConnectService()
							.recommonedCommandToTerminal(referenceCmdInfoBean, msg);
						}
					}
				}
				/**
				 * 根据当前键盘状态重新设置各按钮的监听事件
				 */
				if (isDigital) {
					keyA.setOnClickListener(digitalOnclickListener);
					keyB.setOnClickListener(digitalOnclickListener);
					keyC.setOnClickListener(digitalOnclickListener);
					keyD.setOnClickListener(digitalOnclickListener);
					keyE.setOnClickListener(digitalOnclickListener);
					
					keyF.setOnClickListener(digitalOnclickListener);
					keyG.setOnClickListener(digitalOnclickListener);
					keyH.setOnClickListener(digitalOnclickListener);
					keyI.setOnClickListener(digitalOnclickListener);
					keyJ.setOnClickListener(digitalOnclickListener);
					
					keyK.setOnClickListener(digitalOnclickListener);
					keyL.setOnClickListener(digitalOnclickListener);
					keyM.setOnClickListener(digitalOnclickListener);
					keyN.setOnClickListener(digitalOnclickListener);
					keyO.setOnClickListener(digitalOnclickListener);
					
					keyP.setOnClickListener(digitalOnclickListener);
					keyQ.setOnClickListener(digitalOnclickListener);
					keyR.setOnClickListener(digitalOnclickListener);
					keyS.setOnClickListener(digitalOnclickListener);
					keyT.setOnClickListener(digitalOnclickListener);
					
					keyU.setOnClickListener(digitalOnclickListener);
					keyV.setOnClickListener(digitalOnclickListener);
					keyW.setOnClickListener(digitalOnclickListener);
					keyX.setOnClickListener(digitalOnclickListener);
					keyY.setOnClickListener(digitalOnclickListener);
					
					keyZ.setOnClickListener(digitalOnclickListener);
					// In digital mode comma and dot also go to the digital listener, so they send
					// KEY_SEMICOLON and KEY_SEMICOLONUP instead of KEY_COMMA and KEY_DOT.
					keyComma.setOnClickListener(digitalOnclickListener);
					keyDot.setOnClickListener(digitalOnclickListener);
					
				} else {
					
					keyA.setOnClickListener(characterOnclickListener);
					keyB.setOnClickListener(characterOnclickListener);
					keyC.setOnClickListener(characterOnclickListener);
					keyD.setOnClickListener(characterOnclickListener);
					keyE.setOnClickListener(characterOnclickListener);
					
					keyF.setOnClickListener(characterOnclickListener);
					keyG.setOnClickListener(characterOnclickListener);
					keyH.setOnClickListener(characterOnclickListener);
					keyI.setOnClickListener(characterOnclickListener);
					keyJ.setOnClickListener(characterOnclickListener);
					
					keyK.setOnClickListener(characterOnclickListener);
					keyL.setOnClickListener(characterOnclickListener);
					keyM.setOnClickListener(characterOnclickListener);
					keyN.setOnClickListener(characterOnclickListener);
					keyO.setOnClickListener(characterOnclickListener);
					
					keyP.setOnClickListener(characterOnclickListener);
					keyQ.setOnClickListener(characterOnclickListener);
					keyR.setOnClickListener(characterOnclickListener);
					keyS.setOnClickListener(characterOnclickListener);
					keyT.setOnClickListener(characterOnclickListener);
					
					keyU.setOnClickListener(characterOnclickListener);
					keyV.setOnClickListener(characterOnclickListener);
					keyW.setOnClickListener(characterOnclickListener);
					keyX.setOnClickListener(characterOnclickListener);
					keyY.setOnClickListener(characterOnclickListener);
					
					keyZ.setOnClickListener(characterOnclickListener);
					// Back in letter mode, comma and dot return to the special listener.
					keyComma.setOnClickListener(specialOnclickListener);
					keyDot.setOnClickListener(specialOnclickListener);
					
				} 
				// ret may still be the result of an earlier press, because this listener's remote
				// path does not update it.
				Log.d("cmmond_control",MainActivity.deviceid+"-"+ret
						+value);
				Log.d("cmmond_control", "isCapital=" + isCapital + "-isDigital="
						+ isDigital);
				
			} catch (Exception e) {
				// Any exception above, including one from a send, also skips the steps after it,
				// such as the listener rebinding.
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 获得数字键盘的监听事件，处理后发送指令
	 */
	class DigitalOnclickListener implements View.OnClickListener {
		/**
		 * Maps button positions to fixed tokens and ignores isCapital. The top row keyQ to keyP
		 * gives KEY_1 to KEY_0, so keyQ gives KEY_1 and keyP gives KEY_0. The other rows send
		 * symbol tokens, many with an UP suffix.
		 */
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case org.beltenor.tcl.client.activity.R.id.keyQ:
					value = "KEY_1";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyW:
					value = "KEY_2";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyE:
					value = "KEY_3";
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyR:
					value = "KEY_4";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyT:
					value = "KEY_5";
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyY:
					value = "KEY_6";
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyU:
					value = "KEY_7";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyI:
					value = "KEY_8";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyO:
					value = "KEY_9";
					
					break;
				case org.beltenor.tcl.client.activity.R.id.keyP:
					value = "KEY_0";
					break;
				// The second row starts the shifted-digit tokens, so keyA sends KEY_1UP.
				case org.beltenor.tcl.client.activity.R.id.keyA: {
					value = "KEY_1UP";
					break;
				}
				case org.beltenor.tcl.client.activity.R.id.keyS:
					value = "KEY_2UP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyD:
					value = "KEY_3UP";
					break;
				
				case org.beltenor.tcl.client.activity.R.id.keyF:
					value = "KEY_SHENGLUESIGNS";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyG:
					value = "KEY_5UP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyH: {
					value = "KEY_EQUAL";
					break;
				}
				case org.beltenor.tcl.client.activity.R.id.keyJ:
					value = "KEY_8UP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyK:
					value = "KEY_SLASHUP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyL:
					value = "KEY_SLASH";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyZ:
					value = "KEY_MINUSUP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyX: {
					value = "KEY_APOSTROPHEUP";
					break;
				}
				case org.beltenor.tcl.client.activity.R.id.keyC:
					value = "KEY_APOSTROPHE";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyV:
					value = "KEY_9UP";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyB: {
					value = "KEY_0UP";
					break;
				}
				case org.beltenor.tcl.client.activity.R.id.keyN:
					value = "KEY_MINUS";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyM:
					value = "KEY_EQUALUP";
					break;
				// Comma and dot reach this listener only while the digital rebinding is active.
				case org.beltenor.tcl.client.activity.R.id.keyComma:
					value = "KEY_SEMICOLON";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyDot:
					value = "KEY_SEMICOLONUP";
					break;
				}

				// value is never null after a matched case here, so each matched press sends a
				// command.
				if(value!=null){
					xml = PULLXMlService.saveXML("ctrl_key", "up",
							"", "set", value);
					if (MainActivity.isLocalPlay) {
						if(igrsBaseLanService!=null){
							LanReferenceCmdInfoBean lanReferenceCmdBean=new LanReferenceCmdInfoBean();
							lanReferenceCmdBean.setTo(MainActivity.deviceid);
							lanReferenceCmdBean.setCmdClass("input");
							lanReferenceCmdBean.setCmdType("input");
							// The LAN bean here carries "igrs" as its parameter, while the other
							// listeners send an empty parameter.
							lanReferenceCmdBean.setCmdParam("igrs");
							lanReferenceCmdBean.setCmdCtrl("set");
							lanReferenceCmdBean.setCmdValue(value);
							lanReferenceCmdBean.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
							Messenger msg=new Messenger(netResponseHandler);
							ret=igrsBaseLanService.sendLanCmdMessage(lanReferenceCmdBean, msg);
						}
					}else{
						
						// The remote path sends the XML string built above rather than a bean. A
						// RemoteException records IGRS_RET_FAIL in ret.
						try{
							if(igrsBaseProxyManager
									.getConnectService()!=null){
								// Passes the target device id, the XML command and a fixed address
								// string to the connect service.
								ret = igrsBaseProxyManager.getConnectService()
										.videoRecommendToThirdPart(MainActivity.deviceid,
												xml,"http://www.vendor.example/partner");
							}

						}catch(RemoteException e){
							ret = IgrsRet.IGRS_RET_FAIL;
							e.printStackTrace();
						}
					}
					Log.d("cmmond_control", "isCapital=" + isCapital + "-"
							+ "isDigital=" + isDigital);
				}
				/**
				 * 根据当前键盘状态重新设置各按钮的监听事件
				 */
				if (isDigital) {
					// Rebinding keeps all 28 buttons on this listener for as long as isDigital
					// stays true. Only keyDigital, which stays on the character listener, can
					// leave this mode.
					keyA.setOnClickListener(digitalOnclickListener);
					keyB.setOnClickListener(digitalOnclickListener);
					keyC.setOnClickListener(digitalOnclickListener);
					keyD.setOnClickListener(digitalOnclickListener);
					keyE.setOnClickListener(digitalOnclickListener);
					
					keyF.setOnClickListener(digitalOnclickListener);
					keyG.setOnClickListener(digitalOnclickListener);
					keyH.setOnClickListener(digitalOnclickListener);
					keyI.setOnClickListener(digitalOnclickListener);
					keyJ.setOnClickListener(digitalOnclickListener);
					
					keyK.setOnClickListener(digitalOnclickListener);
					keyL.setOnClickListener(digitalOnclickListener);
					keyM.setOnClickListener(digitalOnclickListener);
					keyN.setOnClickListener(digitalOnclickListener);
					keyO.setOnClickListener(digitalOnclickListener);
					
					keyP.setOnClickListener(digitalOnclickListener);
					keyQ.setOnClickListener(digitalOnclickListener);
					keyR.setOnClickListener(digitalOnclickListener);
					keyS.setOnClickListener(digitalOnclickListener);
					keyT.setOnClickListener(digitalOnclickListener);
					
					keyU.setOnClickListener(digitalOnclickListener);
					keyV.setOnClickListener(digitalOnclickListener);
					keyW.setOnClickListener(digitalOnclickListener);
					keyX.setOnClickListener(digitalOnclickListener);
					keyY.setOnClickListener(digitalOnclickListener);
					
					keyZ.setOnClickListener(digitalOnclickListener);
					keyComma.setOnClickListener(digitalOnclickListener);
					keyDot.setOnClickListener(digitalOnclickListener);
					
				} else {
					
					keyA.setOnClickListener(characterOnclickListener);
					keyB.setOnClickListener(characterOnclickListener);
					keyC.setOnClickListener(characterOnclickListener);
					keyD.setOnClickListener(characterOnclickListener);
					keyE.setOnClickListener(characterOnclickListener);
					
					keyF.setOnClickListener(characterOnclickListener);
					keyG.setOnClickListener(characterOnclickListener);
					keyH.setOnClickListener(characterOnclickListener);
					keyI.setOnClickListener(characterOnclickListener);
					keyJ.setOnClickListener(characterOnclickListener);
					
					keyK.setOnClickListener(characterOnclickListener);
					keyL.setOnClickListener(characterOnclickListener);
					keyM.setOnClickListener(characterOnclickListener);
					keyN.setOnClickListener(characterOnclickListener);
					keyO.setOnClickListener(characterOnclickListener);
					
					keyP.setOnClickListener(characterOnclickListener);
					keyQ.setOnClickListener(characterOnclickListener);
					keyR.setOnClickListener(characterOnclickListener);
					keyS.setOnClickListener(characterOnclickListener);
					keyT.setOnClickListener(characterOnclickListener);
					
					keyU.setOnClickListener(characterOnclickListener);
					keyV.setOnClickListener(characterOnclickListener);
					keyW.setOnClickListener(characterOnclickListener);
					keyX.setOnClickListener(characterOnclickListener);
					keyY.setOnClickListener(characterOnclickListener);
					
					keyZ.setOnClickListener(characterOnclickListener);
					keyComma.setOnClickListener(characterOnclickListener);
					keyDot.setOnClickListener(characterOnclickListener);
					
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 获得BACK_Space、空格、回车等控制键的监听事件，处理后发送指令
	 */
	class SpecialOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case org.beltenor.tcl.client.activity.R.id.BACKSPACE: 
					value = "KEY_BACKSPACE";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyComma: 
					value = "KEY_COMMA";
					break;
				case org.beltenor.tcl.client.activity.R.id.keySpace: 
					value = "KEY_SPACE";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyDot: 
					value = "KEY_DOT";
					break;
				case org.beltenor.tcl.client.activity.R.id.keyEnter: 
					value = "KEY_ENTER";
					break;
				}
				if(!"".equals(value)){
					xml = PULLXMlService.saveXML("ctrl_key", "up", "",
							"set", value);
					// Routing matches the digital listener: a LAN bean in local play, otherwise
					// the XML string sent through the connect service.
					if(MainActivity.isLocalPlay){
						if(igrsBaseLanService!=null){
							LanReferenceCmdInfoBean lanReferenceCmdBean=new LanReferenceCmdInfoBean();
							lanReferenceCmdBean.setTo(MainActivity.deviceid);
							lanReferenceCmdBean.setCmdClass("input");
							lanReferenceCmdBean.setCmdType("input");
							lanReferenceCmdBean.setCmdParam("");
							lanReferenceCmdBean.setCmdCtrl("set");
							lanReferenceCmdBean.setCmdValue(value);
							lanReferenceCmdBean.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
							Messenger msg=new Messenger(netResponseHandler);
							ret=igrsBaseLanService.sendLanCmdMessage(lanReferenceCmdBean, msg);
						}
					}else{
						try{
							if(igrsBaseProxyManager
									.getConnectService()!=null){
								ret = igrsBaseProxyManager.getConnectService()
										.videoRecommendToThirdPart(MainActivity.deviceid, xml,
												"http://www.vendor.example/partner");
							}
						}catch (RemoteException e){
							ret = IgrsRet.IGRS_RET_FAIL;
							e.printStackTrace();
						}
					}
					// Logs the target, the last result and the token after each send.
					Log.d("cmmond_control", MainActivity.deviceid + "-" + ret
							+ value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 获得切换视图的监听事件
	 */
	class FunctionBoardOnclickListener implements View.OnClickListener {
		/**
		 * Opens the chosen control screen and finishes this one. isCapital and isDigital are lost
		 * with it, so a later keyboard starts again from onCreate in letter mode.
		 */
		@Override
		public void onClick(View v) {

			// One Intent is created per click and is only used when the id matches one of the
			// three tool buttons.
			Intent intent = new Intent();
			switch (v.getId()) {

			case org.beltenor.tcl.client.activity.R.id.keyNomal:
				intent.setClass(KeyBordActivity.this, NormalActivity.class);
				startActivity(intent);
				// Finishing after starting the next screen keeps this keyboard off the back stack.
				finish();
				break;
			case org.beltenor.tcl.client.activity.R.id.keyTV:
				intent.setClass(KeyBordActivity.this, TVActivity.class);
				startActivity(intent);
				finish();
				break;
			case org.beltenor.tcl.client.activity.R.id.keyMouse:
				intent.setClass(KeyBordActivity.this, MouseActivity.class);
				startActivity(intent);
				finish();
				break;
			
			}
		}
	}
	/*
	 * 设置Shift、BACK_Space、数字切换和回车按钮按下与抬起时的图片变化
	 */
	class KeyTouch implements View.OnTouchListener {

		/**
		 * Shows the pressed image for keySHIFT, BACKSPACE, keyDigital and keyEnter on ACTION_DOWN
		 * and the normal image on ACTION_UP. Any other action leaves the background as it is.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				switch (v.getId()) {
				case org.beltenor.tcl.client.activity.R.id.keySHIFT:
					// Each key has its own pressed and released drawable pair, and the pressed
					// image is shown until the matching ACTION_UP arrives.
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.shang2);
					break;
				case org.beltenor.tcl.client.activity.R.id.BACKSPACE:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.zuo2);
					break;
				case org.beltenor.tcl.client.activity.R.id.keyDigital:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.jian2);
					break;
				case org.beltenor.tcl.client.activity.R.id.keyEnter:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.enter2);
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case org.beltenor.tcl.client.activity.R.id.keySHIFT:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.shang1);
					break;
				case org.beltenor.tcl.client.activity.R.id.BACKSPACE:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.zuo1);
					break;
				case org.beltenor.tcl.client.activity.R.id.keyDigital:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.jian1);
					break;
				case org.beltenor.tcl.client.activity.R.id.keyEnter:
					v.setBackgroundResource(org.beltenor.tcl.client.activity.R.drawable.enter1);
					break;
				default:
					break;
				}
				break;
			}
			return false; // 注意此处返回结果不可设置为true,否则无法响应Onclick事件！
		}

	}
}
