/*
 * String helpers: a file name from a URL, UTF-8 bytes to chars, and marker stripping through
 * delMark. delMark and forMark share one static StringBuffer, which delMark resets after each
 * call.
 */
package org.beltenor.tcl.client.ui.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * 
 * 字符串工具
 *
 */
public class StringUtil {
	private static StringBuffer sb = new StringBuffer();

	/**
	 * 通过URL 获取文件名,以便构造文件缓存
	 * 
	 * @param url
	 * @return String:文件名
	 */
	public static String getFileName(String url) {
		int idx = url.lastIndexOf('/');
		return url.substring(idx + 1, url.length());
	}

	/**
	 * byte数组转换为字符数组
	 * 
	 * @param bytes
	 * @return
	 */
	public static char[] getChars(byte[] bytes) {
		Charset cs = Charset.forName("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes);
		// flip switches the buffer from writing to reading; without it decode would see no
		// remaining bytes.
		bb.flip();
		CharBuffer cb = cs.decode(bb);

		return cb.toString().toCharArray();
	}

	/**
	 * Removes each lab together with the text back to the nearest slab before it, then turns any
	 * slab left over into a space and trims. Example: a<b>c, slab '<', lab '>' gives ac. Indexes
	 * taken from content match sb only if sb starts empty.
	 */
	public static String delMark(String content, char slab, String lab) {
		String last = "";
		try {
			sb.append(content);
			int e = content.indexOf(lab);
			try {
				forMark(e, slab, lab);
			} catch (Exception e1) {
			}
			last = sb.toString();
			sb = new StringBuffer();
			last = last.replace(slab, ' ');
			last = last.trim().toString();
		} catch (Exception e) {
		}

		return last;

	}

	private static void forMark(int e, char slab, String lab) {
		if (e != -1) {
			sb.delete(e, e + lab.length());
			int m = 0;
			for (int i = e - 1; i >= 0; i--) {
				if (sb.charAt(i) == slab) {
					m = i;
					break;
				}
			}
			// With no slab before e, m stays 0 and everything ahead of the marker is removed.
			sb.delete(m, e);
			String last = sb.toString();
			sb = new StringBuffer();
			sb.append(last);
			int h = last.indexOf(lab);

			if (h != -1) {
				forMark(h, slab, lab);
			}
		}
	}

	public static void cleanStringBuffer() {
		sb = new StringBuffer();
	}
}
