// Stand-in: the update server that the client's assets/server.xml points at, bound to 127.0.0.1
// only. It answers from the files of a data folder (default stubs/data/update):
//   <upName>.version   the version number it holds for that client name
//   <upName>.apk       that version's APK
//   igrs/IGRS.apk      the base service APK
//   GET /CheckVersionServerlet?upName=<upName>
//       -> 200 text/plain "version=<held version>\nfileName=<upName>.apk\nfileSize=<bytes>";
//          404 when it holds no version or no APK for that name
//   GET /UpgrateVersionServerlet?appName=<name>
//       -> the file <name>, or else <name>.apk, as application/vnd.android.package-archive;
//          404 when there is none
//   GET /<path> -> the file at that path under the folder (the base APK: /igrs/IGRS.apk)
// Start it from main (arguments: data folder, port; defaults stubs/data/update 8090) or, in
// tests, with start(folder, 0) and stop().
package org.beltenor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateStandin {
	public static final String DEFAULT_DATA = "stubs/data/update";

	private final File dir;
	private final HttpServer http;

	private UpdateStandin(File dir, int port) throws IOException {
		this.dir = dir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/CheckVersionServerlet", this::check);
		http.createContext("/UpgrateVersionServerlet", this::download);
		http.createContext("/", ex -> send(ex, new File(dir, ex.getRequestURI().getPath())));
	}

	/** Port 0 picks a free port; read it back with getPort(). */
	public static UpdateStandin start(File dir, int port) throws IOException {
		UpdateStandin s = new UpdateStandin(dir, port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	private void check(HttpExchange ex) throws IOException {
		String upName = param(ex, "upName");
		File version = new File(dir, upName + ".version");
		File apk = new File(dir, upName + ".apk");
		if (!version.isFile() || !apk.isFile()) {
			reply(ex, 404, new byte[0], "text/plain");
			return;
		}
		String body = "version=" + Files.readString(version.toPath()).trim() + "\nfileName=" + apk.getName()
				+ "\nfileSize=" + apk.length() + "\n";
		reply(ex, 200, body.getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	private void download(HttpExchange ex) throws IOException {
		String name = param(ex, "appName");
		File apk = new File(dir, name);
		send(ex, apk.isFile() ? apk : new File(dir, name + ".apk"));
	}

	private void send(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			reply(ex, 404, new byte[0], "text/plain");
			return;
		}
		System.out.println("update stand-in: serving " + file + " (" + file.length() + " bytes)");
		reply(ex, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
	}

	private static String param(HttpExchange ex, String key) {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private static void reply(HttpExchange ex, int status, byte[] out, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : DEFAULT_DATA);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
		UpdateStandin s = start(dir, port);
		System.out.println("update stand-in on 127.0.0.1:" + s.getPort() + " serving " + dir);
		Thread.currentThread().join();
	}
}
