/*
 * A callback that receives one chat message from a peer, together with the service name of the
 * peer that sent it.
 */
package com.beltenor.base.lan.listener;

/**
 * Gets the chat messages of LAN peers.
 */
public interface IgrsLanMessageListener {

	void processMessage(String serviceName, String body);
}
