/*
 * Test client that runs the local-network IgrsLan service on its own thread and reports events to
 * a UI Handler. The caller must call init with a name and a Handler before start. run then
 * registers the presence and TV command listeners and starts the service, or only logs a failure
 * if init did not succeed. Public methods forward friend listing, recommendations, TV commands and
 * resource requests to IgrsLan. Callbacks send Handler messages whose arg1 holds a TestClient
 * constant.
 */
package com.beltenor.base.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.IgrsLan;
import com.beltenor.base.lan.IgrsLanFactory;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanResultListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.pakects.extensions.RequestTVInfoExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;

public class IgrsLanClient extends Thread {
	/**
	 * The field is static but set in every constructor, so the most recently created instance
	 * decides the tag for all of them.
	 */
	private static String TAG=null;
	/**
	 * Starts as not initialised, so run will not start the service until init has returned
	 * IGRS_RET_OK.
	 */
	private int init_Ret=IgrsRet.IGRS_RET_ERR_NOT_INIT;
	private IgrsLan igrsLan;
	private Handler handler;
	/**
	 * Holds resource lists keyed by target service name. The listener in requestResourceList fills
	 * it, and getResourceListFromMap reads it, returning null until that target has replied.
	 */
	private Map<String, List<ResourceInfo>> map_Resource=new HashMap<String, List<ResourceInfo>>();
	
	public IgrsLanClient() {
		TAG=getClass().getSimpleName();
		igrsLan=IgrsLanFactory.getInstance();
	}	
	
	/**
	 * Must be called before start or any method that logs, because handler is assigned only here
	 * and sendInfo dereferences it. Returns IgrsLan.init's result, which run checks.
	 */
	public int init(String name,Handler handler){
		this.handler=handler;
		init_Ret=igrsLan.init(name, name, IgrsType.DeviceType.Mobilephone, IgrsUtil.getInetAddress());
		Log.d(TAG, "IgrsLan.init()-result="+init_Ret);
		return init_Ret;
	}
	
	public void run(){
		if(init_Ret==IgrsRet.IGRS_RET_OK){
			igrsLan.addPresenceListener(presenceListener);
			igrsLan.addTvCommandListener(igrsLanTvCommandListener);
			igrsLan.start(resultListener);
		}else{
			printLog("IgrsLanClient init failed!");
		}
	}
	
	public void stopClient(){
		igrsLan.stop();
	}
	
	public IgrsLanInfo getLocalLanInfo(){
		return igrsLan.getLocalLanInfo();
	}
	
	/**
	 * Logs the count plus each friend's service name, nickname, host and type to logcat and the
	 * Handler, then returns the same list.
	 */
	public List<IgrsLanInfo> getFriendsList() {
		List<IgrsLanInfo> list = igrsLan.getFriendsList();
		printLog("Lan-FriendsList-size="+list.size());
		for (IgrsLanInfo lanInfo : list) {
			printLog("---------------------------------");printLog("ServieName="+lanInfo.getServiceName());
			printLog("NickName="+lanInfo.getNickName());
			printLog("Host="+lanInfo.getHost());
			printLog("Type="+lanInfo.getDeviceType());
			printLog("---------------------------------");
		}
		return list;
	}
	
	//推荐奇艺视频.
	public int recommendQiYiVideo(IgrsLanInfo _lanInfo){
		// Sends fixed test video and album IDs, with an empty last argument, to the friend's
		// service name.
		return igrsLan.recommendQiYiVideo(_lanInfo.getServiceName(), "videoid-111", "albumid-123", "");
	}
	
	//推荐资源图片/音乐/视频
	public int recommendShareFile(String to,ResourceInfo resourceInfo){
		// The resource URL travels as gid, the name as title, and the type's numeric value as a
		// decimal string under fileType; a type value of 2, for example, becomes "2".
		Map<String, String> map=new HashMap<String, String>();
		map.put("gid", resourceInfo.getUrl());
		map.put("title", resourceInfo.getName());
		map.put("fileType", String.valueOf(resourceInfo.getType().getTypeValue()));
		int ret=igrsLan.recommendShareFileWithMap(to, map);
		printLog("RecommendShareFile to ["+to+"] Result="+ret);
		return ret;
	};
	
	//远程控制
	public int sendTvCommand(IgrsLanInfo _lanInfo){
		// Sends a fixed test command: class input, type input, param 12, ctrl set, value 007.
		return igrsLan.sendTvCommand(_lanInfo.getServiceName(), "input", "input", "12", "set", "007");
	};
	
	//请求资源列表.
	public int requestResourceList(final String to) {
		IgrsLanResourceListener _listener=new IgrsLanResourceListener() {
			
			@Override
			public void processResource(List<ResourceInfo> _list) {
				// The list is stored before the Handler is notified, so a Handler that then calls
				// getResourceListFromMap(to) finds it. A later reply from the same target replaces
				// the stored list.
				map_Resource.put(to,_list);
				notifyResourceListReplied();//Resource list replied
				
				printLog("Requested resource list-size="+_list.size());
				for (ResourceInfo _info : _list) {
					
				}
			}
		};
		// Sends an empty parameter map. The returned code only reports the request; the list
		// arrives later through the listener.
		int ret=igrsLan.getResourceList(to, new HashMap<String, String>(), _listener);
		printLog("GetResourceList to ["+to+"] Result="+ret);
		return ret;
	};
	
	public List<ResourceInfo> getResourceListFromMap(String targetServiceName){
		return map_Resource.get(targetServiceName);
	}
	
	//启动
	IgrsLanResultListener resultListener=new IgrsLanResultListener() {
		
		@Override
		public void back(int result) {
			Log.d(TAG, "IgrsLan-start-result:"+result);
			IgrsLanInfo info=igrsLan.getLocalLanInfo();
			Log.d(TAG, "LocalServiceName="+info.getServiceName());
			Log.d(TAG, "LocalNickName   ="+info.getNickName());
			Log.d(TAG, "LocalHost       ="+info.getHost());
			Log.d(TAG, "LocalType       ="+info.getDeviceType());
		}
	};
	
	//Lan Presence Listener.
	LLPresenceListener presenceListener=new LLPresenceListener() {
		
		@Override
		public void presenceNew(LLPresence p) {
			notifyStatusChanged();
			Log.d(TAG, "========Online===========");
			Log.d(TAG, "ServiceName ="+p.getServiceName());
			Log.d(TAG, "Host        ="+p.getHost());
			Log.d(TAG, "=========================");
		}
		
		@Override
		public void presenceRemove(LLPresence p,boolean useServiceName) {
			Log.d(TAG, "========Offline===========");
			Log.d(TAG, "ServiceName ="+p.getServiceName());
			Log.d(TAG, "Host        ="+p.getHost());
			Log.d(TAG, "=========================");
			// The Handler is notified only for removals flagged by service name, whereas every new
			// presence notifies it.
			if (useServiceName) {
				notifyStatusChanged();
			}
		}
		
	};
	
	IgrsLanTvCommandListener igrsLanTvCommandListener=new IgrsLanTvCommandListener() {

		@Override
		public void remoteControl(String from,String cmdClass, String cmdType,String cmdParam,
				String cmdCtrl, String cmdValue) {
			printLog("=========Receive a TvCommand========");
			printLog("from     ="+from);
			printLog("cmdClass ="+cmdClass);
			printLog("cmdType  ="+cmdType);
			printLog("cmdParam ="+cmdParam);
			printLog("cmdCtrl  ="+cmdCtrl);
			printLog("cmdValue ="+cmdValue);	
			printLog("====================================");
		}

		@Override
		public void getReplyTvInfo(String from, RequestTVInfoExt ext) {

		}
	};
	
	
	
	
	
	/**
	 * Writes to logcat and also forwards the text to the Handler, so init must already have set
	 * the Handler.
	 */
	private void printLog(String s){
		Log.d(TAG, s);
		sendInfo(s);
	}
	
	private void sendInfo(String info) {
		// The Handler tells message kinds apart by arg1; the text travels in the Bundle under the
		// key info.
		Message msg = new Message();
		msg.arg1=TestClient.Info;
		Bundle b = new Bundle();
		b.putString("info", info);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	private void sendURL(String url) {
		Message msg = new Message();
		msg.arg1=TestClient.URL;
		Bundle b = new Bundle();
		b.putString("URL", url);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	/**
	 * The message carries only arg1, so the receiver must fetch the current state itself, for
	 * example through getFriendsList.
	 */
	private void notifyStatusChanged(){
		Message msg=new Message();
		msg.arg1=TestClient.LanDeviceStatus;
		handler.sendMessage(msg);
	}
	
	private void notifyResourceListReplied(){
		Message msg=new Message();
		msg.arg1=TestClient.Resource;
		handler.sendMessage(msg);
	}
	
}
