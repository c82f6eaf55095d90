package com.beltenor.base.wan.assets;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Builds the client of the account service: http on the HTTP port and https on the HTTPS port,
 * so a URL without a port goes to the configured one. The account server's certificate is its
 * own, so it is taken as it is.
 */
public class HttpClientFactory {

	/** Opens TLS sockets that take the server's certificate as it is. */
	private static class AcceptingSSLSocketFactory extends SSLSocketFactory {

		private final SSLContext context = SSLContext.getInstance("TLS");

		AcceptingSSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException,
				KeyStoreException, UnrecoverableKeyException {
			super((KeyStore) null);
			context.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return context.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return context.getSocketFactory().createSocket();
		}
	}

	public static HttpClient getInstance(int httpPort, int httpsPort)
			throws KeyManagementException, NoSuchAlgorithmException {
		final SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
		try {
			registry.register(new Scheme("https", new AcceptingSSLSocketFactory(), httpsPort));
		} catch (KeyStoreException e) {
			throw new KeyManagementException(e);
		} catch (UnrecoverableKeyException e) {
			throw new KeyManagementException(e);
		}
		BasicHttpParams params = new BasicHttpParams();
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params) {
			/** A URL without a port goes to its scheme's port here, not to 80 or 443. */
			@Override
			protected HttpRoutePlanner createHttpRoutePlanner() {
				final HttpRoutePlanner planner = super.createHttpRoutePlanner();
				return new HttpRoutePlanner() {
					@Override
					public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
							throws HttpException {
						if (target.getPort() < 0) {
							target = new HttpHost(target.getHostName(), registry.getScheme(target.getSchemeName())
									.getDefaultPort(), target.getSchemeName());
						}
						return planner.determineRoute(target, request, context);
					}
				};
			}
		};
	}
}
