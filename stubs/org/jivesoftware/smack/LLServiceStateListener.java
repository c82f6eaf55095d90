// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

/**
 * Only used as a parameter type; nothing calls it.
 */
public interface LLServiceStateListener {
}
