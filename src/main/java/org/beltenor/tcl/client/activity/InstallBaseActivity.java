/*
 * Downloads an APK from an update server and hands it to the system package installer, showing
 * progress while it runs. onCreate reads the file name, target APK name, expected size and server
 * address from the launching intent and builds the request URL, then asks the user to confirm.
 * Confirming runs initViewUI, which creates the UI-thread handler and starts the download. A
 * background thread streams the response into the app's private files directory and reports each
 * stage as a message code. The handler turns those codes into progress-bar updates, an error exit,
 * or the install intent, and reads the byte count and total size that the worker thread writes.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.beltenor.tcl.client.util.CheckNetUtils;

public class InstallBaseActivity extends Activity {
	
	// Message codes handled by downProgressHandler
	private static final int WIFI_UNAVAILABLE = -1;
	private static final int DOWN_START = 0;
	private static final int DOWN_LOADING = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 30000;
	
	public String hostAddress = null;
	
	private String intallApkName = null;
	
	private TextView displayText;
	
	private int fileTotalSize = 0;
	
	private String displayDownText;
	
	private String currentFieName = null;
	
	/**
	 * Volatile because the worker thread adds to it after each chunk while the handler on the UI
	 * thread reads it to draw progress.
	 */
	private volatile int currentLoadingSize = 0;

	private ProgressBar pb;

	private Handler downProgressHandler;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView is called, so this stays above
		// the layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downigrsapk);
		currentFieName = getIntent().getStringExtra("currentUpdateFileName");
		intallApkName = getIntent().getStringExtra("projectApk");
		fileTotalSize = getIntent().getIntExtra("fileSize", 0);
		hostAddress = getIntent().getStringExtra("address");
		// Appends the servlet path and file name to the given address; an address "S" with file
		// name "a.apk" becomes "S/UpgrateVersionServerlet?appName=a.apk".
		hostAddress = hostAddress + "/UpgrateVersionServerlet?appName=" + currentFieName;
		
			new AlertDialog.Builder(this).setTitle(R.string.installAlert)
			.setMessage(R.string.installMessage).setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					initViewUI();
				}
			}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();				
				}
			}).show();
	}

	private void initViewUI() {
		pb = (ProgressBar) this.findViewById(R.id.down_pb);
		displayText = (TextView) findViewById(R.id.downingText);
		displayDownText = displayText.getText().toString();
		
		// Created here, on the UI thread during the dialog click, so its messages run on the UI
		// thread and may touch the views; it must exist before downLoadApplication runs because
		// every status message is sent through it.
		downProgressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what) {
				// No break: DOWN_START sets the bar maximum and then falls into DOWN_LOADING to
				// draw the first progress value.
				case DOWN_START:
					pb.setMax(fileTotalSize);
				case DOWN_LOADING:
					pb.setProgress(currentLoadingSize);
					// Widened to long before multiplying so totals above about 21 MB do not
					// overflow int; 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 =
					// 50%. A total of zero or less shows 0%.
					int result = fileTotalSize > 0 ? (int) (((long) currentLoadingSize * 100) / fileTotalSize) : 0;
					displayText.setText(displayDownText + " " + String.valueOf(result) + "%");
					break;
				case DOWN_ERROR:
					finish();
					break;
				case DOWN_OVER:
					finish();
					// Same name and directory the worker wrote to, since openFileOutput creates
					// its files under getFilesDir.
					File installFile = new File(getFilesDir().getPath() + "/" +intallApkName);
					installApk(installFile);
					break;
				case WIFI_UNAVAILABLE:
					AlertDialog.Builder builder = new AlertDialog.Builder(InstallBaseActivity.this);
					builder.setTitle(R.string.error_alert);
					builder.setMessage(R.string.error_wifi_avaiable);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
					break;
				}
			}
			
		};
		
		downLoadApplication();
		
	}
	
	private void sendProressMsg(int progressType) {
		Message msg = new Message();
		msg.what = progressType;
		downProgressHandler.sendMessage(msg);
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
		finish();
	}
	
	private void downLoadApplication() {
		// With no network the handler shows an alert and no download thread is started; the
		// activity stays on screen.
		if(!CheckNetUtils.isNetworkAvailable(InstallBaseActivity.this)) {
			sendProressMsg(WIFI_UNAVAILABLE);
		} else {
			new Thread() {
	
				public void run() {
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
					HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					InputStream is = null;
					FileOutputStream fos = null;
					try {
						HttpGet request = new HttpGet(hostAddress);
						HttpResponse response = httpClient.execute(request);
						if(response.getStatusLine().getStatusCode() != 200) {
							sendProressMsg(DOWN_ERROR);
							return;
						}
						// world-readable so the package installer can read the APK
						fos = openFileOutput(intallApkName, Context.MODE_WORLD_READABLE);
						// A size passed in the intent wins; otherwise the entity length is used,
						// and getContentLength returns a negative number when the length is
						// unknown, which the handler shows as 0%.
						if(fileTotalSize <= 0) {
							fileTotalSize = (int) response.getEntity().getContentLength();
						}
						// Sent only after fileTotalSize is settled, because the handler reads it
						// when setting the bar maximum.
						sendProressMsg(DOWN_START);
						is = response.getEntity().getContent();
						byte[] buffer = new byte[8192];
						int count = 0;
						while((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
							currentLoadingSize += count;
							// One message per read, so the handler redraws after every chunk of up
							// to 8192 bytes.
							sendProressMsg(DOWN_LOADING);
						}
						// An empty body counts as failure even when the status was 200.
						if(currentLoadingSize > 0) {
							sendProressMsg(DOWN_OVER);
						} else {
							sendProressMsg(DOWN_ERROR);
						}
						fos.close();
						is.close();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						sendProressMsg(DOWN_ERROR);
					} catch (FileNotFoundException fileNotFindException) {
						fileNotFindException.printStackTrace();
						sendProressMsg(DOWN_ERROR);
					} catch (IOException e) {
						e.printStackTrace();
						sendProressMsg(DOWN_ERROR);
					} finally {			
						// Closing again here releases the streams on the error paths as well as
						// the normal one.
						if(fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
								sendProressMsg(DOWN_ERROR);
							}
						}
					}
				}
	
			}.start();
		}
	}
}
