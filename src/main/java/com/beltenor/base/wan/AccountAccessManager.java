/*
 * Sends account and device requests to a REST server with Apache HttpClient, as one shared
 * instance. One of the two initServerConfig overloads must run first: it stores the host and ports
 * and builds the shared client, and every request method reads both. The register, remove, modify
 * and modifyUser methods each build a list of form fields, POST it over https to a fixed path
 * through excute, and return only the HTTP status code. queryfullHostName instead sends a GET over
 * plain http to the http port and reads the text of a name element from the XML reply.
 */
package com.beltenor.base.wan;

import android.content.SharedPreferences;
import android.util.Xml;

import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.HttpClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountAccessManager {
	private static Logger logger = Logger.getLogger(AccountAccessManager.class
			.getName());
	private String host;
	private int httport;
	private int httpsPort;
	private TaskEngine taskEngine;
	private HttpClient client;
	/**
	 * Created when the class loads; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static AccountAccessManager accountAccessManager = new AccountAccessManager();

	private AccountAccessManager() {
		super();
		taskEngine = TaskEngine.getInstance();
	}

	public static AccountAccessManager getInstance() {
		return accountAccessManager;
	}

	/**
	 * 初始化http参数
	 * 
	 * @throws Exception
	 */
	public void initServerConfig(String host, int port, int https)
			throws Exception {
		this.host = host;
		this.httport = port;
		this.httpsPort = https;
		// Only the first call builds the client. A later call still changes host and the port
		// fields, which the URLs read, but keeps the client made from the first ports.
		if (null == client) {
			client = HttpClientFactory.getInstance(port, https);
		}
	}

	/**
	 * Reads host and ports from preferences, falling back to the defaults given. Unlike the other
	 * overload, it replaces the client on every call. If the factory throws either caught
	 * exception, it returns false and client keeps its earlier value, which is null on a first
	 * call.
	 */
	public boolean initServerConfig(
			SharedPreferences mPreferences) {
		host = mPreferences.getString(
				"httpServer",
				"www.server.example");
		httport = mPreferences.getInt(
				"httpPort",
				8080);
		httpsPort = mPreferences.getInt(
				"httpsPort",
				8843);
		boolean success = true;
		try {
			client = HttpClientFactory.getInstance(httport, httpsPort);
			success = true;
		} catch (KeyManagementException e) {
			e.printStackTrace();
			success = false;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	private final String userRegisterUrl = "/rest/v1/user/register.xml";

	public int register(AssetUser assetUser) throws IOException {

		HttpPost post = new HttpPost("https://" + host + ":" + httpsPort
				+ userRegisterUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", assetUser
				.getName()));
		params.add(new BasicNameValuePair("password", assetUser
				.getPassword()));
		params.add(new BasicNameValuePair("domain", assetUser
				.getDomain()));
		return excute(post, params);
	}

	private final String deviceRegisterUrl = "/rest/v1/device/register.xml";

	/**
	 * Adds the verify code and the device info; type is sent as the enum constant's name().
	 */
	public int register(DeviceAsset asset) throws IOException {
		HttpPost post = new HttpPost("https://" + host + deviceRegisterUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", asset
				.getName()));
		params.add(new BasicNameValuePair("password", asset
				.getPassword()));
		params.add(new BasicNameValuePair("domain", asset
				.getDomain()));
		params.add(new BasicNameValuePair("verifycode", asset
				.getVerifyCode()));
		params.add(new BasicNameValuePair("type", asset
				.getInfo().getType().name()));
		params.add(new BasicNameValuePair("vendor", asset
				.getInfo().getVendorCode()));
		params.add(new BasicNameValuePair("model", asset.getInfo()
				.getModel()));
		return excute(post, params);
	}

	private final String userRemoveUrl = "/rest/v1/user/remove.xml";

	/**
	 * Only name and password are sent; domain is not.
	 */
	public int remove(AssetUser assetUser) throws IOException {
		HttpPost post = new HttpPost("https://" + host + userRemoveUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", assetUser
				.getName()));
		params.add(new BasicNameValuePair("password", assetUser
				.getPassword()));
		return excute(post, params);
	}

	private final String deviceRemoveUrl = "/rest/v1/device/remove.xml";

	public int remove(DeviceAsset assetDevice) throws IOException {
		HttpPost post = new HttpPost("https://" + host + deviceRemoveUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", assetDevice
				.getName()));
		params.add(new BasicNameValuePair("password", assetDevice
				.getPassword()));
		return excute(post, params);
	}

	private final String userModifyUrl = "/rest/v1/user/modify.xml";

	private final String deviceModifyUrl = "/rest/v1/device/modify.xml";

	/**
	 * The current password comes from getPassword and the new one from getNewPassword; verify
	 * code, type, model and vendor are sent with them.
	 */
	public int modify(DeviceAsset asset) throws IOException {
		HttpPost post = new HttpPost("https://" + host + deviceModifyUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", asset
				.getName()));
		params.add(new BasicNameValuePair("currentPassword", asset
				.getPassword()));
		params.add(new BasicNameValuePair("newPassword", asset
				.getNewPassword()));
		params.add(new BasicNameValuePair("verifyCode", asset
				.getVerifyCode()));
		params.add(new BasicNameValuePair("type", asset
				.getInfo().getType().name()));
		params.add(new BasicNameValuePair("model", asset.getInfo()
				.getModel()));
		params.add(new BasicNameValuePair("vendor", asset
				.getInfo().getVendorCode()));
		return excute(post, params);
	}

	/**
	 * The fields run the other way from modify(DeviceAsset): current-password is taken from
	 * getOldPassword and new-password from getPassword, so the caller must put the new password in
	 * password and the old one in oldPassword.
	 */
	public int modifyUser(AssetUser assetUser) throws IOException {
		HttpPost post = new HttpPost("https://" + host + userModifyUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", assetUser
				.getName()));
		params.add(new BasicNameValuePair("current-password",
				assetUser.getOldPassword()));
		params.add(new BasicNameValuePair("new-password",
				assetUser.getPassword()));
		return excute(post, params);
	}

	/**
	 * Shared by every POST method: encodes the fields as a UTF-8 form body, sends it, and returns
	 * the status line's code. An IOException from execute is not caught and reaches the caller.
	 */
	private int excute(HttpPost posts, List<NameValuePair> params)
			throws IOException {
		int statusCode = 200;
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			// Both timeouts are 5000 ms, or 5 seconds. They are set on the shared client's params,
			// so they also hold for every later request made through this client, including the
			// GET in queryfullHostName.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					5000);
			posts.setEntity(entity);
			HttpResponse response = client.execute(posts);
			statusCode = response.getStatusLine().getStatusCode();
			// The body is read off, so the connection goes back to the client's pool.
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return statusCode;
	}

	public HttpClient getClient() {
		return client;
	}

	public void setClient(HttpClient client) {
		this.client = client;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getHttport() {
		return httport;
	}

	public void setHttport(int httport) {
		this.httport = httport;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	private final String path = "/rest/v1/igrsid.xml";

	public String queryfullHostName(String shortHostName) {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("igrsid", shortHostName));
		String name = null;
		try {
			URI uri = URIUtils.createURI("http", host, httport, path,
					URLEncodedUtils.format(qparams, HTTP.UTF_8), null);
			HttpGet get = new HttpGet(uri);
			HttpResponse response = client.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (statusCode == 200) {
				InputStream is = entity.getContent();
				XmlPullParser parser = Xml.newPullParser();
				try {
					parser.setInput(is, "UTF-8");
					int eventType = parser.getEventType();
					// Each start tag named name, in any letter case, overwrites name, so the last
					// such element in the reply wins.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG: {
							if (parser.getName().equalsIgnoreCase("name")) {
								// 取name节点的文本
								name = parser.nextText();
							}
						}
							break;

						}
						eventType = parser.next();
					}
					is.close();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
			// Runs for non-200 replies too, so their bodies are also read off.
			entity.consumeContent();

		} catch (URISyntaxException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
