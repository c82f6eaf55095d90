/*
 * Shows the title and type of a local media item passed in by intent and lets the user either play
 * it on this device or send it to another device on the LAN. onCreate fetches the connect and LAN
 * services from the IgrsBaseProxyManager singleton; if that throws RemoteException they stay null,
 * init still builds the transfer manager with them and skips loading the friend list. init fills
 * lanFriends from the LAN service, removes this device from it, and backs the ListView with that
 * same list, so list positions index lanFriends directly. The play button builds a JSON string for
 * IPlayer, and a list tap builds a condition map for TransmissionMultiMediaManager.
 * setLayoutPosition then sizes the panels from the screen metrics.
 */
package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.util.IgrsType.DeviceType;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.player.IPlayer;
import org.beltenor.tcl.client.player.LocalPlayer;
import org.beltenor.tcl.client.player.PlayerImpl;
import org.beltenor.tcl.client.ui.adapter.TermialAdapter;
import org.beltenor.tcl.client.viewer.extent.elect.TransmissionMultiMediaManager;

public class LocalPlayerActivity extends Activity {

	private IProviderExporterService iProviderExporterService;
	private IgrsBaseExporterLanService igrsBaseExporterLanService;
	private IgrsBaseProxyManager igrsBaseProxyManager;
	private List<IgrsLanInfo> lanFriends;
	private ListView listView;
	private TermialAdapter termialAdapter;
	private String url,title;
	private TextView moviePlay,desc,movie_post;
	private FileType fileType;
	private IPlayer iPlayer;
	private Resources resources;
	private IgrsLanInfo localDevice;
	private boolean serverConnecting = false;
	private boolean lanNetworkConnect = false;
	private boolean internetConnect = false;
	private TransmissionMultiMediaManager transmissionMultiMediaManager;
	private Handler notifyHandler;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		igrsBaseProxyManager=IgrsBaseProxyManager.getInstance();
		try {
			iProviderExporterService = igrsBaseProxyManager.getConnectService();
			igrsBaseExporterLanService=igrsBaseProxyManager.getLanNetWorkService();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.localdetail);
		// Must run after setContentView because init looks up views in that layout.
		init();
		setLayoutPosition();
	}

	private void init() {
		iPlayer = new PlayerImpl(this);
		notifyHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				int code=msg.arg1;
			}
		};
		
		// Receives notifyHandler as its callback target and the service references obtained in
		// onCreate.
		transmissionMultiMediaManager=new TransmissionMultiMediaManager(this,iProviderExporterService,igrsBaseExporterLanService,notifyHandler);
		lanFriends = new ArrayList<IgrsLanInfo>();
		try {
			if(igrsBaseExporterLanService!=null) {
				// The local device info is needed by removeSelf; when the LAN service is null,
				// localDevice stays null and the list stays empty.
				lanFriends.addAll(igrsBaseExporterLanService.getFriendsList());
				localDevice=igrsBaseExporterLanService.getLocalLanInfo();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		listView = (ListView) findViewById(R.id.deviceList);
		movie_post = (TextView) findViewById(R.id.moviePic);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		String fileTypeName = getIntent().getStringExtra("fileType");
		moviePlay = (TextView) findViewById(R.id.moviePlay);
		moviePlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only video and music are handled; for any other type the click does nothing.
				// fileType is read at click time, so its assignment further down still takes
				// effect.
				if(fileType==FileType.video) {
					StringBuffer sb = new StringBuffer();
					sb.append("{");
					sb.append("\"playurl\":\"" + LocalPlayer.escape(url)+"\",");
					sb.append("\"title\":\"" + LocalPlayer.escape(title) + "\",");
					// The JSON is assembled by hand: url and title pass through LocalPlayer.escape
					// before going inside quotes, and filesize and offset are always the string
					// "0", giving {"playurl":"...","title":"...","filesize":"0","offset":"0"}.
					sb.append("\"filesize\":\"0\",");
					sb.append("\"offset\":\"0\"");
					sb.append("}");
					iPlayer.videoPlayer(sb.toString());
				}else 	if(fileType==FileType.music) {
					StringBuffer sb = new StringBuffer();
					sb.append("{");
					sb.append("\"playurl\":\"" + LocalPlayer.escape(url)+"\",");
					sb.append("\"title\":\"" + LocalPlayer.escape(title) + "\",");
					sb.append("\"filesize\":\"0\",");
					sb.append("\"offset\":\"0\"");
					sb.append("}");
					iPlayer.musicPlayer(sb.toString());
				}
			}
		});
		// The "fileType" extra must be exactly the name of a FileType constant; Enum.valueOf
		// throws IllegalArgumentException for any other name and NullPointerException when the
		// extra is absent.
		fileType = Enum.valueOf(FileType.class, fileTypeName);
		resources=this.getResources();
		String desc=resources.getString(R.string.title)+": "+title+"\n\n"+resources.getString(R.string.kind)+
				": "+fileTypeName;
		movie_post.setText(desc);
		// Runs before the adapter is attached so the list never shows this device.
		removeSelf();
		ListAdapter listAdapter = new ListAdapter();
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because the adapter reads the same lanFriends list, so the position maps
				// straight to the tapped entry.
				IgrsLanInfo igrsLanInfo = lanFriends.get(position);
				MainActivity.deviceid=igrsLanInfo.getServiceName();
				try {
					// The services are fetched again on every tap and stored back in the fields.
					iProviderExporterService=igrsBaseProxyManager.getConnectService();
					igrsBaseExporterLanService=igrsBaseProxyManager.getLanNetWorkService();
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
			// Keys sent to the target: title, a fixed imgurl of "igrs", cid set to the FileType
			// constant name such as "video", and gid carrying the local url; the target's device
			// type goes along with them.
			Map<String, String> condtions=new HashMap<String, String>();
			condtions.put("title", title);
			condtions.put("imgurl", "igrs");
			condtions.put("cid", fileType.name());
			
			condtions.put("gid", url);
				transmissionMultiMediaManager.sendLanResourceToLanFriends(fileType, igrsLanInfo.getDeviceType(), condtions);
				
			}
		});
	}
	
	
	private void removeSelf() {
		// Iterator.remove is used because removing through the list during iteration would throw
		// ConcurrentModificationException.
		for(Iterator<IgrsLanInfo> it = lanFriends.iterator(); it.hasNext();) {
			IgrsLanInfo il = it.next();
			// Only pda and tv entries are compared. With no local device info the name is compared
			// against "", so only entries with an empty service name are dropped.
			if(il.getDeviceType()==DeviceType.pda||il.getDeviceType()==DeviceType.tv) {
				if(il.getServiceName().equals(localDevice==null ? "" : localDevice.getServiceName())) {
					it.remove();
				}
			}
		}
   }

	class ListAdapter extends BaseAdapter {
		

		public int getCount() {
			return lanFriends.size();
		}

		public Object getItem(int position) {
			
			return lanFriends.get(position);
		}

		public long getItemId(int position) {
			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row is reused rather than inflated again.
			if(convertView==null) {
				view = LayoutInflater.from(LocalPlayerActivity.this).inflate(R.layout.terminal_childitem, null);
			}else {
				view=convertView;
			}
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.backgroundImage);
			TextView tv = (TextView)view.findViewById(R.id.devicename);
			IgrsLanInfo igrsLanInfo = lanFriends.get(position);
			DeviceType deviceType = igrsLanInfo.getDeviceType();
			if(deviceType ==DeviceType.pda) {
				rl.setBackgroundResource(R.drawable.pad);
			}else {
				// Resource 0 clears the background, so a recycled row that previously showed the
				// pda image does not keep it.
				rl.setBackgroundResource(0);
			}
			tv.setText(igrsLanInfo.getServiceName());
			return view;
		}
		
	}
    /**
     * 根据屏幕宽高设置图片、详情和圆角布局的尺寸。
     */
	private void setLayoutPosition() {
		RelativeLayout pic_layout = (RelativeLayout) findViewById(R.id.picLayout);
		RelativeLayout desc_layout = (RelativeLayout) findViewById(R.id.detailLayout);
		RelativeLayout corners_layout = (RelativeLayout) findViewById(R.id.corners_layout);
		int m_ScreenWidth;
		int m_ScreenHeight;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		m_ScreenWidth = dm.widthPixels;
		m_ScreenHeight = dm.heightPixels;
		// 圆角布局高度为屏幕高度的50%
		ViewGroup.LayoutParams corner_params = corners_layout.getLayoutParams();
		corner_params.height = m_ScreenHeight * 50 / 100;
		corners_layout.setLayoutParams(corner_params);

		// For a 1280x720 screen this gives a 360-pixel-high corner panel, a 640x504 picture panel
		// and a 640x720 detail panel.
		ViewGroup.LayoutParams pic_params = pic_layout.getLayoutParams();
		pic_params.width = m_ScreenWidth / 2;
		pic_params.height = 7 * m_ScreenHeight / 10;
		pic_layout.setLayoutParams(pic_params);

		ViewGroup.LayoutParams desc_params = desc_layout.getLayoutParams();
		desc_params.width = m_ScreenWidth / 2;
		desc_params.height = m_ScreenHeight;
		desc_layout.setLayoutParams(desc_params);

	}
}
