/*
 * Plays video on the TV by launching a player activity in another package, with the resource's gid
 * under the extra videoinfo. WAN and LAN calls build identical intents from an IQ or from a packet
 * extension.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;
import com.beltenor.base.services.tv.PlayException;

public class VideoPlayer extends AbstractTvplayer implements ITvPlayer{

	public VideoPlayer(Context c) {
		super(c);
	}

	@Override
	public void playWanResource(ResourceMutltiMediaIQ iq) throws PlayException {
		Intent intent=new Intent();
		// If the player activity is already at the top of its task, that instance receives the
		// intent through onNewIntent instead of a second copy being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Required because the Context used for the launch need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
        intent.putExtra("videoinfo", iq.getGid());
        
        // Null when no matching activity is installed; the method then returns without launching
        // anything or throwing.
        ResolveInfo app=context.getPackageManager().resolveActivity(intent,0);
        
        if(app!=null)
        {
            context.startActivity(intent);
        }
		
	}

	@Override
	public void playLanResource(ResourceMultiMediaPacketExtension ext) throws PlayException {
		// Same launch as playWanResource. Only the gid's source differs.
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
        intent.putExtra("videoinfo", ext.getGid());
        
        ResolveInfo app=context.getPackageManager().resolveActivity(intent,0);
        
        if(app!=null)
        {
            context.startActivity(intent);
        }
	}

}
