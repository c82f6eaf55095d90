/*
 * Moves bits through an int buffer in both directions. Each output letter takes five bits, and
 * each decoded byte takes eight.
 */
package com.beltenor.base.android.util;

import java.io.ByteArrayOutputStream;

/**
 * Base32 of RFC 4648 (A-Z, 2-7) without padding, as user ids are written in JIDs.
 */
public class Base32 {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder();
		int buffer = 0;
		int bits = 0;
		for (byte b : data) {
			buffer = (buffer << 8) | (b & 0xff);
			bits += 8;
			while (bits >= 5) {
				sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 0x1f));
				bits -= 5;
			}
		}
		// Leftover bits are padded with zeros on the right: the byte 0xff gives 7 from its top
		// five bits, then 111 shifted to 11100 gives 4, so "74".
		if (bits > 0) {
			sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 0x1f));
		}
		return sb.toString();
	}

	/**
	 * Takes upper-case input; padding is ignored, any other character throws.
	 */
	public static byte[] decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (char c : text.toCharArray()) {
			if (c == '=') {
				break;
			}
			int value = ALPHABET.indexOf(c);
			if (value < 0) {
				throw new IllegalArgumentException("not base32: " + c);
			}
			buffer = (buffer << 5) | value;
			bits += 5;
			// Trailing bits short of a byte are dropped, so "74" decodes back to the single byte
			// 0xff.
			if (bits >= 8) {
				out.write((buffer >> (bits - 8)) & 0xff);
				bits -= 8;
			}
		}
		return out.toByteArray();
	}
}
