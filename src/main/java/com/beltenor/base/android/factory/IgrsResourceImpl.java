/*
 * Carries the peer-to-peer file calls between two clients. As the asker, it builds query IQs,
 * sends them through ask and parses the answers in TaskEngine tasks. As the answerer, it receives
 * the peer's IQs in processIQ, which the core routes here through the listener registered at
 * creation. The files themselves move over HTTP: fetch copies a URL into a local file and reports
 * percent to either a get listener or an incoming transfer. Answers to a peer go out through
 * answer; for put that answer waits until the user accepts and the fetch ends.
 */
package com.beltenor.base.android.factory;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.beltenor.base.android.IgrsResource;
import com.beltenor.base.android.listener.IgrsP2pBrowseListener;
import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.listener.IgrsP2pListener;
import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.pakects.TopBaseIQ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Files between two clients. The requests are IQs to the peer at IgrsUtil.getFullID(igrsId,
 * context) with a "query" child in the P2P namespace; the files themselves go over the HTTP file
 * server of IgrsResourceManager (igrs_Resource_Set_Share starts it):
 *   browse: get, <browse>path</browse>; result: <resource name path url size type/> per entry
 *           of the peer's share folder at path.
 *   get:    get, <get>path</get>; result: <url>..</url> of the shared file, which is then
 *           fetched; the peer's IgrsP2pListeners are told p2p_Get_Notify.
 *   put:    set, <put name size url/> with the URL the sender serves the file at; the peer's
 *           IgrsP2pListeners get an IgrsFileTransferRequest, whose accept fetches the file and
 *           then answers the IQ: result once it is there, error if it failed.
 */
final class IgrsResourceImpl implements IgrsResource, IgrsIQListener {

	/**
	 * Creating it registers the P2P provider and this IQ listener with the core.
	 */
	static final IgrsResourceImpl INSTANCE = new IgrsResourceImpl();

	/**
	 * Namespace of the query child that carries every P2P operation.
	 */
	static final String P2P = "http://www.beltenor.org/extension#c3ti#p2p";

	private final List<IgrsP2pListener> listeners = new CopyOnWriteArrayList<IgrsP2pListener>();

	private IgrsResourceImpl() {
		IgrsCoreImpl.getIgrs().addIQListener(this, "query", P2P, new IgrsIQProvider());
	}

	public void addIgrsP2pListener(IgrsP2pListener igrsP2pListener) {
		if (!listeners.contains(igrsP2pListener)) {
			listeners.add(igrsP2pListener);
		}
	}

	/** The share is served at the device's Wi-Fi address, as the LAN announces it. */
	public int igrs_Resource_Set_Share(Context context, String shareRoot) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		// Without an address the LAN address is left as it was and the share still starts.
		if (ip != 0) {
			try {
				IgrsUtil.setLanAddress(InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8),
						(byte) (ip >> 16), (byte) (ip >> 24) }));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return IgrsResourceManager.getInstance().setShare(context, shareRoot);
	}

	public int igrs_Resource_Remove_Share() {
		return IgrsResourceManager.getInstance().removeShare();
	}

	public List<ResourceInfo> igrs_Resource_Local_Browse(String browsePath) {
		return IgrsResourceManager.getInstance().getSharedFilesByBrowsePath(browsePath);
	}

	private static TopBaseIQ query(String to, final String payload) {
		// Each call makes a new IQ, and ask matches the peer's answer by its packet id.
		return new TopBaseIQ(to, "query", P2P) {
			@Override
			public String payloadToXML() {
				return payload;
			}
		};
	}

	/**
	 * Sends the IQ and waits up to the given seconds for its answer; null if none or an error.
	 */
	private static TopBaseIQ ask(TopBaseIQ iq, int seconds) {
		XMPPConnection conn = IgrsCoreImpl.getIgrs().getConnection();
		if (conn == null) {
			return null;
		}
		// The collector is made before the send, so a fast answer is caught, and the packet id
		// ties the answer to this request.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		conn.sendPacket(iq);
		// nextResult gives null when the time runs out.
		IQ reply = (IQ) collector.nextResult(seconds * 1000L);
		collector.cancel();
		// Error answers, timeouts and answers not parsed as TopBaseIQ all give null.
		return reply instanceof TopBaseIQ && reply.getType() == IQ.Type.RESULT ? (TopBaseIQ) reply : null;
	}

	/**
	 * The listener gets the entries of the peer's share at the path, an empty list if the peer
	 * does not answer.
	 */
	public int igrs_Resource_P2P_Browse(String igrsId, String context, String path, final IgrsP2pBrowseListener listener) {
		// The login check runs on the caller's thread, so only it comes back as a code; later
		// failures show only as an empty list.
		if (!IgrsCoreImpl.getIgrs().igrs_Is_Started()) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		final TopBaseIQ iq = query(IgrsUtil.getFullID(igrsId, context), "<browse>" + StringUtils.escapeForXML(path) + "</browse>");
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				List<ResourceInfo> list = new ArrayList<ResourceInfo>();
				TopBaseIQ reply = ask(iq, 10);
				try {
					// The entries are wrapped in one root element so the parser sees a single
					// document.
					XmlPullParser parser = reply == null ? null : IgrsUtil.getXmlPullParserFromXML("<list>" + reply.getBody() + "</list>");
					// A null parser makes e END_DOCUMENT at once, so the loop is skipped and the
					// list stays empty.
					for (int e = parser == null ? XmlPullParser.END_DOCUMENT : parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
						if (e == XmlPullParser.START_TAG && parser.getName().equals("resource")) {
							String resourcePath = parser.getAttributeValue(null, "path");
							ResourceInfo info = new ResourceInfo(parser.getAttributeValue(null, "name"), resourcePath,
									parser.getAttributeValue(null, "url"), Long.parseLong(parser.getAttributeValue(null, "size")),
									resourcePath.endsWith("/"));
							info.setType(IgrsTypeHelper.getFileType(parser.getAttributeValue(null, "type")));
							list.add(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.receive(list);
			}
		});
		return IgrsRet.IGRS_RET_OK;
	}

	/**
	 * Fetches the peer's shared file at remotePath into the folder localPath; the listener is
	 * told the percent done as it comes, -1 if it fails.
	 */
	public void igrs_Resource_P2p_Get(String igrsId, String context, final String remotePath, final String localPath,
			final IgrsP2pGetListener listener) {
		final TopBaseIQ iq = query(IgrsUtil.getFullID(igrsId, context), "<get>" + StringUtils.escapeForXML(remotePath) + "</get>");
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				TopBaseIQ reply = ask(iq, 10);
				// Stays false on no answer, on an answer without a leading url element, or on a
				// failed fetch; each of these ends with a -1 report.
				boolean done = false;
				try {
					XmlPullParser parser = reply == null ? null : IgrsUtil.getXmlPullParserFromXML(reply.getBody());
					if (parser != null && parser.next() == XmlPullParser.START_TAG && parser.getName().equals("url")) {
						// The file is saved in localPath under the remote file's name.
						done = fetch(parser.nextText(), new File(localPath, IgrsUtil.getFileNameByPath(remotePath)), listener, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!done) {
					listener.receive_Progress(-1);
				}
			}
		});
	}

	/**
	 * Offers the file to the peer; the listener is told 100 once the peer has it, -1 if it
	 * refused or failed or did not answer within ten minutes.
	 */
	public void igrs_Resource_P2P_Put(String igrsId, String context, String filePath, final IgrsP2pPutListener listener) {
		File file = new File(filePath);
		// The URL the peer will fetch is built from /outer/ and the file's absolute path.
		String url = IgrsResourceManager.getInstance().getUrlBySharePath("/outer/" + file.getAbsolutePath());
		final TopBaseIQ iq = query(IgrsUtil.getFullID(igrsId, context), "<put name=\"" + StringUtils.escapeForXML(file.getName())
				+ "\" size=\"" + file.length() + "\" url=\"" + StringUtils.escapeForXML(url) + "\"/>");
		iq.setType(IQ.Type.SET);
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Waits up to ten minutes, because the peer answers only after its user accepts
				// and the fetch ends.
				listener.send_Status(ask(iq, 600) != null ? 100 : -1);
			}
		});
	}

	/**
	 * Copies the URL into the file, telling the percent done to the listener or the request.
	 */
	static boolean fetch(String url, File target, IgrsP2pGetListener listener, IgrsFileTransferRequest request) {
		try {
			URLConnection http = new URL(url).openConnection();
			// -1 when the length is unknown; percent then stays 0 until the final 100.
			long size = http.getContentLength();
			InputStream in = http.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			long done = 0;
			int percent = -1;
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				// Example: 4096 of 8192 bytes gives 50; only a rise is reported, so the same
				// percent is never sent twice.
				int now = size > 0 ? (int) (done * 100 / size) : 0;
				if (now > percent) {
					percent = now;
					if (listener != null) {
						listener.receive_Progress(percent);
					} else {
						request.setProgress(percent);
					}
				}
			}
			out.close();
			in.close();
			// A body of unknown length, or shorter than stated, still ends with a 100 report.
			if (percent < 100) {
				if (listener != null) {
					listener.receive_Progress(100);
				} else {
					request.setProgress(100);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Answers a peer's browse, get and put.
	 */
	public void processIQ(String namespace, IQ packet) {
		// Results and errors that come back for requests are not handled here.
		if (packet.getType() != IQ.Type.GET && packet.getType() != IQ.Type.SET) {
			return;
		}
		TopBaseIQ request = (TopBaseIQ) packet;
		String from = request.getFrom();
		try {
			XmlPullParser parser = IgrsUtil.getXmlPullParserFromXML(request.getBody());
			// The first event is the operation's start tag: browse, get or put.
			parser.next();
			String op = parser.getName();
			IgrsResourceManager share = IgrsResourceManager.getInstance();
			String payload = null;
			if (op.equals("browse")) {
				StringBuilder sb = new StringBuilder();
				for (ResourceInfo info : share.getSharedFilesByBrowsePath(parser.nextText())) {
					// Each entry is written in the attribute form the browse side parses; a
					// missing type goes as an empty attribute.
					sb.append("<resource name=\"").append(StringUtils.escapeForXML(info.getName())).append("\" path=\"")
							.append(StringUtils.escapeForXML(info.getPath())).append("\" url=\"")
							.append(StringUtils.escapeForXML(info.getUrl())).append("\" size=\"").append(info.getSize())
							.append("\" type=\"").append(info.getType() == null ? "" : String.valueOf(info.getType().getTypeValue()))
							.append("\"/>");
				}
				payload = sb.toString();
			} else if (op.equals("get")) {
				String path = parser.nextText();
				// A get for a missing file, or with no share set, leaves payload null, which
				// answers with an error.
				if (share.getShareRoot() != null && share.getFileBySharePath(path).isFile()) {
					payload = "<url>" + StringUtils.escapeForXML(share.getUrlBySharePath(path)) + "</url>";
					for (IgrsP2pListener l : listeners) {
						l.p2p_Get_Notify(IgrsUtil.getUserIdByFullID(from), IgrsUtil.getFileNameByPath(path));
					}
				}
			} else if (op.equals("put")) {
				// A missing or non-numeric size throws here, and the request is answered with an
				// error.
				IgrsFileTransferRequest transfer = new IgrsFileTransferRequest(request, parser.getAttributeValue(null, "name"),
						Long.parseLong(parser.getAttributeValue(null, "size")), parser.getAttributeValue(null, "url"));
				for (IgrsP2pListener l : listeners) {
					l.p2p_Put_Notify(IgrsUtil.getUserIdByFullID(from), IgrsUtil.getResourceByFullID(from), transfer);
				}
				// Put is not answered here; accept answers it after the fetch, and if no one
				// accepts, no answer goes out and the sender's ask runs out its ten minutes.
				return;
			}
			answer(request, payload);
		} catch (Exception e) {
			e.printStackTrace();
			answer(request, null);
		}
	}

	/**
	 * A result carrying the payload, or an error when it is null.
	 */
	static void answer(IQ request, String payload) {
		IQ reply = payload != null ? query(request.getFrom(), payload)
				: IQ.createErrorResponse(request, new XMPPError(XMPPError.Condition.item_not_found));
		if (payload != null) {
			reply.setType(IQ.Type.RESULT);
			// The peer's ask matches the answer by this packet id.
			reply.setPacketID(request.getPacketID());
		}
		// Goes out only when logged in; otherwise the answer is dropped.
		IgrsCoreImpl.getIgrs().sendPacketFromUser(reply);
	}
}
