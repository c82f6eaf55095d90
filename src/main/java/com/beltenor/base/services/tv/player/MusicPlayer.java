/*
 * Plays audio on the TV by launching a music playback activity in another package, with the
 * resource's gid under the extra musicinfo. The WAN and LAN methods build the same intent from an
 * IQ or from a packet extension.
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

public class MusicPlayer extends AbstractTvplayer implements ITvPlayer{

	public MusicPlayer(Context c) {
		super(c);
	}

	@Override
	public void playWanResource(ResourceMutltiMediaIQ iq) throws PlayException {
		Intent intentmusic=new Intent();
		// startActivity requires this flag when the Context is not an Activity.
		intentmusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentmusic.setClassName("com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity");
        intentmusic.putExtra("musicinfo", iq.getGid());
        
        // Null means the music app is not installed. Nothing is launched and no PlayException is
        // thrown, so the caller gets no sign that playback did not start.
        ResolveInfo app=context.getPackageManager().resolveActivity(intentmusic,0);
        if(app!=null)
        {
            context.startActivity(intentmusic);
        }
	}

	@Override
	public void playLanResource(ResourceMultiMediaPacketExtension ext) throws PlayException {
		// Same launch as playWanResource. Only the gid's source differs.
		Intent intentmusic=new Intent();
		intentmusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentmusic.setClassName("com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity");
        intentmusic.putExtra("musicinfo", ext.getGid());
        
        ResolveInfo app=context.getPackageManager().resolveActivity(intentmusic,0);
        if(app!=null)
        {
            context.startActivity(intentmusic);
        }
	}

	
}
