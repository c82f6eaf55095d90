package org.beltenor.tcl.client.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.beltenor.tcl.client.activity.R;

/**
 * 提示对话框
 */
public class MessageDlg {

	/**
	 * 显示只有确定按钮的提示
	 */
	public static void alertMessage(String title, String message, Context context) {
		getDlgBuilder(title, message, null, context).show();
	}

	/**
	 * 建立带确定按钮的对话框，由调用者显示
	 */
	public static AlertDialog.Builder getDlgBuilder(String title, String message,
			DialogInterface.OnClickListener listener, Context context) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.buttonOK, listener);
	}
}
