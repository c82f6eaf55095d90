/*
 * Declares the contract for the local-network module: setting up and running the local service,
 * reaching peers, and exchanging resources, media, TV commands and recommendations with them.
 * Results reach callers in two ways: some operations return an int status or a list directly,
 * while events and query results arrive through listeners, either registered ahead of time with
 * the add methods or passed in per call as with getResourceList.
 */
package com.beltenor.base.lan;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanResultListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 局域网模块接口
 */
public interface IgrsLan {

	/**
	 * start receives the listener that is told the outcome, and stop is its counterpart.
	 */
	public abstract void start(IgrsLanResultListener resultListener);

	public abstract void stop();

	/**
	 * 构造LanServer
	 * 
	 * @param servicName
	 * @param nickName
	 * @param deviceType
	 * @param ipV4Address
	 */
	public abstract int init(String servicName, String nickName,
			IgrsType.DeviceType deviceType, InetAddress ipV4Address);

	/**
	 * The four add methods register callbacks for incoming events; IgrsLanAdatper ignores all of
	 * them, so a subclass must override them for events to reach a listener.
	 */
	public abstract void addRecommendListener(IgrsLanRecommendListener lanRecommendListener);

	public abstract void addTvCommandListener(IgrsLanTvCommandListener tvCommandListener);

	public abstract void addPresenceListener(LLPresenceListener presenceListener);

	public abstract void addLLServiceStateListener(LLServiceStateListener llServiceStateListener);
	
	/**
	 * Results go to the listener passed with the call, while the int return is only a status.
	 */
	public abstract int getResourceList(String query, Map<String, String> queryExtendMap, IgrsLanResourceListener lanResourceListener);

	/**
	 * Returns the page directly; startindex and requestingnumber pick the slice, and servicenames
	 * limits which services are asked.
	 */
	public abstract List<ResourceInfo> getResourceListByPages(IgrsType.FileType fileType, int startindex, int requestingnumber,
			List<String> servicenames);

	/**
	 * 发送视频或图片或音频文件
	 * 
	 * @param to
	 * @param payload
	 * @param isReply
	 * @return 
	 */
	public abstract int sendMultimediaResourceToLanDevices(String to,
			PacketExtension payload,boolean isReply);
	
	
	/**
	 * 发送电视控制命令
	 * @return 
	 */
	public abstract int sendTvCommand(String to, String seriaNo, String operate,
			String command, String params, String option);

	/**
	 * 获取局域网好友列表
	 * 
	 * @return
	 */
	public abstract List<IgrsLanInfo> getFriendsList();

	/**
	 * Gives this device's own entry in the same IgrsLanInfo type used for the friends list.
	 */
	public abstract IgrsLanInfo getLocalLanInfo();

	/**
	 * Keep-alive content comes as a string map whose keys this interface does not fix.
	 */
	public abstract void sendKeepLivePacket(Map<String, String> params);
	
	//小秘书推荐文件
	public int recommendShareFileWithMap(String to, Map<String, String> serviceInfo);

	//小秘书推荐奇异果
	public int recommendQiYiVideo(String to, String videoId, String albumid,
			String filetype);

	//小秘书推荐奇异果
	public int recommendQiYiVideo(String to, String videoId, String albumid,
			String filetype, String offset);

	//小秘书推荐文件
	public int recommendShareFile(String to, ResourceInfo resourceInfo);

	
}
