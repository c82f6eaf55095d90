/*
 * A settings screen with two lists: taps on the LAN list go to onLanItem and taps on the internet
 * list go to onInternetItem. Both handlers read and write the "setting_infos" preferences, which
 * hold the share directory, device type, boot flag and account. LAN actions and connect or
 * disconnect go through the ProviderRemoteService instance when it exists. Register and password
 * change run on a worker thread, which posts the returned status back to the UI thread as a toast.
 */
package com.beltenor.base.acitvities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.common.util.ListViewItemData;
import com.beltenor.base.common.util.ServerConfig;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetUser;

/**
 * 基础服务设置界面: the LAN items (share, LAN on and off, start at boot) and the account items
 * (register, log in, change password, disconnect) of the base service.
 */
public class MainActivity extends Activity {

	/**
	 * Opened in onCreate before the click listeners are set, so every handler can rely on it being
	 * non-null.
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_settings);
		new ServerConfig().init(this);
		preferences = getSharedPreferences("setting_infos", 0);
		ListViewItemData itemData = new ListViewItemData(getResources());
		ListView lanList = (ListView) findViewById(R.id.lan_list);
		// The handlers act on fixed row positions, so the order of lanListViewItemData decides
		// which action each row runs.
		lanList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemData.lanListViewItemData()));
		lanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onLanItem(position);
			}
		});
		ListView interList = (ListView) findViewById(R.id.internet_list);
		interList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemData.interListViewItemData()));
		interList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onInternetItem(position);
			}
		});
	}

	private void onLanItem(int position) {
		ProviderRemoteService service = ProviderRemoteService.getInstance();
		// Positions 5 and 4 are handled before the service check, so closing and the boot toggle
		// work even when no service instance exists.
		if (position == 5) {
			finish();
			return;
		} else if (position == 4) {
			// The value read defaults to true, so the first tap on a fresh install stores false
			// and shows "...: false".
			boolean auto = !preferences.getBoolean("autoLanBootStart", true);
			preferences.edit().putBoolean("autoLanBootStart", auto).commit();
			Toast.makeText(this, getString(R.string.autoLanBootStart) + ": " + auto, Toast.LENGTH_SHORT).show();
			return;
		}
		// The remaining rows need the running service; without it the tap does nothing.
		if (service == null)
			return;
		IgrsBaseLanService lan = service.getLanNetwork();
		if (position == 0) {
			lan.startProxySharingDirectory(preferences.getString("shareDirectory", ""));
			// share_state records whether sharing is on; position 1 clears it after revoking the
			// share.
			preferences.edit().putBoolean("share_state", true).commit();
		} else if (position == 1) {
			lan.revokeSharingDirectoryStatus();
			preferences.edit().putBoolean("share_state", false).commit();
		} else if (position == 2) {
			// When no deviceType has been stored, the value 2 is looked up.
			lan.startInitComponent(IgrsType.DeviceType.getTypeByValue(preferences.getInt("deviceType", 2)));
			// The LAN's stop stopped the share's HTTP server: it serves again while sharing is on.
			lan.checkSharingDirStatus(preferences.getString("shareDirectory", ""));
		} else if (position == 3) {
			lan.stopLanSerive();
		}
	}

	private void onInternetItem(int position) {
		final ProviderRemoteService service = ProviderRemoteService.getInstance();
		// Positions 4, 0 and 2 run without a service; 1 and 3 are silently ignored when
		// getInstance returns null.
		if (position == 4) {
			finish();
		} else if (position == 0) {
			AssetUser user = account();
			user.setPassword(preferences.getString("pref_igrs_password", ""));
			accountCall(user, false);
		} else if (position == 1 && service != null) {
			service.connect();
		} else if (position == 2) {
			// The password change runs only when OK is pressed; dismissing the dialog sends
			// nothing.
			final EditText newPassword = new EditText(this);
			new AlertDialog.Builder(this).setTitle(R.string.main_btn_updatePassword).setView(newPassword)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AssetUser user = account();
							user.setOldPassword(preferences.getString("pref_igrs_password", ""));
							user.setPassword(newPassword.getText().toString());
							accountCall(user, true);
						}
					}).show();
		} else if (position == 3 && service != null) {
			service.disconnect();
		}
	}

	private AssetUser account() {
		// Both account calls build the user from the stored service and the encoded stored user
		// name.
		AssetUser user = new AssetUser(preferences.getString("pref_service", ""));
		user.setName(IgrsUtil.encode_To_IgrsID(preferences.getString("pref_igrs_user", "")));
		return user;
	}

	/** Registers the account, or changes its password, and shows the HTTP status. */
	private void accountCall(final AssetUser user, final boolean modify) {
		// The account call runs off the UI thread, and the toast is posted back through
		// runOnUiThread because a toast must be shown from the UI thread.
		new Thread() {
			public void run() {
				int status;
				try {
					status = modify ? AccountAccessManager.getInstance().modifyUser(user)
							: AccountAccessManager.getInstance().register(user);
				} catch (Exception e) {
					// Any exception is shown as status -1.
					status = -1;
				}
				// The stored password is replaced only after a change returns 200, so the next
				// change sends as the old password the one the server accepted.
				if (modify && status == 200)
					preferences.edit().putString("pref_igrs_password", user.getPassword()).commit();
				final int shown = status;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MainActivity.this, String.valueOf(shown), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
