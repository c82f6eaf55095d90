/*
 * Routes a pushed media packet to the player for its file type. WAN pushes arrive as a
 * ResourceMutltiMediaIQ and LAN pushes as a ResourceMultiMediaPacketExtension. Both paths create a
 * new player for each packet, through getPlayer, using the context from the most recent
 * getInstance call, and log a PlayException instead of passing it on.
 */
package com.beltenor.base.providers;

import android.content.Context;
import android.util.Log;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.ITvPlayer;
import com.beltenor.base.services.tv.PlayException;
import com.beltenor.base.services.tv.player.BestVPlayer;
import com.beltenor.base.services.tv.player.ImagesPlayer;
import com.beltenor.base.services.tv.player.MusicPlayer;
import com.beltenor.base.services.tv.player.VideoPlayer;

import org.jivesoftware.smack.packet.IQ;

/**
 * Hands the media pushed to this device, over the WAN or the LAN, to the player of its type.
 */
public class RespondBusinessManager {

	private static final String TAG = "RespondBusinessManager";
	private static RespondBusinessManager instance;

	private Context context;

	private RespondBusinessManager(Context context) {
		this.context = context;
	}

	/** The one manager; it starts the players from the context of the latest caller. */
	public static synchronized RespondBusinessManager getInstance(Context context) {
		if (instance == null) {
			instance = new RespondBusinessManager(context);
		}
		// The context is replaced on every call, not just the first, so players use whichever
		// context asked last.
		instance.context = context;
		return instance;
	}

	/** The player of a type, or null for a type that no player takes. */
	private ITvPlayer getPlayer(IgrsType.FileType type) {
		// A new player object is built for every packet, so no player state carries over between
		// pushes.
		switch (type) {
		case pic:
			return new ImagesPlayer(context);
		case music:
			return new MusicPlayer(context);
		case video:
			return new VideoPlayer(context);
		case bestV:
			return new BestVPlayer(context);
		default:
			return null;
		}
	}

	public void respondPacketMultiMedia(IQ packet) {
		// An IQ of any other class is ignored without logging.
		if (packet instanceof ResourceMutltiMediaIQ) {
			ResourceMutltiMediaIQ iq = (ResourceMutltiMediaIQ) packet;
			ITvPlayer player = getPlayer(iq.getFileType());
			try {
				// A type with no player results in no playback and no log entry.
				if (player != null)
					player.playWanResource(iq);
			} catch (PlayException e) {
				// Only the message is logged; the exception does not reach the caller.
				Log.e(TAG, "play failed: " + e.getMessage());
			}
		}
	}

	public void respondPacketLanMultiMedia(ResourceMultiMediaPacketExtension packet) {
		ITvPlayer player = getPlayer(packet.getFileType());
		try {
			if (player != null)
				player.playLanResource(packet);
		} catch (PlayException e) {
			Log.e(TAG, "play failed: " + e.getMessage());
		}
	}
}
