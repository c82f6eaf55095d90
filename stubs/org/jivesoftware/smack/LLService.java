// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Link-local messaging: a TCP listener on the local address, one XML stream per peer
 * (named by its service name), stanzas read with Smack's PacketParserUtils so that the
 * providers registered with ProviderManager apply. Discovery is left to the subclass.
 */
public abstract class LLService {
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int REPLY_TIMEOUT = 10000;

	protected final LLPresence presence;
	protected final InetAddress bindAddress;
	private ServerSocket serverSocket;
	private volatile boolean closed = false;

	private final Map<String, LLPresence> presences = new ConcurrentHashMap<String, LLPresence>();
	private final Map<String, Stream> streams = new ConcurrentHashMap<String, Stream>();
	private final Map<String, LLChat> chats = new ConcurrentHashMap<String, LLChat>();
	private final Map<String, CountDownLatch> replies = new ConcurrentHashMap<String, CountDownLatch>();
	private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();
	private final List<LLPresenceListener> presenceListeners = new CopyOnWriteArrayList<LLPresenceListener>();
	private final List<LLChatListener> chatListeners = new CopyOnWriteArrayList<LLChatListener>();

	protected LLService(LLPresence presence, InetAddress bindAddress) {
		this.presence = presence;
		this.bindAddress = bindAddress;
	}

	/** Announces the local presence, reachable at the given TCP port. */
	protected abstract void registerService(int port) throws XMPPException;

	/** Withdraws the local presence from the LAN. */
	public abstract void makeUnavailable();

	/** Checks a peer again after a failed connect: updates its presence, or removes it. */
	public abstract void reannounceExitsPresence(String serviceName);

	/** Stops discovery. */
	protected abstract void closeDiscovery();

	public void init() throws XMPPException {
		try {
			serverSocket = new ServerSocket();
			serverSocket.bind(new InetSocketAddress(bindAddress, 0));
		} catch (IOException e) {
			throw new XMPPException("Cannot listen on " + bindAddress, e);
		}
		registerService(serverSocket.getLocalPort());
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!closed) {
					try {
						new Stream(serverSocket.accept(), null).start();
					} catch (IOException e) {
						if (!closed)
							e.printStackTrace();
					}
				}
			}
		}, "LLService accept " + presence.getServiceName());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void close() {
		closed = true;
		makeUnavailable();
		closeDiscovery();
		for (String serviceName : new ArrayList<String>(streams.keySet())) {
			removeAndShutDownConnection(serviceName);
		}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
		}
	}

	public void addLLPacketListener(PacketListener listener) {
		packetListeners.add(listener);
	}

	public void addPresenceListener(LLPresenceListener listener) {
		presenceListeners.add(listener);
		for (LLPresence p : presences.values()) {
			listener.presenceNew(p);
		}
	}

	public void addLLChatListener(LLChatListener listener) {
		chatListeners.add(listener);
	}

	/** All known presences, the local one included. */
	public Collection<LLPresence> getPresences() {
		List<LLPresence> all = new ArrayList<LLPresence>(presences.values());
		if (!presences.containsKey(presence.getServiceName()))
			all.add(presence);
		return all;
	}

	public LLChat getChat(String serviceName) throws XMPPException {
		if (!presences.containsKey(serviceName))
			throw new XMPPException("Unknown peer " + serviceName);
		return chatFor(serviceName);
	}

	public void sendPacket(Packet packet) throws XMPPException {
		Stream stream = streamTo(packet.getTo());
		try {
			stream.write(packet.toXML());
		} catch (IOException e) {
			removeAndShutDownConnection(packet.getTo());
			throw new XMPPException("Cannot send to " + packet.getTo(), e);
		}
	}

	/** Sends, then waits for the peer's headline Message with the same packet id. */
	public void waitReplyPacket(Packet packet) throws XMPPException {
		String id = packet.getPacketID();
		CountDownLatch latch = new CountDownLatch(1);
		replies.put(id, latch);
		try {
			sendPacket(packet);
			if (!latch.await(REPLY_TIMEOUT, TimeUnit.MILLISECONDS))
				throw new XMPPException("No reply from " + packet.getTo() + " to " + id);
		} catch (InterruptedException e) {
			throw new XMPPException(e);
		} finally {
			replies.remove(id);
		}
	}

	public void removeAndShutDownConnection(String serviceName) {
		Stream stream = streams.remove(serviceName);
		if (stream != null)
			stream.shutdown();
	}

	/** Sends a whitespace keep-alive on each open stream; streams that fail are dropped. */
	public void startSendKeepLivePacket() {
		for (Map.Entry<String, Stream> entry : streams.entrySet()) {
			try {
				entry.getValue().write(" ");
			} catch (IOException e) {
				removeAndShutDownConnection(entry.getKey());
			}
		}
	}

	String getLocalServiceName() {
		return presence.getServiceName();
	}

	protected void presenceAdded(LLPresence p) {
		LLPresence old = presences.put(p.getServiceName(), p);
		if (old == null) {
			for (LLPresenceListener listener : presenceListeners) {
				listener.presenceNew(p);
			}
		}
	}

	protected void presenceRemoved(String serviceName) {
		LLPresence p = presences.remove(serviceName);
		if (p != null) {
			for (LLPresenceListener listener : presenceListeners) {
				listener.presenceRemove(p, true);
			}
		}
	}

	protected LLPresence getPresence(String serviceName) {
		return presences.get(serviceName);
	}

	private synchronized Stream streamTo(String serviceName) throws XMPPException {
		Stream stream = streams.get(serviceName);
		if (stream != null)
			return stream;
		LLPresence p = presences.get(serviceName);
		if (p == null)
			throw new XMPPException("Unknown peer " + serviceName);
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(p.getHost(), p.getPort()), CONNECT_TIMEOUT);
			stream = new Stream(socket, serviceName);
			stream.open();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException e2) {
			}
			throw new XMPPException("Cannot connect to " + serviceName, e);
		}
		streams.put(serviceName, stream);
		stream.start();
		return stream;
	}

	private LLChat chatFor(String serviceName) {
		LLChat chat;
		synchronized (chats) {
			chat = chats.get(serviceName);
			if (chat != null)
				return chat;
			chat = new LLChat(this, serviceName);
			chats.put(serviceName, chat);
		}
		for (LLChatListener listener : chatListeners) {
			listener.newChat(chat);
		}
		return chat;
	}

	private void received(Message message, String peer) {
		if (message.getFrom() == null)
			message.setFrom(peer);
		if (message.getType() == Message.Type.headline && message.getPacketID() != null) {
			CountDownLatch latch = replies.get(message.getPacketID());
			if (latch != null)
				latch.countDown();
		}
		if (message.getType() == Message.Type.chat)
			chatFor(message.getFrom()).deliver(message);
		for (PacketListener listener : packetListeners) {
			listener.processPacket(message);
		}
	}

	/** One XML stream with one peer; the side that connects names itself in the stream header. */
	private class Stream extends Thread {
		private final Socket socket;
		private final Writer writer;
		private String peer;

		Stream(Socket socket, String peer) throws IOException {
			super("LLService stream " + presence.getServiceName());
			setDaemon(true);
			this.socket = socket;
			this.peer = peer;
			this.writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		void open() throws IOException {
			write("<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" from=\""
				+ StringUtils.escapeForXML(presence.getServiceName()) + "\">");
		}

		void write(String text) throws IOException {
			synchronized (writer) {
				writer.write(text);
				writer.flush();
			}
		}

		void shutdown() {
			try {
				write("</stream:stream>");
			} catch (IOException e) {
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			try {
				XmlPullParser parser = new MXParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG && parser.getDepth() == 1 && peer == null) {
						peer = parser.getAttributeValue("", "from");
						open();
						streams.put(peer, this);
					} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 2 && "message".equals(parser.getName())) {
						received((Message) PacketParserUtils.parseMessage(parser), peer);
					} else if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				// the peer went away or sent something unreadable: drop the stream
			}
			if (peer != null)
				streams.remove(peer, this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
