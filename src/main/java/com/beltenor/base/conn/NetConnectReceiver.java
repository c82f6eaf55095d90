/*
 * Turns connectivity broadcasts into messages with what set to 45, posted on the handler given at
 * construction, with connection flags in the message data. A usable active network leads to
 * per-type checks of mobile and Wi-Fi; otherwise both flags are sent as false.
 */
package com.beltenor.base.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 网络状态广播类
 *
 */
public class NetConnectReceiver extends BroadcastReceiver{

    private Handler handler;
    
    public NetConnectReceiver(Handler handler){
        this.handler = handler;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // All three conditions must hold: an active network, background data allowed, and
        // availability; if any fails, the else branch reports both flags false.
        if (networkInfo != null 
                && connectivityManager.getBackgroundDataSetting()
                && networkInfo.isAvailable()) {
            
            Message msg = new Message();
            msg.what = 45; // 网络状态消息
            Bundle data = new Bundle();
            msg.setData(data);
            
            // 移动网络
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {

                // A connected mobile network sets only internetState, so with mobile alone
                // lanState is absent from the bundle rather than false.
                if (connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).isConnected()){
                    data.putBoolean("internetState", true);
                }
            }
            
            // WIFI网络
            if(connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI) != null){

                // Wi-Fi counts as both internet and LAN. If neither type is connected, the message
                // is still sent, with an empty bundle.
                if (connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).isConnected()){
                    data.putBoolean("internetState", true);
                    data.putBoolean("lanState", true);
                }
            }
            handler.sendMessage(msg);
        }
        else{
            Message msg = new Message();
            msg.what = 45; // 网络状态消息
            Bundle data = new Bundle();
            data.putBoolean("internetState", false);
            data.putBoolean("lanState", false);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
