package com.beltenor.base.util;

import java.util.ArrayList;
import java.util.List;

public class CommonModelUtil {

	public static boolean hasLength(String text) {
		return text != null && text.length() > 0;
	}

	/**
	 * Splits a filter such as "mp3,wav" (commas, semicolons, bars or blanks between) into its
	 * suffixes; null or empty gives an empty list.
	 */
	public static List<String> getAccessFilterBySuffix(String filter) {
		List<String> suffixes = new ArrayList<String>();
		if (hasLength(filter)) {
			for (String suffix : filter.split("[,;| ]+")) {
				if (hasLength(suffix)) {
					suffixes.add(suffix);
				}
			}
		}
		return suffixes;
	}
}
