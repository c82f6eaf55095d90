// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;

/**
 * A chat with one peer, named by its service name.
 */
public class LLChat {
	private final LLService service;
	private final String serviceName;
	private final List<LLMessageListener> listeners = new CopyOnWriteArrayList<LLMessageListener>();

	LLChat(LLService service, String serviceName) {
		this.service = service;
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void sendMessage(String text) throws XMPPException {
		Message message = new Message(serviceName, Message.Type.chat);
		message.setFrom(service.getLocalServiceName());
		message.setBody(text);
		service.sendPacket(message);
	}

	public void addMessageListener(LLMessageListener listener) {
		listeners.add(listener);
	}

	void deliver(Message message) {
		for (LLMessageListener listener : listeners) {
			listener.processMessage(this, message);
		}
	}
}
