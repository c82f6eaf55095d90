/*
 * Runnable meant for a background thread: it reads the update settings from assets/server.xml,
 * opens the installer screen with them and then dismisses the progress dialog it was given.
 */
package org.beltenor.tcl.client.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import org.beltenor.tcl.client.settings.LocalPrefference;

/**
 * 后台任务
 */
public class ServiceThreadCollections {

	/**
	 * 升级：按server.xml的设置打开安装界面（由它下载安装包），然后关闭进度框
	 */
	public static class UpdateThread implements Runnable {
		private ProgressDialog pdlg;
		private Context context;

		public UpdateThread(ProgressDialog pdlg, Context context) {
			this.pdlg = pdlg;
			this.context = context;
		}

		@Override
		public void run() {
			try {
				LocalPrefference localPrefference = LocalPrefference.getInstance(context
						.getAssets().open("server.xml"));
				Intent intent = new Intent("org.beltenor.hisense.client.activity.installTCLStack");
				intent.putExtra("currentUpdateFileName", localPrefference.getUpName());
				intent.putExtra("projectApk", localPrefference.getAppName());
				intent.putExtra("address", localPrefference.getAddress());
				// Needed because the context may be something other than an Activity, and starting
				// an activity from such a context without NEW_TASK throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Placed after the try/catch, so the dialog is dismissed whether the installer was
			// started or an exception was only printed.
			pdlg.dismiss();
		}
	}
}
