/*
 * Shows the signed-in user's name in a single-line text view and keeps it current. At init the
 * name is read from the connect service only when that service exists and reports itself
 * connected; in every other case an empty name is shown. The name is also written under "name" in
 * the private "setting_infos" preferences, and a handler later rewrites the view from the query
 * manager's current user.
 */
package org.beltenor.tcl.client.viewer.extent;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.providers.user.UserJoinOptionBean;

import org.beltenor.tcl.client.Const;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.IgrsBaseQueryManager;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.util.ClientModelUtil;
import org.beltenor.tcl.client.viewer.ForegroundViewer;
import org.beltenor.tcl.client.viewer.HandlerType;
import org.beltenor.tcl.client.viewer.control.TVtelecontroller;

/**
 *---用户信息
 * 
 */
public class UserInfoViewer extends ForegroundViewer {
	private String TAG = TVtelecontroller.class.getName();
	private Dialog dialogMain;
	private TextView userinfoView;
	// ---------通信代理管理类
	private IgrsBaseQueryManager igrsBaseQueryManager = IgrsBaseQueryManager
			.getInstance();
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager
			.getInstance();
	private IProviderExporterService iProviderExporterService = null;
	private Handler userChangeNameHandler;

	private boolean isLoad = false;

	public UserInfoViewer(MainActivity mainActivity) {
		super(mainActivity);
	}

	// -----监听服务状态
	public void listenerStatus() {
		try {
			iProviderExporterService = igrsBaseProxyManager.getConnectService();
		} catch (RemoteException e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
	}

	// ------绑定控件
	@Override
	public void init() {
		// Must run before intiHandler, which reads the username through this service handle.
		listenerStatus();
		userinfoView = (TextView) findViewById(R.id.userinfo);
		userinfoView.setSingleLine(true);
		intiHandler();
		// userChangeNameHandler stays null until intiHandler runs, so the registration has to come
		// after it.
		igrsBaseQueryManager
				.registerCurrentUserTargetNotifyHandler(userChangeNameHandler);
	}

	private void intiHandler() {
		SharedPreferences settings = mainActivity.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);

		String username = "";
		if (!ClientModelUtil.hasLength(username)) {
			try {
				if (iProviderExporterService != null
						&& iProviderExporterService.isConnected()) {
					username = iProviderExporterService.getUsername();
				}
				// commit writes synchronously; a RemoteException from isConnected or getUsername
				// skips the write and the empty name is shown.
				settings.edit().putString("name", username).commit();
			} catch (RemoteException e) {
				Log.e(TAG, "" + e.getMessage());
			}
		}
		userinfoView.setText(username);
		userChangeNameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only FRESH_USER_RELOGIN is acted on, and a null current user leaves the previous
				// text in place.
				if (msg.what == Const.FRESH_USER_RELOGIN) {

					UserJoinOptionBean userJoinOption = igrsBaseQueryManager
							.readCurrenUser();
					if (userJoinOption != null) {

						userinfoView.setText(userJoinOption.getCurrentUser());
					}
				}
			}
		};
	}

	@Override
	public void putHandlerAction(Message message, HandlerType handlerType,
			ViwerContext context) {

	}

	@Override
	public void release() {

	}

}
