/*
 * Resolves each request path to an absolute file rather than one under the share root: it strips
 * prefix from the start and adds a leading slash if one is missing.
 */
package com.beltenor.base.android.http;

import java.io.File;

/**
 * Serves files outside the share by absolute path: /outer//sdcard/a.mp4 is /sdcard/a.mp4.
 */
class RestrictHttpRequestHandler extends HttpFileHandler {

	private final String prefix;

	public RestrictHttpRequestHandler(String prefix) {
		super(null);
		this.prefix = prefix;
	}

	@Override
	protected File getFile(String path) {
		String absolute = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
		return new File(absolute.startsWith("/") ? absolute : "/" + absolute);
	}
}
