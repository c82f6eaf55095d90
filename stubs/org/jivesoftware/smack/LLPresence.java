// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

/**
 * A link-local presence: the local one, or a peer's as read from mDNS
 * (service name, host address and port, TXT keys nick, type and node).
 */
public class LLPresence {
	private String serviceName;
	private String nick;
	private String type;
	private String node;
	private String host;
	private int port;

	public LLPresence(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getNick() {
		return nick;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setNode(String node) {
		this.node = node;
	}

	String getNode() {
		return node;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	int getPort() {
		return port;
	}

	void setPort(int port) {
		this.port = port;
	}
}
