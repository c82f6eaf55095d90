// Stand-in launcher: starts the XMPP and account REST stand-ins on 127.0.0.1 over one shared
// store, from a main or in-process (start/stop) for tests.
package org.beltenor.standin;

import java.io.File;

public class Standins {
	public static final String DEFAULT_SEED = "stubs/data/standin-accounts.properties";

	private final StandinStore store;
	private final XmppStandin xmpp;
	private final AccountRestStandin rest;

	/** Port 0 picks a free port; read the real ones back with the getters after start(). */
	public Standins(File seed, int xmppPort, int httpPort, int httpsPort) throws Exception {
		store = StandinStore.load(seed);
		xmpp = new XmppStandin(store, xmppPort);
		rest = new AccountRestStandin(store, httpPort, httpsPort);
	}

	public static Standins start(File seed, int xmppPort, int httpPort, int httpsPort) throws Exception {
		Standins s = new Standins(seed, xmppPort, httpPort, httpsPort);
		s.xmpp.start();
		s.rest.start();
		return s;
	}

	public void stop() throws Exception {
		rest.stop();
		xmpp.stop();
	}

	public StandinStore getStore() {
		return store;
	}

	public String getService() {
		return store.getService();
	}

	public int getXmppPort() {
		return xmpp.getPort();
	}

	public int getHttpPort() {
		return rest.getHttpPort();
	}

	public int getHttpsPort() {
		return rest.getHttpsPort();
	}

	/** Arguments (all optional): seed file, XMPP port, HTTP port, HTTPS port. */
	public static void main(String[] args) throws Exception {
		File seed = new File(args.length > 0 ? args[0] : DEFAULT_SEED);
		int xmppPort = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
		int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		int httpsPort = args.length > 3 ? Integer.parseInt(args[3]) : 8843;
		Standins s = start(seed, xmppPort, httpPort, httpsPort);
		System.out.println("stand-ins for " + s.getService() + " on 127.0.0.1: xmpp " + s.getXmppPort()
				+ ", http " + s.getHttpPort() + ", https " + s.getHttpsPort());
		Thread.currentThread().join();
	}
}
