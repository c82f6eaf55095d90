// Stand-in: a small XMPP server playing the maker's server for Smack 3.2.1 clients. Plain TCP on
// 127.0.0.1 only, no TLS, SASL PLAIN only; accounts come from StandinStore, rosters, pending
// subscriptions, bookmarks and device locations are kept in memory and lost on stop. It sends no
// SMS: verify-code requests are answered, but no text-message gateway is rebuilt.
//
// Wire forms of the project's own requests (IQs sent with no "to", answered by the server):
//   bookmark get:    <iq type="get"><query xmlns="http://www.beltenor.org/spec2.0/basic#bookmark#get"/></iq>
//     result:        <query xmlns="...#bookmark#get"> one <bookmark> per bookmark, laid out as in
//                    GetBookMark.payloadToXML: <bookmark><id/><data><title/><cid/><gid/><filesize/>
//                    <type/><imgurl/><timestamp/><CP/></data><createat/></bookmark></query>
//   bookmark add:    <iq type="set"><query xmlns="http://www.beltenor.org/spec2.0/basic#bookmark#add">
//                    BookMarkInfo.payloadToXML()</query></iq>, i.e. one or more <bookmark> with a
//                    <data> block; any <id>/<createat> sent is ignored. The server gives each a new
//                    id and a createat ("yyyy-MM-dd HH:mm:ss"; a timestamp that is not a number
//                    becomes 0) and answers <query xmlns="...#bookmark#add"> with the stored
//                    <bookmark>s in the get layout. Same cid and gid as a kept one: error
//                    conflict (409); no <data>: bad-request (400).
//   bookmark remove: <iq type="set"><query xmlns="http://www.beltenor.org/spec2.0/basic#bookmark#remove">
//                    <bookmark><id>7</id></bookmark></query></iq> (every <id> at any depth is
//                    removed). Answer: empty result; an unknown id: error item-not-found (404).
//   roster devices:  <iq type="get"><query xmlns="http://www.beltenor.org/spec2.0/basic#roster#devices"/></iq>
//     result:        <query xmlns="...#roster#devices"><item jid="#d.tv.demo.0001@standin.local"
//                    name="Living room TV" subscription="both"><type>tv</type><vendor>standin</vendor>
//                    <model>ST-TV1</model><status>online|offline</status></item>...</query>, one
//                    item per bound device (a "#" roster entry whose subscription is not none).
//   device bind:     <presence type="subscribe" to="#id@service"><igrs xmlns="http://xxx.xxx.xxx/userbinddevice">
//                    <verifycode>c</verifycode></igrs></presence>. Right code: both rosters get
//                    the other with subscription both (pushed), "subscribed" comes back from the
//                    device. Wrong code or unknown device: "unsubscribed" comes back and the
//                    user's roster entry for the device is removed (pushed). A subscribe to a
//                    device without the code (Roster.createEntry sends one) only marks it asked.
//   device location: <iq type="set"><query xmlns="http://www.beltenor.org/spec2.0/basic#modify#location">
//                    <device>#id@service</device><location>text</location></query></iq>. The
//                    device's location is kept and given back as <location> in its roster-devices
//                    item. A device not bound to the sender: error item-not-found (404).
//   verify code:     <iq type="set"><verifycode xmlns="http://www.beltenor.org/spec2.0/mobile#verifycode">
//                    <mobile>number</mobile></verifycode></iq>. Answer: a result carrying the
//                    <mobile> it was sent; no number: bad-request (400). No SMS is sent: a
//                    text-message gateway is not rebuilt here.
// A stanza's "to" of "d.x@..." names the device account "#d.x@...": IgrsUtil.getFullID leaves
// out the "#" that device accounts have.
package org.beltenor.standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppStandin {
	static final String ROSTER = "jabber:iq:roster";
	static final String BOOKMARK = "http://www.beltenor.org/spec2.0/basic#bookmark#";
	static final String DEVICES = "http://www.beltenor.org/spec2.0/basic#roster#devices";
	static final String BIND_EXT = "http://xxx.xxx.xxx/userbinddevice";
	static final String LOCATION = "http://www.beltenor.org/spec2.0/basic#modify#location";
	static final String VERIFY_CODE = "http://www.beltenor.org/spec2.0/mobile#verifycode";
	static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";
	static final String[] BOOKMARK_FIELDS = { "title", "cid", "gid", "filesize", "type", "imgurl",
			"timestamp", "CP" };

	private final StandinStore store;
	private final String service;
	private final int port;
	private ServerSocket server;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** owner bare JID -> contact bare JID -> roster item */
	private final Map<String, Map<String, Item>> rosters = new HashMap<String, Map<String, Item>>();
	/** contact bare JID -> subscribe presences waiting for it to come online */
	private final Map<String, List<Node>> pending = new HashMap<String, List<Node>>();
	/** owner bare JID -> stored <bookmark> elements */
	private final Map<String, List<Node>> bookmarks = new HashMap<String, List<Node>>();
	private int nextId = 1;

	public XmppStandin(StandinStore store, int port) {
		this.store = store;
		this.service = store.getService();
		this.port = port;
		for (java.util.Map.Entry<String, String> b : store.bound.entrySet()) {
			String user = b.getKey() + "@" + service;
			String device = "#" + b.getValue() + "@" + service;
			Item mine = item(user, device, true);
			mine.sub = "both";
			mine.name = store.get("#" + b.getValue()).nickname;
			item(device, user, true).sub = "both";
		}
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Session s = new Session(server.accept());
						sessions.add(s);
						Thread st = new Thread(s, "xmpp-standin-session");
						st.setDaemon(true);
						st.start();
					}
				} catch (IOException e) {
					// server socket closed by stop()
				}
			}
		}, "xmpp-standin-accept");
		t.setDaemon(true);
		t.start();
	}

	/** The bound port (useful when started with port 0). */
	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	static String bare(String jid) {
		int slash = jid.indexOf('/');
		return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
	}

	private List<Session> sessionsOf(String bareJid) {
		List<Session> list = new ArrayList<Session>();
		for (Session s : sessions) {
			if (s.jid != null && bare(s.jid).equals(bareJid)) {
				list.add(s);
			}
		}
		return list;
	}

	private Session sessionFor(String fullJid) {
		for (Session s : sessions) {
			if (fullJid.equals(s.jid)) {
				return s;
			}
		}
		return null;
	}

	/** The session with that full JID, else every session of the bare JID. */
	private List<Session> targets(String to) {
		Session s = sessionFor(to);
		if (s != null) {
			List<Session> one = new ArrayList<Session>();
			one.add(s);
			return one;
		}
		return sessionsOf(bare(to));
	}

	private Map<String, Item> roster(String owner) {
		Map<String, Item> r = rosters.get(owner);
		if (r == null) {
			r = new LinkedHashMap<String, Item>();
			rosters.put(owner, r);
		}
		return r;
	}

	private Item item(String owner, String contact, boolean create) {
		Item it = roster(owner).get(contact);
		if (it == null && create) {
			it = new Item(contact);
			roster(owner).put(contact, it);
		}
		return it;
	}

	private void push(String owner, Item it, boolean removed) {
		for (Session s : sessionsOf(owner)) {
			s.send(new Node("iq").set("type", "set").set("id", "push" + nextId++).set("to", s.jid)
					.add(new Node("query").set("xmlns", ROSTER).add(it.toNode(removed))));
		}
	}

	private void handle(Session s, Node n) {
		if (n.name.equals("auth")) {
			String[] plain = new String(Base64.getDecoder().decode(n.text.toString().trim()),
					StandardCharsets.UTF_8).split("\0", -1);
			if (plain.length == 3 && store.checkPassword(plain[1], plain[2])) {
				s.user = store.get(plain[1]).name;
				s.send("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>");
			} else {
				s.send("<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>");
			}
			return;
		}
		if (s.user == null) {
			return;
		}
		if (n.attr("to") != null && n.attr("to").startsWith("d.")) {
			n.set("to", "#" + n.attr("to"));
		}
		if (n.name.equals("iq")) {
			iq(s, n);
		} else if (s.jid == null) {
			return;
		} else if (n.name.equals("message")) {
			n.set("from", s.jid);
			for (Session t : targets(n.attr("to") == null ? "" : n.attr("to"))) {
				t.send(n);
			}
		} else if (n.name.equals("presence")) {
			presence(s, n);
		}
	}

	private void iq(Session s, Node n) {
		String type = n.attr("type");
		String to = n.attr("to");
		Node q = n.kids.isEmpty() ? null : n.kids.get(0);
		String ns = q == null ? "" : String.valueOf(q.attr("xmlns"));
		if (s.jid == null) {
			if (ns.equals("urn:ietf:params:xml:ns:xmpp-bind")) {
				String res = q.childText("resource");
				s.jid = s.user + "@" + service + "/" + (res == null || res.isEmpty() ? "standin" : res);
				if (sessionFor(s.jid) != s) {
					s.jid = s.jid + "-" + nextId++;
				}
				Node r = result(s, n).add(new Node("bind").set("xmlns", ns).add(text("jid", s.jid)));
				s.send(r);
			}
			return;
		}
		n.set("from", s.jid);
		if (to != null && !to.equals(service) && !bare(to).equals(bare(s.jid))) {
			Session t = sessionFor(to);
			if (t == null && to.indexOf('/') < 0) {
				List<Session> all = sessionsOf(bare(to));
				t = all.isEmpty() ? null : all.get(0);
			}
			if (t != null) {
				t.send(n);
			} else if ("get".equals(type) || "set".equals(type)) {
				s.send(error(s, n, "503", "service-unavailable").set("from", to));
			}
			return;
		}
		if ("result".equals(type) || "error".equals(type)) {
			return;
		}
		String me = bare(s.jid);
		if (ns.equals("urn:ietf:params:xml:ns:xmpp-session")) {
			s.send(result(s, n));
		} else if (ns.equals(ROSTER)) {
			Node query = new Node("query").set("xmlns", ROSTER);
			if ("get".equals(type)) {
				for (Item it : roster(me).values()) {
					query.add(it.toNode(false));
				}
			} else {
				for (Node i : q.kids) {
					String jid = bare(i.attr("jid"));
					if ("remove".equals(i.attr("subscription"))) {
						removeItem(me, jid);
					} else {
						Item it = item(me, jid, true);
						it.name = i.attr("name");
						it.groups.clear();
						for (Node g : i.kids) {
							it.groups.add(g.text.toString());
						}
						push(me, it, false);
					}
				}
			}
			s.send(result(s, n).add(query));
		} else if (ns.startsWith(BOOKMARK)) {
			bookmark(s, n, q, ns.substring(BOOKMARK.length()));
		} else if (ns.equals(DEVICES)) {
			Node query = new Node("query").set("xmlns", DEVICES);
			for (Item it : roster(me).values()) {
				StandinStore.Account a = store.get(it.jid);
				if (it.jid.startsWith("#") && !it.sub.equals("none") && a != null) {
					boolean online = false;
					for (Session d : sessionsOf(it.jid)) {
						online |= d.available;
					}
					Node item = new Node("item").set("jid", it.jid)
							.set("name", it.name != null ? it.name : a.nickname).set("subscription", it.sub)
							.add(text("type", a.type)).add(text("vendor", a.vendor)).add(text("model", a.model))
							.add(text("status", online ? "online" : "offline"));
					query.add(a.location == null ? item : item.add(text("location", a.location)));
				}
			}
			s.send(result(s, n).add(query));
		} else if (ns.equals(LOCATION)) {
			String device = q.childText("device");
			Item it = device == null ? null : item(me, bare(device.trim()), false);
			StandinStore.Account a = it == null || it.sub.equals("none") ? null : store.get(it.jid);
			if (a == null || !a.isDevice()) {
				s.send(error(s, n, "404", "item-not-found"));
			} else {
				a.location = q.childText("location");
				s.send(result(s, n));
			}
		} else if (ns.equals(VERIFY_CODE)) {
			String mobile = q.childText("mobile");
			if (mobile == null || mobile.trim().isEmpty()) {
				s.send(error(s, n, "400", "bad-request"));
			} else {
				s.send(result(s, n).add(new Node(q.name).set("xmlns", ns).add(text("mobile", mobile.trim()))));
			}
		} else {
			s.send(error(s, n, "503", "service-unavailable"));
		}
	}

	private void bookmark(Session s, Node n, Node q, String op) {
		List<Node> list = bookmarks.get(bare(s.jid));
		if (list == null) {
			list = new ArrayList<Node>();
			bookmarks.put(bare(s.jid), list);
		}
		Node query = new Node("query").set("xmlns", q.attr("xmlns"));
		if (op.equals("get")) {
			query.kids.addAll(list);
		} else if (op.equals("add")) {
			List<Node> added = new ArrayList<Node>();
			for (Node b : q.find("bookmark", new ArrayList<Node>())) {
				Node data = b.child("data");
				if (data == null) {
					s.send(error(s, n, "400", "bad-request"));
					return;
				}
				Node stored = new Node("data");
				for (String f : BOOKMARK_FIELDS) {
					String v = data.childText(f) == null ? "" : data.childText(f).trim();
					if (f.equals("timestamp") && !v.matches("-?\\d{1,9}")) {
						v = "0";
					}
					stored.add(text(f, v));
				}
				for (Node old : list) {
					Node od = old.child("data");
					if (od.childText("cid").equals(stored.childText("cid"))
							&& od.childText("gid").equals(stored.childText("gid"))) {
						s.send(error(s, n, "409", "conflict"));
						return;
					}
				}
				added.add(new Node("bookmark").add(text("id", String.valueOf(nextId++))).add(stored)
						.add(text("createat", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
			}
			if (added.isEmpty()) {
				s.send(error(s, n, "400", "bad-request"));
				return;
			}
			list.addAll(added);
			query.kids.addAll(added);
		} else if (op.equals("remove")) {
			List<Node> ids = q.find("id", new ArrayList<Node>());
			List<Node> gone = new ArrayList<Node>();
			for (Node id : ids) {
				for (Node b : list) {
					if (b.childText("id").equals(id.text.toString().trim())) {
						gone.add(b);
					}
				}
			}
			if (ids.isEmpty() || gone.size() < ids.size()) {
				s.send(error(s, n, ids.isEmpty() ? "400" : "404", ids.isEmpty() ? "bad-request" : "item-not-found"));
				return;
			}
			list.removeAll(gone);
		} else {
			s.send(error(s, n, "503", "service-unavailable"));
			return;
		}
		s.send(result(s, n).add(query));
	}

	private void presence(Session s, Node n) {
		String type = n.attr("type");
		String to = n.attr("to");
		n.set("from", s.jid);
		if (type != null && type.matches("subscribe|subscribed|unsubscribe|unsubscribed") && to != null) {
			subscription(bare(s.jid), bare(to), type, n);
		} else if (to == null && (type == null || type.equals("unavailable"))) {
			broadcast(s, n);
		} else if (to != null && !"probe".equals(type)) {
			for (Session t : targets(to)) {
				t.send(n);
			}
		}
	}

	/** Sends a session's available/unavailable presence to its subscribers and own resources. */
	private void broadcast(Session s, Node n) {
		boolean initial = !s.available && n.attr("type") == null;
		s.available = n.attr("type") == null;
		s.presence = s.available ? n : null;
		String me = bare(s.jid);
		for (Item it : roster(me).values()) {
			if (it.hasFrom()) {
				for (Session c : sessionsOf(it.jid)) {
					c.send(n);
				}
			}
		}
		for (Session o : sessionsOf(me)) {
			if (o != s) {
				o.send(n);
				if (initial && o.presence != null) {
					s.send(o.presence);
				}
			}
		}
		if (initial) {
			for (Item it : roster(me).values()) {
				if (it.hasTo()) {
					sendPresences(it.jid, me);
				}
			}
			List<Node> waiting = pending.get(me);
			if (waiting != null) {
				for (Node p : waiting) {
					s.send(p);
				}
			}
		}
	}

	/** Sends the current presences of every session of "from" to every session of "to". */
	private void sendPresences(String from, String to) {
		for (Session c : sessionsOf(from)) {
			if (c.presence != null) {
				for (Session t : sessionsOf(to)) {
					t.send(c.presence);
				}
			}
		}
	}

	private void sendUnavailable(String from, String to) {
		for (Session c : sessionsOf(from)) {
			if (c.available) {
				for (Session t : sessionsOf(to)) {
					t.send(new Node("presence").set("type", "unavailable").set("from", c.jid).set("to", t.jid));
				}
			}
		}
	}

	private void deliver(String to, Node p) {
		for (Session t : sessionsOf(to)) {
			t.send(p);
		}
	}

	private void subscription(String from, String to, String type, Node n) {
		n.set("from", from);
		n.set("to", to);
		if (type.equals("subscribe")) {
			Item mine = item(from, to, true);
			mine.ask = true;
			StandinStore.Account target = store.get(to);
			if (to.startsWith("#")) {
				Node ext = n.child("igrs");
				String code = ext == null || !BIND_EXT.equals(ext.attr("xmlns")) ? null : ext.childText("verifycode");
				if (code == null) {
					push(from, mine, false);
				} else if (target != null && target.isDevice() && code.trim().equals(target.verifyCode)) {
					mine.sub = "both";
					mine.ask = false;
					push(from, mine, false);
					Item theirs = item(to, from, true);
					theirs.sub = "both";
					push(to, theirs, false);
					deliver(from, new Node("presence").set("type", "subscribed").set("from", to).set("to", from));
					sendPresences(to, from);
					sendPresences(from, to);
				} else {
					roster(from).remove(to);
					push(from, mine, true);
					deliver(from, new Node("presence").set("type", "unsubscribed").set("from", to).set("to", from));
				}
				return;
			}
			push(from, mine, false);
			boolean online = false;
			for (Session t : sessionsOf(to)) {
				online |= t.available;
				t.send(n);
			}
			if (!online && target != null) {
				List<Node> waiting = pending.get(to);
				if (waiting == null) {
					waiting = new ArrayList<Node>();
					pending.put(to, waiting);
				}
				dropPending(to, from);
				waiting.add(n);
			}
		} else if (type.equals("subscribed")) {
			Item mine = item(from, to, true);
			mine.sub = mine.hasTo() ? "both" : "from";
			push(from, mine, false);
			Item theirs = item(to, from, true);
			theirs.sub = theirs.hasFrom() ? "both" : "to";
			theirs.ask = false;
			push(to, theirs, false);
			dropPending(from, to);
			deliver(to, n);
			sendPresences(from, to);
		} else if (type.equals("unsubscribe")) {
			Item mine = item(from, to, false);
			if (mine != null) {
				mine.sub = mine.hasFrom() ? "from" : "none";
				mine.ask = false;
				push(from, mine, false);
			}
			Item theirs = item(to, from, false);
			if (theirs != null) {
				theirs.sub = theirs.hasTo() ? "to" : "none";
				push(to, theirs, false);
			}
			dropPending(to, from);
			deliver(to, n);
			sendUnavailable(to, from);
		} else {
			Item mine = item(from, to, false);
			if (mine != null) {
				mine.sub = mine.hasTo() ? "to" : "none";
				push(from, mine, false);
			}
			Item theirs = item(to, from, false);
			if (theirs != null) {
				theirs.sub = theirs.hasFrom() ? "from" : "none";
				theirs.ask = false;
				push(to, theirs, false);
			}
			dropPending(from, to);
			deliver(to, n);
			sendUnavailable(from, to);
		}
	}

	/** Drops subscribe requests from "from" still waiting for "owner". */
	private void dropPending(String owner, String from) {
		List<Node> waiting = pending.get(owner);
		if (waiting != null) {
			for (Iterator<Node> i = waiting.iterator(); i.hasNext();) {
				if (from.equals(i.next().attr("from"))) {
					i.remove();
				}
			}
		}
	}

	/** A roster remove cancels both directions of the subscription, as RFC 6121 asks. */
	private void removeItem(String me, String jid) {
		Item it = item(me, jid, false);
		if (it == null) {
			return;
		}
		if (it.hasTo() || it.ask) {
			subscription(me, jid, "unsubscribe", new Node("presence").set("type", "unsubscribe"));
		}
		if (it.hasFrom()) {
			subscription(me, jid, "unsubscribed", new Node("presence").set("type", "unsubscribed"));
		}
		roster(me).remove(jid);
		push(me, it, true);
	}

	private static Node result(Session s, Node request) {
		return new Node("iq").set("type", "result").set("id", request.attr("id")).set("to", s.jid);
	}

	private Node error(Session s, Node request, String code, String condition) {
		Node e = new Node("iq").set("type", "error").set("id", request.attr("id")).set("from", service)
				.set("to", s.jid);
		e.kids.addAll(request.kids);
		return e.add(new Node("error").set("code", code).set("type", code.equals("400") ? "modify" : "cancel")
				.add(new Node(condition).set("xmlns", STANZAS)));
	}

	static Node text(String name, String value) {
		Node n = new Node(name);
		n.text.append(value == null ? "" : value);
		return n;
	}

	/** One roster item. sub is none/to/from/both; ask is a pending outgoing subscribe. */
	static class Item {
		final String jid;
		String name;
		String sub = "none";
		boolean ask;
		final List<String> groups = new ArrayList<String>();

		Item(String jid) {
			this.jid = jid;
		}

		boolean hasTo() {
			return sub.equals("to") || sub.equals("both");
		}

		boolean hasFrom() {
			return sub.equals("from") || sub.equals("both");
		}

		Node toNode(boolean removed) {
			Node n = new Node("item").set("jid", jid).set("name", name)
					.set("subscription", removed ? "remove" : sub).set("ask", ask && !removed ? "subscribe" : null);
			for (String g : groups) {
				n.add(text("group", g));
			}
			return n;
		}
	}

	/** A parsed XML element; namespaces are kept as plain xmlns attributes. */
	static class Node {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Node> kids = new ArrayList<Node>();
		final StringBuilder text = new StringBuilder();

		Node(String name) {
			this.name = name;
		}

		static Node read(XmlPullParser p) throws Exception {
			Node n = new Node(p.getName());
			for (int i = 0; i < p.getAttributeCount(); i++) {
				n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
			}
			while (true) {
				int e = p.next();
				if (e == XmlPullParser.START_TAG) {
					n.kids.add(read(p));
				} else if (e == XmlPullParser.TEXT) {
					n.text.append(p.getText());
				} else if (e == XmlPullParser.END_TAG) {
					return n;
				}
			}
		}

		String attr(String key) {
			return attrs.get(key);
		}

		Node set(String key, String value) {
			if (value == null) {
				attrs.remove(key);
			} else {
				attrs.put(key, value);
			}
			return this;
		}

		Node add(Node kid) {
			kids.add(kid);
			return this;
		}

		Node child(String childName) {
			for (Node k : kids) {
				if (k.name.equals(childName)) {
					return k;
				}
			}
			return null;
		}

		String childText(String childName) {
			Node k = child(childName);
			return k == null ? null : k.text.toString();
		}

		/** Every element of that name at any depth below this one. */
		List<Node> find(String childName, List<Node> into) {
			for (Node k : kids) {
				if (k.name.equals(childName)) {
					into.add(k);
				}
				k.find(childName, into);
			}
			return into;
		}

		static String escape(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}

		String toXml() {
			StringBuilder b = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				b.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
			}
			if (kids.isEmpty() && text.length() == 0) {
				return b.append("/>").toString();
			}
			b.append('>').append(escape(text.toString()));
			for (Node k : kids) {
				b.append(k.toXml());
			}
			return b.append("</").append(name).append('>').toString();
		}
	}

	/** One client connection; its reader runs on its own thread. */
	private class Session implements Runnable {
		final Socket socket;
		Writer out;
		String user;
		String jid;
		boolean available;
		Node presence;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		public void run() {
			try {
				XmlPullParser p = new MXParser();
				p.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e == XmlPullParser.START_TAG && p.getName().equals("stream:stream")) {
						openStream();
					} else if (e == XmlPullParser.START_TAG) {
						Node n = Node.read(p);
						synchronized (XmppStandin.this) {
							handle(this, n);
						}
					} else if (e == XmlPullParser.END_TAG && p.getName().equals("stream:stream")) {
						break;
					}
				}
			} catch (Exception e) {
				// peer closed or sent something unparsable: drop the session
			}
			close();
		}

		private void openStream() {
			send("<?xml version='1.0'?><stream:stream xmlns=\"jabber:client\""
					+ " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"standin" + socket.getPort()
					+ "\" from=\"" + service + "\" version=\"1.0\">");
			if (user == null) {
				send("<stream:features><mechanisms xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">"
						+ "<mechanism>PLAIN</mechanism></mechanisms></stream:features>");
			} else {
				send("<stream:features><bind xmlns=\"urn:ietf:params:xml:ns:xmpp-bind\"/>"
						+ "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/></stream:features>");
			}
		}

		void send(Node n) {
			send(n.toXml());
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				// the reader thread notices the closed socket
			}
		}

		void close() {
			synchronized (XmppStandin.this) {
				if (!sessions.remove(this)) {
					return;
				}
				if (available) {
					broadcast(this, new Node("presence").set("type", "unavailable").set("from", jid));
				}
			}
			send("</stream:stream>");
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
