/*
 * Maps a request to a file through getFile and answers with that file, or with a plain-text 404
 * naming the request target. It also fills in the headers from the entity. getFile is the one step
 * a subclass overrides to look files up somewhere other than under shareRoot.
 */
package com.beltenor.base.android.http;

import com.beltenor.base.android.util.IgrsUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves the files of the share: the request path is a path under the share root. The server's
 * processor adds no headers, so the length, type and date are set here.
 */
class HttpFileHandler implements HttpRequestHandler {

	/**
	 * volatile, so a root set by setShareRoot on one thread is seen by the server threads running
	 * handle.
	 */
	private volatile String shareRoot;

	public HttpFileHandler(String docroot) {
		this.shareRoot = docroot;
	}

	public void setShareRoot(String shareRoot) {
		this.shareRoot = shareRoot;
	}

	/** The file a decoded request path names. */
	protected File getFile(String path) {
		return new File(shareRoot, path);
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context)
			throws HttpException, IOException {
		String target = request.getRequestLine().getUri();
		// The query is cut off before decoding, so /a.mp4?x=1 looks for a.mp4; URLDecoder also
		// turns '+' into a space.
		if (target.indexOf('?') >= 0) {
			target = target.substring(0, target.indexOf('?'));
		}
		File file = getFile(URLDecoder.decode(target, "UTF-8"));
		AbstractHttpEntity entity;
		// Directories and unreadable files take the 404 branch; a file whose MIME type is unknown
		// goes out as application/octet-stream.
		if (file.isFile() && file.canRead()) {
			String type = IgrsUtil.getMimeTypeFromFile(file);
			entity = new FileEntity(file, type == null ? "application/octet-stream" : type);
			response.setStatusCode(HttpStatus.SC_OK);
		} else {
			entity = new StringEntity("Not found: " + target, "UTF-8");
			entity.setContentType("text/plain; charset=UTF-8");
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
		// A new formatter on each request, since SimpleDateFormat is not thread-safe; US English
		// and GMT give the form HTTP Date headers use.
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		response.setHeader("Date", date.format(new Date()));
		response.setHeader("Content-Type", entity.getContentType().getValue());
		response.setHeader("Content-Length", String.valueOf(entity.getContentLength()));
		// The headers are set before this test, so a HEAD answer carries the same type and length
		// as a GET but no body.
		if (!"HEAD".equalsIgnoreCase(request.getRequestLine().getMethod())) {
			response.setEntity(entity);
		}
	}
}
