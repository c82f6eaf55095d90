/*
 * isCurrentVersionCheck fetches the server's properties for upName and compares their version with
 * curVersion through isNewer. Only when the server's version is newer does it fill the public
 * fileName and fileSize fields. Any exception, whether from the network, from parsing or from a
 * missing property, is printed and reported as false.
 */
package com.beltenor.base.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * 升级检测：向升级服务器询问它为upName保存的版本
 * 
 * GET <address>/CheckVersionServerlet?upName=<upName>
 * 200, text/plain in java.util.Properties form:
 *   version=<dotted numbers>
 *   fileName=<the name to download it by: <address>/UpgrateVersionServerlet?appName=<fileName>>
 *   fileSize=<bytes>
 * Any other answer, or no answer, means no update. Runs network I/O: call it off the UI thread.
 */
public class StackProtocolCheck {

	/**
	 * Milliseconds, used for both connecting and reading, so a silent server fails the check after
	 * about 30 seconds in either phase.
	 */
	private static final int TIMEOUT = 30000;

	public String fileName;

	public int fileSize;

	private String address;

	private String curVersion;

	private String upName;

	public StackProtocolCheck(String address, String curVersion, String upName) {
		this.address = address;
		this.curVersion = curVersion;
		this.upName = upName;
	}

	/**
	 * true when the server holds a newer version than curVersion; fileName and fileSize then
	 * describe it
	 */
	public boolean isCurrentVersionCheck() {
		Properties held = new Properties();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address
					+ "/CheckVersionServerlet?upName=" + URLEncoder.encode(upName, "UTF-8"))
					.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream is = conn.getInputStream();
			try {
				held.load(is);
			} finally {
				is.close();
			}
			// An equal version is not newer, so the method returns false and leaves fileName and
			// fileSize as they were.
			if (!isNewer(held.getProperty("version"), curVersion)) {
				return false;
			}
			fileName = held.getProperty("fileName");
			fileSize = Integer.parseInt(held.getProperty("fileSize"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 按点分的数字逐段比较
	 */
	private static boolean isNewer(String version, String current) {
		String[] v = version.split("\\.");
		String[] c = current.split("\\.");
		// Missing parts count as 0, so 1.2 equals 1.2.0 and 1.2.1 beats 1.2. The first unequal
		// part decides, and parts compare as numbers, so 1.10 beats 1.9.
		for (int i = 0; i < Math.max(v.length, c.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
}
