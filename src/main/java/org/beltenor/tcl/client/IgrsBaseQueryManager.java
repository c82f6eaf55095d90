/*
 * Receives queries pushed by the remote service through a Binder callback, which the proxy manager
 * registers, and routes them by namespace to registered handlers. User-change queries are parsed
 * into beans and queued, and each user-change handler then gets a FRESH_USER_RELOGIN message;
 * consumers call readCurrenUser to take the beans oldest first. Subscription queries are parsed
 * and each subscription handler gets NOTIFY_USER_SUB with from, packetID and status in a Bundle.
 * Queries of type 3 are only logged field by field.
 */
package org.beltenor.tcl.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.subFriends.SubRelationshipBean;
import com.beltenor.base.providers.user.UserJoinOptionBean;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IgrsBaseQueryManager         
{

	private static IgrsBaseQueryManager instance;
	private static final String TAG = "IgrsBaseQueryManager";

	public IgrsBaseIgrsQueryCallback igrsBaseIgrsQueryCallback = new IgrsBaseIgrsQueryCallback.Stub() {

		@Override
		public void processIgrsQuery(IgrsBaseQuery igrsBaseQuery) throws RemoteException 
		{
			//收到服务器端错误类型的消息
			if (igrsBaseQuery.type == 3) 
			{
				Log.e(TAG, "Incoming IgrsBaseQuery of type ERROR.");
				Log.e(TAG, "Element: " + igrsBaseQuery.element);
				Log.e(TAG, "From: " + igrsBaseQuery.from);
				Log.e(TAG, "Namespace: " + igrsBaseQuery.namespace);
				Log.e(TAG, "PacketID: " + igrsBaseQuery.packetID);
				Log.e(TAG, "Payload: " + igrsBaseQuery.payload);
				Log.e(TAG, "To: " + igrsBaseQuery.to);
				Log.e(TAG, "Token: " + igrsBaseQuery.token);
			} 
			else

			{
				// The query is turned back into an IQ and serialized to XML so that the bean
				// parsers can read it from a namespace-aware pull parser. If creating the parser
				// fails, xpp stays null; the exception from the bean's fromXML is then caught and
				// printed.
				IQImpl iq = new IQImpl();
				iq.fromXMPPIQ(igrsBaseQuery);
				
				XmlPullParserFactory factory;
				XmlPullParser xpp = null;
				try {
					factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iq.toXML()));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}

				if (igrsBaseQuery.namespace.equals("http://www.beltenor.org/spec2.0/basic#userChange")) {
					UserJoinOptionBean userBean = new UserJoinOptionBean();
					try {
						userBean.fromXML(xpp);
						// The bean is queued before any handler is notified, so a handler that
						// calls readCurrenUser on its message finds it waiting.
						changCurrentBeanList.add(userBean);
						for (int i = 0; i < changCurrentHanderList.size(); i++) {
							Message msg = new Message();
							msg.what = Const.FRESH_USER_RELOGIN;
							changCurrentHanderList.get(i).sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (igrsBaseQuery.namespace.equals("http://www.beltenor.org/spec2.0/basic#SUBSRIBE")) {
					SubRelationshipBean subRelationshipBean = new SubRelationshipBean();
					try {
						subRelationshipBean.fromXML(xpp);
						// Each handler gets its own Message and Bundle, because a Message cannot
						// be sent twice.
						for (Handler handler : userSubHanderList) {

							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("from", subRelationshipBean.getFrom());
							bundle.putString("packetID", subRelationshipBean.packetID);
							bundle.putString("status", subRelationshipBean.getStatus());
							msg.setData(bundle);
							msg.what = Const.NOTIFY_USER_SUB;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("http://www.beltenor.org/spec2.0/basic#bookmark#get".equalsIgnoreCase(igrsBaseQuery.namespace)) {

				}
				Log.e(TAG, "The incoming IgrsBaseQuery matched nothing");
			}

		}

	};

	private ArrayList<Handler> changCurrentHanderList = new ArrayList<Handler>();

	// Filled on the binder thread, read and drained on the UI thread.
	private List<UserJoinOptionBean> changCurrentBeanList = Collections.synchronizedList(new ArrayList<UserJoinOptionBean>());

	// 订阅关系的结果通知
	private ArrayList<Handler> userSubHanderList = new ArrayList<Handler>();

	/**
	 * Creates the shared instance on the first call; the proxy manager's constructor obtains it
	 * here.
	 */
	public static IgrsBaseQueryManager getInstance() 
	{
		if (instance == null) {
			instance = new IgrsBaseQueryManager();
		}
		return instance;
	}

	private IgrsBaseQueryManager() 
	{

	}

	/**
	 * Queued user-change beans are discarded along with both handler lists.
	 */
	public void clearAll() 
	{

		changCurrentHanderList.clear();
		changCurrentBeanList.clear();
		userSubHanderList.clear();
	}

	
	private IgrsBaseQuery toXMPPIQ(IQ iq) 
	{
		IgrsBaseQuery xiq = null;
		IQ.Type typeFrom = iq.getType();
		if (IQ.Type.SET == typeFrom)
		{}
		else if (IQ.Type.GET == typeFrom) 
		{}
		else if (IQ.Type.ERROR == typeFrom) 
		{}
		else{
			if (IQ.Type.RESULT == typeFrom) 
			{}
		}
		return xiq;
	}

	/**
	 * Replays pending changes to a late registrant: with two beans still queued, the new handler
	 * receives two FRESH_USER_RELOGIN messages. The messages carry no bean, so the receiver must
	 * call readCurrenUser to get each one.
	 */
	public void registerCurrentUserTargetNotifyHandler(Handler h) 
	{
		changCurrentHanderList.add(h);
		if (changCurrentBeanList.size() > 0) 
		{
			for (int i = 0; i < changCurrentBeanList.size(); i++) 
			{
				Message msg = new Message();
				msg.what = Const.FRESH_USER_RELOGIN;
				h.sendMessage(msg);
			}
		}
	}

	/**
	 * Unlike the user-change list, no past subscription events are replayed to a new handler.
	 */
	public void registerSubFriendsListNotifyHandler(Handler h) 
	{
		userSubHanderList.add(h);
	}

	/**
	 * Removes and returns the oldest queued bean, or returns null when the queue is empty.
	 */
	public UserJoinOptionBean readCurrenUser() 
	{
		UserJoinOptionBean currenJoinBeans = null;
		if (changCurrentBeanList.size() > 0) 
		{
			currenJoinBeans = changCurrentBeanList.get(0);
			changCurrentBeanList.remove(0);

		}
		return currenJoinBeans;
	}
}
