/*
 * Sends one text body to the program-source server as a UTF-8 POST and returns the whole reply as
 * a string. Every failure becomes an empty string.
 */
package org.beltenor.tcl.client.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向节目源发送请求
 */
public class HttpConnectUtil {

	/**
	 * 把value作为请求体POST到url，返回应答正文；失败时返回""（解析后为空列表）
	 */
	public static String getResponse(String url, String value) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 s to connect and 20 s between reads; a timeout throws and so ends
			// in the empty result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(value.getBytes("utf-8"));
			out.close();
			// getInputStream throws for HTTP error statuses (400 and up), so an error page is
			// never returned as content.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; each pass copies up to 4096
			// bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
