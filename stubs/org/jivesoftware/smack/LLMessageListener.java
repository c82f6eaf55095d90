// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

/**
 * Told of each chat message that a peer sends in a chat.
 */
public interface LLMessageListener {

	void processMessage(LLChat chat, Message message);
}
