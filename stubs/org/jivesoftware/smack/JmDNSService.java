// Stand-in: a small working replacement of the link-local classes that the project's Smack had and Smack 3.2.1 lacks.
package org.jivesoftware.smack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * LLService with discovery by mDNS (JmDNS, service type _presence._tcp.local., TXT keys
 * nick, type and node), JmDNS bound to the address the app passes.
 */
public class JmDNSService extends LLService {
	private static final String SERVICE_TYPE = "_presence._tcp.local.";
	private static final long RESOLVE_TIMEOUT = 2000;

	private final JmDNS jmdns;
	private ServiceInfo serviceInfo;

	private JmDNSService(LLPresence presence, InetAddress bindAddr, JmDNS jmdns) {
		super(presence, bindAddr);
		this.jmdns = jmdns;
	}

	public static LLService create(LLPresence presence, InetAddress bindAddr, String serviceName) throws XMPPException {
		String hostName = serviceName.replaceAll("[^A-Za-z0-9-]", "-");
		try {
			// Named address: JmDNS then needs no reverse DNS lookup (which would leave the machine).
			InetAddress address = InetAddress.getByAddress(hostName, bindAddr.getAddress());
			JmDNS jmdns;
			if (address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
				// A 127.0.0.x that is not on lo: JmDNS would join the mDNS group on the default
				// interface (eth0). Join on lo through 127.0.0.1, then announce the address asked for.
				jmdns = JmDNS.create(InetAddress.getByAddress(hostName, new byte[] { 127, 0, 0, 1 }), hostName);
				Object hostInfo = field(jmdns.getClass(), "_localHost").get(jmdns);
				field(hostInfo.getClass(), "_address").set(hostInfo, address);
			} else {
				jmdns = JmDNS.create(address, hostName);
			}
			return new JmDNSService(presence, address, jmdns);
		} catch (Exception e) {
			throw new XMPPException("Cannot start mDNS on " + bindAddr, e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Override
	protected void registerService(int port) throws XMPPException {
		jmdns.addServiceListener(SERVICE_TYPE, new ServiceListener() {
			@Override
			public void serviceAdded(ServiceEvent event) {
			}

			@Override
			public void serviceRemoved(ServiceEvent event) {
				presenceRemoved(event.getName());
			}

			@Override
			public void serviceResolved(ServiceEvent event) {
				resolved(event.getInfo());
			}
		});
		Map<String, String> txt = new HashMap<String, String>();
		put(txt, "nick", presence.getNick());
		put(txt, "type", presence.getType());
		put(txt, "node", presence.getNode());
		serviceInfo = ServiceInfo.create(SERVICE_TYPE, presence.getServiceName(), port, 0, 0, txt);
		try {
			jmdns.registerService(serviceInfo);
		} catch (IOException e) {
			throw new XMPPException("Cannot register " + presence.getServiceName(), e);
		}
		// JmDNS renames the service if the name is taken.
		presence.setServiceName(serviceInfo.getName());
	}

	private static void put(Map<String, String> txt, String key, String value) {
		if (value != null)
			txt.put(key, value);
	}

	/** Takes a peer in once its address and TXT record are known. */
	private void resolved(ServiceInfo info) {
		Inet4Address[] addresses = info.getInet4Addresses();
		if (addresses.length == 0 || info.getPropertyString("nick") == null)
			return;
		LLPresence p = new LLPresence(info.getName());
		p.setHost(addresses[0].getHostAddress());
		p.setPort(info.getPort());
		p.setNick(info.getPropertyString("nick"));
		p.setType(info.getPropertyString("type"));
		p.setNode(info.getPropertyString("node"));
		presenceAdded(p);
	}

	@Override
	public synchronized void makeUnavailable() {
		if (serviceInfo != null)
			jmdns.unregisterService(serviceInfo);
		serviceInfo = null;
	}

	@Override
	public void reannounceExitsPresence(String serviceName) {
		removeAndShutDownConnection(serviceName);
		ServiceInfo info = jmdns.getServiceInfo(SERVICE_TYPE, serviceName, RESOLVE_TIMEOUT);
		if (info == null || info.getInet4Addresses().length == 0)
			presenceRemoved(serviceName);
		else
			resolved(info);
	}

	@Override
	protected void closeDiscovery() {
		try {
			jmdns.close();
		} catch (IOException e) {
		}
	}
}
