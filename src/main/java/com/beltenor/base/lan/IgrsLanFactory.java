/*
 * Lazily builds one IgrsLanImpl on the first call and hands that same object to every later
 * caller; the synchronized getter keeps two threads from each building one.
 */
package com.beltenor.base.lan;

/**
 * Hands out the one LAN stack of this process.
 */
public class IgrsLanFactory {

	private static IgrsLan instance;

	public static synchronized IgrsLan getInstance() {
		if (instance == null) {
			instance = new IgrsLanImpl();
		}
		return instance;
	}
}
