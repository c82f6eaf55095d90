/*
 * Starts an external player activity by intent for each media kind, passing the play URL as an
 * intent extra. Each method first asks the package manager whether the intent resolves. If it does
 * not, the method shows an alert built from the alert and playerNoFound string resources instead
 * of starting anything. Music, video and picture intents name explicit component classes, while
 * lsPlayer and qyPlayer resolve by action string. Every intent carries FLAG_ACTIVITY_NEW_TASK,
 * which startActivity requires when the stored context is not an activity.
 */
package org.beltenor.tcl.client.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.ui.util.MessageDlg;

public class PlayerImpl implements IPlayer {
	/**
	 * Used both to resolve and start intents and to load the alert strings, so it must stay valid
	 * while any player call runs.
	 */
	private Context context;

	public PlayerImpl(Context context) {
		this.context = context;
	}

	@Override
	public void musicPlayer(String playurl) {
		Intent intentmusic = new Intent();
		intentmusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentmusic.setClassName("com.android.hisense.music",
				"com.android.hisense.music.MediaPlaybackActivity");
		// When called from LocalPlayer, this extra holds the JSON built there rather than a plain
		// URL.
		intentmusic.putExtra("musicinfo", playurl);
		// resolveActivity returns null when no installed activity matches. That null selects the
		// alert branch instead of letting startActivity fail.
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				intentmusic, 0);
		if (resolveInfo != null) {
			context.startActivity(intentmusic);
		} else {
			MessageDlg.alertMessage(
					context.getResources().getString(R.string.alert), context
							.getResources().getString(R.string.playerNoFound),
					context);
		}

	}

	@Override
	public void videoPlayer(String playurl) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.farcore.videoplayer",
				"com.farcore.videoplayer.playermenu");
		intent.putExtra("videoinfo", playurl);

		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				intent, 0);
		// Only the video launch is wrapped in a try block. An exception here is printed and the
		// user sees nothing.
		if (resolveInfo != null) {
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			MessageDlg.alertMessage(
					context.getResources().getString(R.string.alert), context
							.getResources().getString(R.string.playerNoFound),
					context);

		}

	}

	@Override
	public void lsPlayer(String playurl, String hostPort) {
		Intent i = new Intent("android.intent.action.letv.play.MAIN");
		// setFlags replaces all flags, so it must come before the addFlags calls. Placed after
		// them, it would drop NEW_TASK and CLEAR_WHEN_TASK_RESET.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// The video key "videoinfo" is shared with videoPlayer and qyPlayer.
		i.putExtra("videoinfo", playurl);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				i, 0);
		if (resolveInfo != null) {
			context.startActivity(i);
		} else {

			MessageDlg.alertMessage(
					context.getResources().getString(R.string.alert), context
							.getResources().getString(R.string.playerNoFound),
					context);
		}

	}

	@Override
	public void picPlayer(String picUrl) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.hisense.CustomGallery",
				"com.hisense.CustomGallery.CustomGalleryActivity");
		// Pictures use the key "playurl", unlike the other players' info keys, and get the raw URL
		// without JSON wrapping.
		intent.putExtra("playurl", picUrl);

		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				intent, 0);
		if (resolveInfo != null) {
			context.startActivity(intent);
		} else {

			MessageDlg.alertMessage(
					context.getResources().getString(R.string.alert), context
							.getResources().getString(R.string.playerNoFound),
					context);

		}
	}

	@Override
	public void qyPlayer(String playurl) {
		Intent i = new Intent();
		i.setAction("android.intent.action.qypad.player");
		i.putExtra("videoinfo", playurl);
		// As in lsPlayer, setFlags resets the flags first and the following addFlags calls build
		// on it.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
				i, 0);
		if (resolveInfo != null) {
			context.startActivity(i);
		} else {

			MessageDlg.alertMessage(
					context.getResources().getString(R.string.alert), context
							.getResources().getString(R.string.playerNoFound),
					context);
		}
	}

}
