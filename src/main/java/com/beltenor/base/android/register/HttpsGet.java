/*
 * Performs one HTTPS request to a fixed URL and returns its status code in an HttpsResponseInfo,
 * adding the server's reason message when the status is not 200. Every failure is rethrown as a
 * plain Exception that carries only the original message.
 */
package com.beltenor.base.android.register;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class HttpsGet {

	private String url="";
	
	public HttpsGet(String url) throws Exception{
		super();
		this.url = url;
	}
	public HttpsResponseInfo doGetRun() throws Exception{
		HttpsURLConnection  urlCon = null;
		HttpsResponseInfo hri = new HttpsResponseInfo();
		try {
			urlCon = (HttpsURLConnection) (new URL(url).openConnection());
			// Only the connect phase is limited, to 10 seconds; no read timeout is set here.
			urlCon.setConnectTimeout(10000);
			int code = urlCon.getResponseCode();
			hri.setCode(code);
			if (code == HttpURLConnection.HTTP_OK) {
			} else {
				hri.setMessage(urlCon.getResponseMessage());
			}
		} catch (MalformedURLException mue) {
			throw new Exception(mue.getMessage());
		} catch (IOException ioe) {
			throw new Exception(ioe.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			// Disconnecting in finally releases the connection whether or not getResponseCode
			// threw.
			if (urlCon != null)
				urlCon.disconnect();
		}
		return hri;
	}

	
}
