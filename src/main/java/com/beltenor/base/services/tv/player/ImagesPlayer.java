/*
 * Shows an image on the TV by launching a gallery activity in another package, passing the
 * resource's gid as the play URL. The WAN and LAN methods differ only in whether the gid comes
 * from an IQ or from a packet extension.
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

public class ImagesPlayer extends AbstractTvplayer implements ITvPlayer{

	public ImagesPlayer(Context c) {
		super(c);
	}

	@Override
	public void playWanResource(ResourceMutltiMediaIQ iq) throws PlayException {
		// The intent names both package and activity class, so no intent-filter matching is
		// involved.
		Intent _intent=new Intent();
		// startActivity requires this flag when it is called from a Context that is not an
		// Activity.
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		_intent.setClassName("com.hisense.CustomGallery", "com.hisense.CustomGallery.CustomGalleryActivity");
		_intent.putExtra("playurl", iq.getGid());
		
		// Null means the gallery is not installed. The launch is then skipped silently, so
		// startActivity never throws ActivityNotFoundException and no PlayException is raised.
		ResolveInfo app=context.getPackageManager().resolveActivity(_intent, 0);//查找package
		if(app!=null){
			context.startActivity(_intent);
		}
	}

	@Override
	public void playLanResource(ResourceMultiMediaPacketExtension ext) throws PlayException {
		// Same launch as playWanResource. Only the source of the gid differs.
		Intent _intent=new Intent();
		_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		_intent.setClassName("com.hisense.CustomGallery", "com.hisense.CustomGallery.CustomGalleryActivity");
		_intent.putExtra("playurl", ext.getGid());
		
		ResolveInfo app=context.getPackageManager().resolveActivity(_intent, 0);//查找package
		if(app!=null){
			context.startActivity(_intent);
		}
	}

	
}
