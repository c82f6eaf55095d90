/*
 * Downloads an APK from the update server and hands it to the system package installer. onCreate
 * checks connectivity and builds a main-thread Handler. It then starts a worker thread that reads
 * the server address from assets/server.xml, appends url and streams the file into the app's files
 * directory. The worker reaches the UI only through sendMsg codes: 0 means the size is known, 1
 * means progress, 2 means done and -1 means failure. The worker writes fileSize and
 * downLoadFileSize, and the handler reads them.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import org.beltenor.tcl.client.settings.LocalPrefference;

public class DIGRSAPKActivity extends Activity {
	private ProgressBar pb;
	/**
	 * Running byte count, updated after each chunk written by the worker thread.
	 */
	private int downLoadFileSize = 0;
	/**
	 * Taken from Content-Length, which is -1 when the server omits it. The percentage calculation
	 * guards this with fileSize > 0.
	 */
	private int fileSize = 0;
	private TextView tv;
	private Handler downHandler;
	private String downText;

	// 升级服务器（assets/server.xml的address）上的路径
	private String url = "/igrs/IGRS.apk";

	/**
	 * Set in onCreate to the files directory plus a slash, which is the same directory
	 * openFileOutput writes into. This is why installApk finds the file at path + filename.
	 */
	private String path;

	private String filename = "igrs.apk";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downigrsapk);
		path = getFilesDir().getPath() + "/";
		// The dialog's OK button kills the whole process. onCreate keeps going, so the views,
		// handler and download thread are still set up.
		if (!isConnectInter()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.error_alert);
			builder.setMessage(R.string.interwrong);
			builder.setPositiveButton(R.string.buttonOK,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					});
			builder.show();
		}
		pb = (ProgressBar) findViewById(R.id.down_pb);
		tv = (TextView) findViewById(R.id.downingText);
		downText = tv.getText().toString();
		downHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Case 0 has no break and falls into case 1, so the first message sets the bar's
				// max and also paints 0%.
				case 0:
					pb.setMax(fileSize);
				case 1:
					pb.setProgress(downLoadFileSize);
					// Example: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25, shown as
					// "<text> 25%". The long cast keeps bytes * 100 from overflowing int for files
					// over about 21 MB.
					int result = fileSize > 0 ? (int) (((long) downLoadFileSize * 100) / fileSize) : 0;
					tv.setText(downText + " " + String.valueOf(result) + "%");
					break;
				case 2:
					// The installer intent carries FLAG_ACTIVITY_NEW_TASK, so it still launches
					// after this activity finishes.
					finish();
					installApk(new File(path + filename));
					break;
				case -1:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DIGRSAPKActivity.this);
					builder.setTitle(R.string.error_alert);
					builder.setMessage(R.string.downfail);
					builder.setPositiveButton(R.string.buttonOK,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process
									.killProcess(android.os.Process
											.myPid());
								}
							});
					builder.show();
					break;

				default:
					break;
				}
			}

		};
		// Network I/O runs off the main thread. Any exception, including a missing server.xml,
		// ends in code -1 and the kill-process dialog.
		new Thread() {
			public void run() {
				try {
					downFile(LocalPrefference.getInstance(getAssets().open("server.xml"))
							.getAddress() + url, path, filename);
				} catch (UnknownHostException e) {
					sendMsg(-1);
				}catch (Exception e) {
					sendMsg(-1);
				}
			}
		}.start();
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file),
				type);
		startActivity(intent);
	}

	/**
	 * Returns true when the Wi-Fi or mobile network is connected or still connecting; otherwise
	 * false.
	 */
	private boolean isConnectInter() {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
			connected = true;
		} else {
			networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
				connected = true;
			} else {
				networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (null != networkInfo
						&& networkInfo.isConnectedOrConnecting()) {
					connected = true;
				}
			}
		}
		return connected;
	}

	private void downFile(String url, String path, String fileName)
			throws IOException, UnknownHostException {
		URL Url = new URL(url);
		URLConnection conn = Url.openConnection();
		// Only the connect phase is limited to 5 seconds. No read timeout is set, so a stalled
		// stream keeps the worker waiting.
		conn.setConnectTimeout(5000);
		conn.connect();
		InputStream is = conn.getInputStream();
		fileSize = conn.getContentLength();
		// Posted before any bytes arrive so the progress bar gets its max first.
		sendMsg(0);
		if (is != null) {
			File destDir = new File(path);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			// world-readable so the package installer can read the APK
			FileOutputStream FOS = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			// Data is read in 1 KB chunks, and each chunk posts a code 1 message. A 2 MB file
			// therefore posts about 2000 UI updates.
			byte buf[] = new byte[1024];
			while (true) {
				int numread = is.read(buf);
				if (numread == -1) {
					// End of stream counts as success only if at least one byte was written, so an
					// empty body reports failure.
					sendMsg(downLoadFileSize > 0 ? 2 : -1);
					try {
						is.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				} else {
					FOS.write(buf, 0, numread);
					downLoadFileSize = downLoadFileSize + numread;
					sendMsg(1);
				}
			}
		}
	}

	private void sendMsg(int flag) {
		// The handler was created in onCreate before the worker started, so downHandler is never
		// null here. Messages are handled on the main thread.
		Message msg = new Message();
		msg.what = flag;
		downHandler.sendMessage(msg);
	}
}
