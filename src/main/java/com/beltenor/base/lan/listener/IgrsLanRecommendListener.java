/*
 * A callback with one method per route: a push over the WAN arrives as the raw IQ, while a push
 * over the LAN arrives as the already parsed extension.
 */
package com.beltenor.base.lan.listener;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import org.jivesoftware.smack.packet.IQ;

/**
 * Gets the resources pushed to this device for it to play, from the LAN or the WAN.
 */
public interface IgrsLanRecommendListener {

	void receiveWanRecommend(String serviceName, IQ packet);

	void receiveLanRecommend(String serviceName, ResourceMultiMediaPacketExtension packet);
}
