/*
 * Sends IQ packets over a Smack connection and waits for the reply through
 * SyncPacketSend.getReply, in three forms. One runs on a task engine thread and passes a result
 * code to an IgrsResultListener. Another runs on a task engine thread and passes the raw reply to
 * an ExecuteContent. The last runs on the caller's thread and returns the reply. Each form does
 * nothing, and calls back nothing, when the connection is null or not connected.
 */
package com.beltenor.base.services;

import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.SyncPacketSend;

public class AsynchFeedback {

	protected Connection connection;

	protected TaskEngine taskEngine = TaskEngine.getInstance();

	public AsynchFeedback(Connection connection) {
		this.connection = connection;
	}

	/**
	 * 发送IQ并等待回调
	 * @param iq
	 * @param resultListener
	 */
	public void sendIQWaitForcallBack(final IQ iq,
			final IgrsResultListener resultListener) {

		if (connection != null && connection.isConnected()) {
			taskEngine.submit(new Runnable() {
				// Starts as the no-response code and keeps it if a reply arrives whose type is
				// neither result nor error.
				int result = IgrsRet.EXECUTION_NOT_RESPOND;

				@Override
				public void run() {
					IQ reply;
					try {
						reply = (IQ) SyncPacketSend.getReply(connection, iq);
						if (reply != null && reply.getType().equals(IQ.Type.RESULT)) {
							result = IgrsRet.IGRS_RET_OK;
						} else if (reply == null
								|| (reply != null && reply.getType().equals(
										IQ.Type.ERROR))) {
							result = IgrsRet.IGRS_RET_FAIL;
						}

					} catch (XMPPException e) {
						printDebugInfo("sendIQ_Sync_ErrorMessage:"
								+ (e.getXMPPError() != null ? String.valueOf(e.getXMPPError().getCode()) : e.getMessage()));
						// An XMPP error is mapped to a result code from its message. The return
						// still runs the finally block, so the listener receives that mapped code.
						result = IgrsUtil.getRetFromErrorMessage(e.getMessage());
						return;

					} finally {
						resultListener.result(result);
					}
				}
			});
		}

	}

	/**
	 * 发送IQ并等待返回值
	 * @param iq
	 */
	protected void sendIQWaitForcallForResult(final IQ iq,
			final ExecuteContent executeContent) {

		if (connection != null && connection.isConnected()) {
			taskEngine.submit(new Thread(new Runnable() {

				@Override
				public void run() {
					IQ reply = null;
					try {
						reply = (IQ) SyncPacketSend.getReply(connection, iq);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
					// Called even when getReply threw, in which case the reply passed on is null.
					executeContent.done(reply);
				}

			}));
		}
	}

	/**
	 * 发送IQ，并等待返回值
	 * @param iq
	 * @return
	 */
	protected IQ sendIQWaitForcallForFutre(final IQ iq) {
		// Stays null when the connection is down or when getReply throws.
		IQ  reply = null;
		if (connection != null && connection.isConnected()) {
				try {
					reply  = (IQ) SyncPacketSend.getReply(connection, iq);
				} catch (XMPPException e) {
					e.printStackTrace();
				}
		}
		return reply ;
	}

	public interface ExecuteContent {
		public void done(IQ iq);
	}

	private void printDebugInfo(String message) {
		String time = getCurrentTime();
		System.out.println(time + "\n" + "Igrs " + message + "\n");
	}

	private String getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

}
