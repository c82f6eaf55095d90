/*
 * Loads the properties file once, in a static block. If the file is absent or cannot be read, the
 * error is only printed, so the class still loads and every key reads as empty.
 */
package com.beltenor.base.android.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the base library, read once from igrs.properties at the root of the class path.
 */
public class Config {

	private static final Properties properties = new Properties();

	static {
		try {
			InputStream in = Config.class.getResourceAsStream("/igrs.properties");
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a key that is not set, never null.
	 */
	public static String getKey(String key) {
		return properties.getProperty(key, "");
	}
}
