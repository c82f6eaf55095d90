// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

/**
 * Told when a chat with a peer starts, from either side.
 */
public interface LLChatListener {

	void newChat(LLChat chat);
}
