/*
 * Wraps a remote provider service behind a process-wide singleton and reports connection progress
 * to caller handlers. connectToIgrsBaseService binds through the independent service controller,
 * which calls back onServiceConnected. That callback stores the service, registers the user-change
 * query callback once, and posts the bind result to the caller's handler. A later connect call on
 * a bound but unconnected service asks it to connect with mConnectMessenger, whose handler
 * notifies every registered result handler once the service reports connected. Queries and
 * presences go to the service along with this manager's ack and result messengers.
 */
package org.beltenor.tcl.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseConnectListener;
import com.beltenor.base.IndependecServiceController;
import com.beltenor.base.beans.LanDevicesDiscoverBean;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.ArrayList;

public class IgrsBaseProxyManager implements IgrsBaseConnectListener 
{
	private String TAG = "IgrsBaseProxyManager";
	private IndependecServiceController independecServiceController;
	private static IgrsBaseProxyManager instance = null;
	private IProviderExporterService igrsBasePService;

	private String nickname;
	private String igrsBaseJid;

	private IgrsBaseQueryManager igrsBaseQueryManager;
	/**
	 * Runs when the remote service replies through mConnectMessenger and ignores the message
	 * contents. It checks the connection again, caches the username as the JID, then sends an
	 * empty message with what 0 to each registered handler; if the service is still not connected,
	 * nothing is sent.
	 */
	private Handler igrsBaseProxyResultConnectHandler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			try 
			{
				if ((null != igrsBasePService) && igrsBasePService.isConnected()) 
				{
					igrsBaseJid = igrsBasePService.getUsername();
					for (int i = 0; i < igrsBaseProxyResultConnectHandlers.size(); i++) 
					{
						igrsBaseProxyResultConnectHandlers.get(i).sendEmptyMessage(0);
					}

				}
			} catch (RemoteException e) 
			{
				Log.e(TAG, "connect result failed: " + e.getMessage());
			}

		}

	};

	private Messenger mConnectMessenger;
	/**
	 * Ack and result replies from the remote service arrive at these two handlers and are dropped.
	 */
	private Handler sendIgrsBaseQueryAckHandler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{

		}

	};
	private Handler sendIgrsBaseQueryResHandler = new Handler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{

		}

	};
	private Messenger sendIgrsBaseQueryAckMessenger = new Messenger(sendIgrsBaseQueryAckHandler);
	private Messenger sendIgrsBaseQueryResMessenger = new Messenger(sendIgrsBaseQueryResHandler);
	/**
	 * Filled by registerIgrsProxyResultConnectHandler and emptied by disconnect; each entry is
	 * notified after a successful connect.
	 */
	private ArrayList<Handler> igrsBaseProxyResultConnectHandlers = new ArrayList<Handler>();
	private Handler serviConnecthandler;
	/**
	 * Set once the user-change callback is registered and never reset here, so the callback is
	 * registered at most once per manager even across rebinds.
	 */
	private boolean extensionRegistered;

	private IgrsBaseProxyManager() 
	{
		extensionRegistered = false;
		igrsBaseQueryManager = IgrsBaseQueryManager.getInstance();
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static IgrsBaseProxyManager getInstance() 
	{
		if (instance == null) 
		{
			synchronized (IgrsBaseProxyManager.class) 
			{
				if (instance == null)
					instance = new IgrsBaseProxyManager();
			}
		}
		return instance;
	}

	/**
	 * The first call, with no service held, binds and keeps serviConnecthandler for
	 * onServiceConnected. Later calls ask a held but unconnected service to connect and do nothing
	 * if it is already connected; the handler argument is stored only on the first path.
	 */
	public void connectToIgrsBaseService(Context ctx, Handler serviConnecthandler) throws RemoteException 
	{      
		if (igrsBasePService == null) 
		{
			independecServiceController = IndependecServiceController.get();
			mConnectMessenger = new Messenger(igrsBaseProxyResultConnectHandler);
			this.serviConnecthandler = serviConnecthandler;
			independecServiceController.connectService(ctx, this);

		} 
		else if (!igrsBasePService.isConnected()) 
		{
			connectIgrsBaseService();
		}
	}

	/**
	 * Unbinds only when a controller exists and reports a successful bind, so calling this before
	 * connecting does nothing.
	 */
	public void unBindOndestry(Context ctx) 
	{
		if ((null != independecServiceController) && (independecServiceController.isBindSucess())) 
		{
			independecServiceController.unbindService(ctx);
		}
	}

	/**
	 * Drops the handlers and the service reference without unbinding, so the next
	 * connectToIgrsBaseService takes the bind path again.
	 */
	public void disconnect(Context ctx) throws RemoteException 
	{
		igrsBaseProxyResultConnectHandlers.clear();
		igrsBasePService = null;
	}

	private void registerHisenseExtensions() throws RemoteException 
	{

		if (!extensionRegistered) 
		{
			// 用户信息订阅
			igrsBasePService.registerIgrsBaseQueryCallback(igrsBaseQueryManager.igrsBaseIgrsQueryCallback, "user", "http://www.beltenor.org/spec2.0/basic#userChange");

			extensionRegistered = true;
		}

	}

	// 服务连接成功
	@Override
	public void onServiceConnected() 
	{

		Log.i(TAG, "Connection to igrsBase Remote proxy Service established.");
		igrsBasePService = independecServiceController.getIgrsBaseService();
		Message msg = new Message();
		if (null != igrsBasePService) 
		{
			msg.arg1 = 1;
			msg.arg2 = 20;// 其中20 表示已经连接成功
		} 
		else 
		{
			msg.arg1 = 1;
			msg.arg2 = 10;// 其中10表示连接失败
		}
		try 
		{
			// A RemoteException during registration is only printed; the caller still receives the
			// success message.
			if (null != igrsBasePService)
				registerHisenseExtensions();

		} catch (RemoteException e) 
		{
			e.printStackTrace();
		}
		// serviConnecthandler is set in connectToIgrsBaseService, the only place this listener is
		// handed to the controller.
		serviConnecthandler.sendMessage(msg);

	}

	private void connectIgrsBaseService() 
	{
		try 
		{
			// The connect reply comes back to igrsBaseProxyResultConnectHandler through this
			// messenger.
			igrsBasePService.connect(mConnectMessenger);

		} catch (RemoteException e) 
		{
			Log.e(TAG, "igrsBase proxy Remote Service couldn't connect to igrsBase Server");
		}
	}

	@Override
	public void onServiceDisconnected() 
	{
		Log.e(TAG, "Connection to igrsBase Remote  Proxy Service broken.");
	}

	public IgrsBaseExporterLanService getLanNetWorkService() throws RemoteException 
	{
		return igrsBasePService.getLanService();
	}

	/**
	 * Throws a RemoteException with no message before binding or after disconnect, so callers
	 * handle a missing service the same way as a remote failure.
	 */
	public IProviderExporterService getConnectService() throws RemoteException 
	{
		if (null == igrsBasePService) 
		{
			throw new RemoteException();
		}
		return igrsBasePService;
	}
	
	/**
	 * 配置服务之后的设置
	 * @param service
	 * 			IgrsService
	 * @return
	 * @throws RemoteException
	 */
	public IProviderExporterService setConfConnectService(IProviderExporterService service)throws RemoteException{
		// Replaces the held service directly, skipping the bind path and extension registration.
		igrsBasePService = service;
		return igrsBasePService;
	}

	public void sendIgrsBaseQuery(IgrsBaseQuery igrsBasicBean) 
	{
		if (igrsBasicBean != null)
		{
			try 
			{
				// A RemoteException is only logged along with the query payload; the caller is not
				// told.
				igrsBasePService.sendIgrsBaseQuery(sendIgrsBaseQueryAckMessenger, sendIgrsBaseQueryResMessenger, 0, igrsBasicBean);

			} catch (RemoteException e) 
			{
				Log.e(TAG, "ERROR while sending IgrsBaseQuery : " + igrsBasicBean.payload);
			}

		}
	}

	public void sendIgrsBasePresence(IgrsBasePresence igrsBasicPresenceBean) 
	{
		if (igrsBasicPresenceBean != null) 
		{

			try 
			{
				igrsBasePService.sendPresence(sendIgrsBaseQueryAckMessenger, 0, igrsBasicPresenceBean);
			} catch (RemoteException e) 
			{
				Log.e(TAG, "ERROR while sending igrsBasicPresenceBean : " + igrsBasicPresenceBean.toString());
			}

		}

	}

	public String getNickname() 
	{
		return nickname;
	}

	public void setNickname(String nick) 
	{
		this.nickname = nick;
	}

	/**
	 * Returns false both when no service is held and when the remote check fails.
	 */
	public boolean isConnected() 
	{
		boolean ret = false;
		if (igrsBasePService == null) 
		{
			ret = false;

		} 
		else 
		{
			try 
			{
				 ret = igrsBasePService.isConnected();
			} catch (RemoteException e) 
			{
				Log.e(TAG, "isConnected failed: " + e.getMessage());
			}
		}
		return ret;
	}

	public void registerIgrsProxyResultConnectHandler(Handler h) 
	{
		igrsBaseProxyResultConnectHandlers.add(h);

	}

	public void unregisterIgrsProxyResultConnectHandler(Handler h) 
	{
		// Removes only the first matching entry, so a handler registered twice is still notified
		// once after one unregister.
		igrsBaseProxyResultConnectHandlers.remove(h);
	}

	/**
	 * 发送刷新子设备请求
	 */
	public void sentNetLanDeivesRefresh(LanDevicesDiscoverBean lanDevicesDiscoverBean)
     {
		// Builds the query from the bean's XML payload, namespace and child element with type 0.
		// The send is skipped silently when no service is held, and the ack messenger is used for
		// both reply roles.
		IgrsBaseQuery igrsBaseQuery = new IgrsBaseQuery();
		igrsBaseQuery.payload = lanDevicesDiscoverBean.payloadToXML();
		igrsBaseQuery.namespace = lanDevicesDiscoverBean.getNamespace();
		igrsBaseQuery.element = lanDevicesDiscoverBean.getChildElement();
		igrsBaseQuery.type = 0;
		try 
		{
			if (null != igrsBasePService)
				igrsBasePService.sendIgrsBaseQuery(sendIgrsBaseQueryAckMessenger, sendIgrsBaseQueryAckMessenger, 0, igrsBaseQuery);
		} catch (RemoteException e) 
		{
			e.printStackTrace();
		}
	}
}
