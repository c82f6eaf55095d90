package com.beltenor.base.wan.assets;

import org.jivesoftware.smack.packet.Presence;

/**
 * Decides how to answer a subscription request that reaches the roster.
 */
public interface SubscriptionListener {

	enum SubscriptionReply {
		accept, reject, ignore
	}

	SubscriptionReply processSubscription(Presence presence);
}
