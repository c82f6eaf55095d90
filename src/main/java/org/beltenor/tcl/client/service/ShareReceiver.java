/*
 * A broadcast receiver that, for the share-content action, only writes a debug log line. Any other
 * action is ignored.
 */
package org.beltenor.tcl.client.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShareReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals("org.beltenor.client.service.SHARECONTENT")){
			/* 分享的文件 */
			
			 Log.d("revceive", "revceive");
		}
	}
	

}
