/*
 * Turns the bookmark calls into IQs on the core's shared connection and runs each one as a task on
 * TaskEngine, so results reach the caller only through its listener. Add and remove build a
 * TopBaseIQ with its payload written inline. They send it through the core's request, which checks
 * the login, waits for the answer and maps the server's 409 error to the conflict code. Get sends
 * a GetBookMark instead. It relies on the provider that IgrsCoreImpl registers for the get
 * namespace to turn the answer into that type.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsBookMark;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.bookmark.GetBookMark;
import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.SyncPacketSend;

/**
 * Bookmarks are IQs to the server in the namespaces ...basic#bookmark#add (set, the
 * BookMarkInfo XML), #get (get, answered with GetBookMark) and #remove (set, the id).
 */
final class IgrsBookMarkImpl implements IgrsBookMark {

	/**
	 * The one instance, handed out by IgrsBookMarkFactory.
	 */
	static final IgrsBookMarkImpl INSTANCE = new IgrsBookMarkImpl();

	/**
	 * Prefix of every bookmark namespace; add and remove are appended to it here.
	 */
	private static final String NS = "http://www.beltenor.org/spec2.0/basic#bookmark#";

	/**
	 * Sends the IQ and waits for its answer: 2000, 2009 for a conflict (the same cid and gid
	 * are kept already), 2003 when not logged in, else 2001.
	 */
	private static int request(IQ iq) {
		return IgrsCoreImpl.getIgrs().request(iq, 409, IgrsRet.IGRS_RET_ERR_CONFLICT);
	}

	public void addBookMark(String title, String cid, String gid, String filesize, String type, String imgurl,
			int timestamp, final IgrsResultListener listener) {
		// The info is filled on the caller's thread and captured by the task, so the IQ carries
		// these values whenever the task runs.
		final BookMarkInfo info = new BookMarkInfo();
		info.setTitle(title);
		info.setCid(cid);
		info.setGid(gid);
		info.setFilesize(filesize);
		info.setBookMarkType(type);
		info.setImgurl(imgurl);
		info.setTimestamp(timestamp);
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// The payload is the BookMarkInfo's own XML, produced when the packet is written
				// out for sending.
				TopBaseIQ iq = new TopBaseIQ("query", NS + "add") {
					@Override
					public String payloadToXML() {
						return info.payloadToXML();
					}
				};
				iq.setType(IQ.Type.SET);
				// request blocks until the answer or a failure, so the listener is called from the
				// task and never from the caller.
				listener.result(request(iq));
			}
		});
	}

	/**
	 * The listener gets the user's bookmarks, an empty list when they cannot be had.
	 */
	public void getBookMark(final BookMarkListener listener) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Starts empty so the listener still gets a list when not logged in or when the
				// query throws.
				List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
				XMPPConnection conn = IgrsCoreImpl.getIgrs().getConnection();
				if (conn != null && conn.isAuthenticated()) {
					try {
						// The cast relies on the BookMarkProvider that IgrsCoreImpl registers for
						// the get namespace when it is created.
						list = ((GetBookMark) SyncPacketSend.getReply(conn, new GetBookMark())).getBookmarkList();
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
				listener.getBookMark_Result(list);
			}
		});
	}

	public void deleteBookMark(final String id, final IgrsResultListener listener) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				TopBaseIQ iq = new TopBaseIQ("query", NS + "remove") {
					@Override
					public String payloadToXML() {
						// The id is escaped so characters such as < or & cannot break the XML.
						return "<bookmark><id>" + StringUtils.escapeForXML(id) + "</id></bookmark>";
					}
				};
				iq.setType(IQ.Type.SET);
				listener.result(request(iq));
			}
		});
	}
}
