/*
 * Gives empty default bodies for part of IgrsLan so that a subclass writes only the operations it
 * needs. It stays abstract because start, stop, the resource queries, media and TV-command
 * sending, the friends list and local info have no body here.
 */
package com.beltenor.base.lan;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;

import java.net.InetAddress;
import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;

/**
 * 默认适配类
 */
public abstract class IgrsLanAdatper implements IgrsLan{


    /**
     * Returns 0 and keeps none of its arguments, so a subclass that needs the service name,
     * nickname, device type or address must override it.
     */
    public int	init(String servicName,String nickName,IgrsType.DeviceType deviceType,InetAddress ipV4Address){
        return 0;
    }
    
    /**
     * Listeners passed to these add methods are dropped, not stored.
     */
    public void addRecommendListener(IgrsLanRecommendListener igrsLanRecommendListener){
    	
    }

    public void addTvCommandListener(IgrsLanTvCommandListener igrsLanTvCommandListener){
    	
    }

    public void addPresenceListener(LLPresenceListener presenceListener){
    	
    }
    
    public void addLLServiceStateListener(LLServiceStateListener llServiceStateListener){
    	
    }

	/**
	 * All four recommendation defaults send nothing and return 0.
	 */
	@Override
	public int recommendShareFileWithMap(String to,
			Map<String, String> serviceInfo) {
		
		return 0;
	}

	@Override
	public int recommendQiYiVideo(String to, String videoId, String albumid,
			String filetype) {
		return 0;
	}

	@Override
	public int recommendQiYiVideo(String to, String videoId, String albumid,
			String filetype, String offset) {
		return 0;
	}

	@Override
	public int recommendShareFile(String to, ResourceInfo resourceInfo) {
		return 0;
	}

	/**
	 * params is ignored, so no keep-alive packet is sent unless overridden.
	 */
	@Override
	public void sendKeepLivePacket(Map<String, String> params) {
	
	}
}
