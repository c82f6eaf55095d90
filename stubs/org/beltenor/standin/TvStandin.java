package org.beltenor.standin;

import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.lan.packet.IgrsLanExtProvider;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Stand-in of a TV (a device): it announces itself on the LAN as type tv, acks the commands and
 * resources pushed to it as a TV does (a headline message with the same packet id), and prints
 * each; for a pushed resource it fetches the resource's URL and prints how many bytes came. It
 * also logs in to the XMPP stand-in as its device account, with its device id as resource (the
 * SDK sends to "<id>@host/<id>"), and prints the commands, keys and media sent to it over the
 * WAN, answering each with a result.
 *
 * Run: mvn -q compile exec:java -Dexec.mainClass=org.beltenor.standin.TvStandin
 * (optional -Dexec.args="<address> <service name>", defaults 127.0.0.2 and StandinTV; the WAN
 * login uses the device of stubs/data/standin-accounts.properties on 127.0.0.1:5222)
 */
public class TvStandin {

	/** The namespaces of what the app sends to a device over the WAN. */
	private static final String[] WAN_NAMESPACES = { IgrsNameSpace.Tv_Command, IgrsNameSpace.Video_Recommend,
			IgrsNameSpace.Video_Key, "http://www.vendor.example/partner", "http://www.remote-link.example/tv" };

	private final PrintStream out;
	private LLService service;
	private XMPPConnection wan;

	public TvStandin(PrintStream out) {
		this.out = out;
	}

	public void start(String address, String serviceName) throws Exception {
		ProviderManager.getInstance().addExtensionProvider("query", IgrsNameSpace.XmlnsExtension, new IgrsLanExtProvider());
		LLPresence presence = new LLPresence(serviceName);
		presence.setNick(serviceName);
		presence.setType("tv");
		presence.setNode("http://www.lan-node.example");
		presence.setHost(address);
		service = JmDNSService.create(presence, InetAddress.getByName(address), serviceName);
		service.addLLPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				for (PacketExtension ext : packet.getExtensions()) {
					if (ext instanceof IgrsLanTvCommandExt) {
						ack(packet);
						IgrsLanTvCommandExt cmd = (IgrsLanTvCommandExt) ext;
						out.println("TV command from " + packet.getFrom() + ": class=" + cmd.getCmdClass() + " type="
								+ cmd.getCmdType() + " param=" + cmd.getCmdParam() + " ctrl=" + cmd.getCmdCtrl()
								+ " value=" + cmd.getCmdValue());
					} else if (ext instanceof ResourceMultiMediaPacketExtension) {
						ack(packet);
						ResourceMultiMediaPacketExtension res = (ResourceMultiMediaPacketExtension) ext;
						out.println("TV resource from " + packet.getFrom() + ": title=" + res.getTitle() + " type="
								+ res.getFileType() + " url=" + res.getGid());
						out.println("TV fetched " + fetch(res.getGid()) + " bytes of " + res.getGid());
					}
				}
			}
		});
		service.init();
		out.println("TV stand-in " + serviceName + " on " + address);
	}

	private void ack(Packet packet) {
		Message reply = new Message(packet.getFrom(), Message.Type.headline);
		reply.setPacketID(packet.getPacketID());
		reply.setFrom(packet.getTo());
		try {
			service.sendPacket(reply);
		} catch (XMPPException e) {
			out.println("TV ack failed: " + e.getMessage());
		}
	}

	/** The number of bytes at the URL, or -1 when it can't be fetched. */
	private long fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			long count = 0;
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				count += n;
			}
			in.close();
			return count;
		} catch (Exception e) {
			out.println("TV fetch failed: " + e);
			return -1;
		}
	}

	public void startWan(String host, int port, String serviceName, String user, String password) throws XMPPException {
		// Smack's providers are one set a process: an app in the same process keeps its own.
		for (String ns : WAN_NAMESPACES) {
			if (ProviderManager.getInstance().getIQProvider("query", ns) == null)
				ProviderManager.getInstance().addIQProvider("query", ns, new IgrsIQProvider());
		}
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		wan = new XMPPConnection(config);
		wan.connect();
		wan.login(user, password, user.substring(user.indexOf('#') + 1));
		wan.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				TopBaseIQ iq = (TopBaseIQ) packet;
				if (iq.getType() != IQ.Type.GET && iq.getType() != IQ.Type.SET) {
					return;
				}
				out.println("TV WAN " + iq.getNamespace() + " from " + iq.getFrom() + ": " + iq.getBody());
				IQ result = IQ.createResultIQ(iq);
				wan.sendPacket(result);
			}
		}, new PacketTypeFilter(TopBaseIQ.class));
		out.println("TV stand-in logged in as " + user);
	}

	public void stop() {
		if (service != null) {
			service.close();
		}
		if (wan != null) {
			wan.disconnect();
		}
	}

	public static void main(String[] args) throws Exception {
		TvStandin tv = new TvStandin(System.out);
		tv.start(args.length > 0 ? args[0] : "127.0.0.2", args.length > 1 ? args[1] : "StandinTV");
		// The XMPP stand-in may come up later (the app's start runs it): the login is tried again.
		while (true) {
			try {
				tv.startWan("127.0.0.1", 5222, "standin.local", "#d.tv.demo.0001", "tv-pass");
				break;
			} catch (XMPPException e) {
				Thread.sleep(2000);
			}
		}
		Thread.sleep(Long.MAX_VALUE);
	}
}
