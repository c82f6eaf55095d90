package org.beltenor.tcl.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;
import android.widget.ExpandableListView;

import com.beltenor.base.lan.IgrsLanInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.ui.adapter.DeviceListAdapter;

/**
 * 设备列表：局域网中发现的设备
 */
public class DeviceListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_list);

		Map<String, List<IgrsLanInfo>> map = new HashMap<String, List<IgrsLanInfo>>();
		try {
			map.put(getResources().getString(R.string.lan_device), IgrsBaseProxyManager
					.getInstance().getLanNetWorkService().getFriendsList());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		ExpandableListView deviceList = (ExpandableListView) findViewById(R.id.device_list);
		deviceList.setAdapter(new DeviceListAdapter(this, map));
	}
}
