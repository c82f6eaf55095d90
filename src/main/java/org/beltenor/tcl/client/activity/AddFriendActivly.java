/*
 * Full-screen form that sends a friend request through the remote provider service. onCreate finds
 * the views, fetches the service from the proxy manager singleton and fills the spinner with the
 * service's friend groups. Picking a group copies its name into the groupid text view, and the
 * confirm handler reads it from there. On success the activity returns result code 10 with the
 * boolean extra "addFriendAction" and finishes. On failure it shows an alert and stays open so the
 * user can retry.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.util.CommonModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.beltenor.tcl.client.IgrsBaseProxyManager;

public class AddFriendActivly extends Activity {

	private Context context;
	private TextView groupid;
	private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager.getInstance();
	private EditText etFriends = null;
	private EditText etVerifMsg = null;
	private Button bntAddFriendsConfirm = null;
	private Button bntAddFriendsCancell = null;
	private Spinner spinnerGroupName = null;
	private EditText etNickName = null;
	private Resources resources = null;
	/**
	 * Assigned once in onCreate. It stays null if the proxy manager throws, and then the confirm
	 * button does nothing.
	 */
	private IProviderExporterService iproviderExporterService = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		setContentView(R.layout.friends);

		etFriends = (EditText) findViewById(R.id.friend_input);
		etVerifMsg = (EditText) findViewById(R.id.verif_input);
		bntAddFriendsConfirm = (Button) findViewById(R.id.bntAddFriendsConfirm);
		bntAddFriendsCancell = (Button) findViewById(R.id.bntAddFriendsCancell);
		spinnerGroupName = (Spinner) findViewById(R.id.spinnerGroupName);
		groupid = (TextView) findViewById(R.id.groupid);
		context = getApplicationContext();
		resources = getResources();
		this.etNickName = (EditText) findViewById(R.id.nickName_input);
		// The listener reads iproviderExporterService only when clicked, so it sees the value
		// assigned later in onCreate.
		bntAddFriendsConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String userName = etFriends.getText().toString();
				// An empty user name is ignored with no feedback.
				if (CommonModelUtil.hasLength(userName)) {
					String nickName = etNickName.getText().toString();

					String verifyMsg = etVerifMsg.getText().toString();
					// The group is sent as a one-element array holding the groupid text, which is
					// the last spinner selection.
					String[] groupName = new String[] { groupid.getText()
							.toString() };

					if (iproviderExporterService != null) {
						try {

							boolean isSuccessful = iproviderExporterService.addFriends(
									userName, nickName, verifyMsg, groupName);
							if (!isSuccessful) // 居然添加失败出来，那就提示用户，让他重新添加吧。
							{

								// The OK button only sets RESULT_OK and never calls finish, so the
								// form stays up for another attempt.
								AlertDialog.Builder builder = new AlertDialog.Builder(
										AddFriendActivly.this);
								builder.setTitle(resources
										.getString(R.string.error_alert));
								builder.setMessage(resources
										.getString(R.string.actorActionFailure));
								builder.setNeutralButton(
										R.string.buttonOK,
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface arg0,
													int arg1) {
												setResult(RESULT_OK);
											}
										});
								builder.show();
							} else {

								Intent intent = new Intent();
								Bundle bunle = new Bundle();
								bunle.putBoolean("addFriendAction", true);
								intent.putExtras(bunle);
								// Code 10 plus the extra is what tells the caller a friend was
								// added. Cancel and the failure dialog both use RESULT_OK instead.
								setResult(10, intent);
								finish();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
							// The application context is used so the toast does not depend on this
							// activity's window.
							Toast.makeText(context, R.string.actorActionFailure, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		bntAddFriendsCancell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancel returns RESULT_OK with no extras, so callers cannot mistake it for a
				// successful add.
				setResult(RESULT_OK);
				finish();
			}
		});
		try {

			iproviderExporterService = igrsBaseProxyManager.getConnectService();
		} catch (RemoteException e) {

			e.printStackTrace();
		}

		// This list is final because the spinner listener reads it. It stays empty if the service
		// is null or the call throws, leaving the spinner empty.
		final List<String> listString = new ArrayList<String>();
		if (iproviderExporterService != null) {
			try {

				listString.addAll(iproviderExporterService.getFriendsGroup());
			} catch (RemoteException e) {

				e.printStackTrace();
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listString);

		// 第三步：为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 第四步：将适配器添加到下拉列表上
		spinnerGroupName.setAdapter(adapter);

		// 第五步：添加监听器，spinner按钮点击的时候要用到。
		spinnerGroupName
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes the same list the adapter was built from, so the
						// index always matches the shown entry.
						groupid.setText(listString.get(position));
					}

					public void onNothingSelected(AdapterView<?> parent) {
						Toast.makeText(context, "Spinner1: unselected",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			setResult(RESULT_OK);

		}
	};
}
