/*
 * Turns a list of LAN service entries into display names read from SharedPreferences, keyed by
 * each service name and falling back to that name when no entry is stored.
 */
package org.beltenor.tcl.client.viewer.extent;

import android.content.SharedPreferences;
import android.os.Message;

import com.beltenor.base.lan.IgrsLanInfo;

import java.util.ArrayList;
import java.util.List;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.viewer.ForegroundViewer;
import org.beltenor.tcl.client.viewer.HandlerType;

public class SearchLanListViewer extends ForegroundViewer {

	public SearchLanListViewer(MainActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void putHandlerAction(Message message, HandlerType handlerType, ViwerContext viwerContext) {

	}

	@Override
	public void init() {

	}

	private void initHandlerList() {

	}

	/**
	 * One name per entry in input order, duplicates included; an empty input list gives an empty
	 * result.
	 */
	public List<String> getListName(SharedPreferences sf, List<IgrsLanInfo> mSerList) {
		List<String> list = new ArrayList<String>();
		for (IgrsLanInfo info : mSerList) {
			String name = sf.getString(info.getServiceName(), info.getServiceName());
			list.add(name);
		}
		return list;
	}

	@Override
	public void release() {

	}

}
