// Stand-in: in-memory account store shared by the XMPP and account REST stand-ins, seeded from
// stubs/data/standin-accounts.properties (see that file for the format and the seed accounts).
package org.beltenor.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class StandinStore {

	/** A user or device account. Device accounts have a name starting with "#". */
	public static class Account {
		public final String name;
		public String password;
		public String verifyCode;
		public String type;
		public String vendor;
		public String model;
		public String nickname;
		/** A device's location, as a user it is bound to last set it; null until then. */
		public String location;

		Account(String name, String password) {
			this.name = name;
			this.password = password;
		}

		public boolean isDevice() {
			return name.startsWith("#");
		}
	}

	private final String service;
	private final Map<String, Account> accounts = new HashMap<String, Account>();

	/** user login name -> id of the device bound to it when the servers start */
	public final java.util.Map<String, String> bound = new java.util.HashMap<String, String>();

	public StandinStore(String service) {
		this.service = service;
	}

	public static StandinStore load(File seed) throws IOException {
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(seed),
				StandardCharsets.UTF_8)) {
			p.load(in);
		}
		StandinStore store = new StandinStore(p.getProperty("service", "standin.local"));
		for (String key : p.stringPropertyNames()) {
			String value = p.getProperty(key).trim();
			if (key.startsWith("user.")) {
				store.putUser(key.substring(5), value);
			} else if (key.startsWith("bound.")) {
				store.bound.put(key.substring(6), value);
			} else if (key.startsWith("device.")) {
				String[] f = value.split(",", 6);
				store.putDevice(key.substring(7), f[0], f[1], f[2], f[3], f[4],
						f.length > 5 ? f[5] : null);
			}
		}
		return store;
	}

	public String getService() {
		return service;
	}

	/** Lower-cases and strips any "@domain/resource", as JID localparts are case-insensitive. */
	public static String key(String name) {
		int at = name.indexOf('@');
		return (at < 0 ? name : name.substring(0, at)).toLowerCase();
	}

	public synchronized Account get(String name) {
		return name == null ? null : accounts.get(key(name));
	}

	public synchronized boolean checkPassword(String name, String password) {
		Account a = get(name);
		return a != null && a.password.equals(password);
	}

	/** Returns false if the name is taken. */
	public synchronized boolean putUser(String name, String password) {
		if (get(name) != null) {
			return false;
		}
		accounts.put(key(name), new Account(key(name), password));
		return true;
	}

	/** The device id may be given with or without its "#"; the account name always has one. */
	public synchronized boolean putDevice(String id, String password, String verifyCode,
			String type, String vendor, String model, String nickname) {
		String name = id.startsWith("#") ? id : "#" + id;
		if (get(name) != null) {
			return false;
		}
		Account a = new Account(key(name), password);
		a.verifyCode = verifyCode;
		a.type = type;
		a.vendor = vendor;
		a.model = model;
		a.nickname = nickname;
		accounts.put(a.name, a);
		return true;
	}

	public synchronized void remove(String name) {
		accounts.remove(key(name));
	}
}
