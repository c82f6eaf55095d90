// Stand-in: the maker's internet media feed, as InterURLManager and HttpConnectUtil call it, bound to
// 127.0.0.1 only. Titles come from a catalogue file (stubs/data/feed-catalogue.xml).
//   POST /feed, body "name=value&..." (keyword, when present, is last and taken as sent):
//     method=class                                            -> <classes><class id name kind count/>...
//     method=label&currentPage=&pageCount=&labelID=           -> <medias> titles of that category
//     method=search&currentPage=&pageCount=&keyword=          -> <medias> titles whose name holds the keyword
//     method=relate&id=                                       -> <medias> the other titles of that title's category
//   A page is pageCount-1 titles from (currentPage-1)*(pageCount-1), plus the next one when there is one.
//   <media id title><information director actors area language score pt cn/><desc/>
//     <poster type="small" url/><down><url id ci size length format rate vf url stype/>...</down></media>
//   GET /poster/<media id>.png  the catalogue's placeholder poster (stubs/data/feed-poster.png)
//   GET /play/<media id>/<ci>   a few bytes naming the episode
// Status: 200 done, 400 unknown method, 404 no such title or path.
package org.beltenor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FeedStandin {

	private final Document catalogue;
	private final byte[] poster;
	private final int port;
	private HttpServer server;

	public FeedStandin(File catalogueFile, int port) throws Exception {
		this.catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogueFile);
		this.poster = Files.readAllBytes(new File(catalogueFile.getParentFile(), "feed-poster.png").toPath());
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		if (path.equals("/feed") && exchange.getRequestMethod().equals("POST")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String xml = feed(params(body), base);
			send(exchange, xml == null ? 400 : 200, "text/xml; charset=utf-8",
					(xml == null ? "unknown method" : xml).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/poster/") && path.endsWith(".png")
				&& media(path.substring(8, path.length() - 4)) != null) {
			send(exchange, 200, "image/png", poster);
		} else if (path.startsWith("/play/") && path.split("/").length == 4 && media(path.split("/")[2]) != null) {
			String[] part = path.split("/");
			send(exchange, 200, "video/mp4", ("episode " + part[3] + " of "
					+ media(part[2]).getAttribute("title") + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> params(String body) {
		Map<String, String> params = new HashMap<String, String>();
		int key = body.indexOf("keyword=");
		if (key >= 0) {
			params.put("keyword", body.substring(key + 8));
			body = body.substring(0, key);
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}

	private String feed(Map<String, String> params, String base) {
		String method = params.get("method");
		List<Element> titles = new ArrayList<Element>();
		if ("class".equals(method)) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<classes>\n");
			for (Element c : elements(catalogue.getDocumentElement(), "class")) {
				xml.append("<class id=\"").append(esc(c.getAttribute("id"))).append("\" name=\"")
						.append(esc(c.getAttribute("name"))).append("\" kind=\"").append(esc(c.getAttribute("kind")))
						.append("\" count=\"").append(elements(c, "media").size()).append("\"></class>\n");
			}
			return xml.append("</classes>\n").toString();
		} else if ("label".equals(method)) {
			for (Element c : elements(catalogue.getDocumentElement(), "class")) {
				if (c.getAttribute("id").equals(params.get("labelID"))) {
					titles = elements(c, "media");
				}
			}
			titles = page(titles, params);
		} else if ("search".equals(method)) {
			String keyword = params.get("keyword") == null ? "" : params.get("keyword").toLowerCase();
			for (Element m : elements(catalogue.getDocumentElement(), "media")) {
				if (m.getAttribute("title").toLowerCase().contains(keyword)) {
					titles.add(m);
				}
			}
			titles = page(titles, params);
		} else if ("relate".equals(method)) {
			Element title = media(params.get("id"));
			if (title != null) {
				for (Element m : elements((Element) title.getParentNode(), "media")) {
					if (m != title) {
						titles.add(m);
					}
				}
			}
		} else {
			return null;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<medias>\n");
		for (Element m : titles) {
			String id = m.getAttribute("id");
			xml.append("<media id=\"").append(esc(id)).append("\" title=\"").append(esc(m.getAttribute("title"))).append("\">\n");
			xml.append("<information");
			for (String a : new String[] { "director", "actors", "area", "language", "score", "pt", "cn" }) {
				xml.append(' ').append(a).append("=\"").append(esc(m.getAttribute(a))).append('"');
			}
			xml.append("></information>\n<desc>").append(esc(elements(m, "desc").get(0).getTextContent())).append("</desc>\n");
			xml.append("<poster type=\"small\" url=\"").append(base).append("/poster/").append(esc(id)).append(".png\"></poster>\n<down>\n");
			for (Element e : elements(m, "episode")) {
				String ci = e.getAttribute("ci");
				xml.append("<url id=\"").append(esc(id + "-" + ci)).append('"');
				for (String a : new String[] { "ci", "size", "length", "format", "rate", "vf" }) {
					xml.append(' ').append(a).append("=\"").append(esc(e.getAttribute(a))).append('"');
				}
				xml.append(" url=\"").append(base).append("/play/").append(esc(id)).append('/').append(esc(ci))
						.append("\" stype=\"http\"></url>\n");
			}
			xml.append("</down>\n</media>\n");
		}
		return xml.append("</medias>\n").toString();
	}

	private static List<Element> page(List<Element> titles, Map<String, String> params) {
		int currentPage = Math.max(1, Integer.parseInt(params.getOrDefault("currentPage", "1")));
		int pageCount = Math.max(2, Integer.parseInt(params.getOrDefault("pageCount", "11")));
		int start = Math.min((currentPage - 1) * (pageCount - 1), titles.size());
		return titles.subList(start, Math.min(start + pageCount, titles.size()));
	}

	private Element media(String id) {
		for (Element m : elements(catalogue.getDocumentElement(), "media")) {
			if (m.getAttribute("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static List<Element> elements(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: catalogue file (default stubs/data/feed-catalogue.xml), port (default 8091, as in assets/server.xml). */
	public static void main(String[] args) throws Exception {
		FeedStandin feed = new FeedStandin(new File(args.length > 0 ? args[0] : "stubs/data/feed-catalogue.xml"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8091);
		feed.start();
		System.out.println("Feed stand-in on http://127.0.0.1:" + feed.getPort() + "/feed");
	}
}
