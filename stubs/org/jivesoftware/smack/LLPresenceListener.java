// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

/**
 * Told when a link-local peer appears or goes away.
 */
public interface LLPresenceListener {

	void presenceNew(LLPresence presence);

	/**
	 * @param flag true when the peer is really gone (the friend list should be refreshed)
	 */
	void presenceRemove(LLPresence presence, boolean flag);
}
