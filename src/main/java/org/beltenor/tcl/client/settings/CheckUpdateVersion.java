/*
 * Checks the server for a newer version. The constructor loads server settings from the server.xml
 * asset. run then builds a version check from the server address, the current version name and the
 * update name. When the check reports a change, run stores the new file name and size in those
 * settings and posts the settings object to the handler.
 */
package org.beltenor.tcl.client.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.beltenor.base.common.StackProtocolCheck;

/**
 * 服务端版本检测
 * 
 * 
 */
public class CheckUpdateVersion implements Runnable {

	private Handler alertHandler;
	private LocalPrefference localPrefference;
	private String currentVersionName;
	@SuppressWarnings("unused")
	private Context context;

	public CheckUpdateVersion(Context context, Handler alertHandler,
			String currentVersionName) {
		this.context = context;
		this.alertHandler = alertHandler;
		this.currentVersionName = currentVersionName;

		// Any exception while opening or parsing the asset is swallowed, so construction always
		// succeeds.
		try {
			// 读取服务器配置文件
			localPrefference = LocalPrefference.getInstance(context.getAssets()
					.open("server.xml"));
		} catch (Exception e) {

		}

	}

	@Override
	public void run() {
		// 获取升级信息
		StackProtocolCheck stackProtocolCheck = new StackProtocolCheck(
				localPrefference.getAddress(), currentVersionName,
				localPrefference.getUpName());
		boolean changed = stackProtocolCheck.isCurrentVersionCheck();

		if (changed) {

			// The name and size are copied from the check into the settings object so the handler
			// receives them together with the address.
			localPrefference.setFileName(stackProtocolCheck.fileName);
			localPrefference.setFileSize(stackProtocolCheck.fileSize);

			Message msg = new Message();
			// The receiver recognizes this message by what = 200, with the LocalPrefference as
			// obj. Nothing is sent when no change is found.
			msg.what = 200;
			msg.obj = localPrefference;
			alertHandler.sendMessage(msg);
		}

	}

}
