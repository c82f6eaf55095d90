/*
 * Adapter for an expandable device list with two fixed groups, titled from the LAN and WAN device
 * string resources. The children of each group come from a map keyed by those same titles. Child
 * rows show a device's nickname over a background chosen by device type. Group rows show the title
 * and an image that switches with the expanded state. Group and child ids are simply their
 * positions.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.lan.IgrsLanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.beltenor.tcl.client.activity.R;

public class DeviceListAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * Keys must equal the lan_device and wan_device resource strings exactly, or their groups show
	 * no children.
	 */
	Map<String, List<IgrsLanInfo>> playListMap;
	private int child_selected = -1;
	private int group_selected = -1;
	private List<String> title;

	public DeviceListAdapter(Context context, Map<String, List<IgrsLanInfo>> map) {
		this.context = context;
		this.playListMap = map;
		title = new ArrayList<String>();
		// Insertion order fixes group 0 as LAN and group 1 as WAN. getGroupCount therefore always
		// returns 2.
		title.add(context.getResources().getString(R.string.lan_device));
		title.add(context.getResources().getString(R.string.wan_device));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public void setSelectedId(int group_id, int child_id) {
		group_selected = group_id;
		child_selected = child_id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			view = factory.inflate(R.layout.terminal_childitem, null);
		}
		TextView nameView = (TextView) view.findViewById(R.id.devicename);
		// Assumes the group has a list. When the map has no entry, getChildrenCount reports 0, so
		// the list never asks for a child of that group.
		IgrsLanInfo lanInfo = playListMap.get(this.title.get(groupPosition)).get(
				childPosition);

		RelativeLayout rl = (RelativeLayout) view
				.findViewById(R.id.backgroundImage);
		// Device types other than pda and tv show no background, also on a recycled row.
		if (lanInfo.getDeviceType() == IgrsType.DeviceType.pda) {
			rl.setBackgroundResource(R.drawable.pad);
		} else if (lanInfo.getDeviceType() == IgrsType.DeviceType.tv) {
			rl.setBackgroundResource(R.drawable.tv);
		} else {
			rl.setBackgroundResource(0);
		}

		nameView.setText(lanInfo.getNickName());
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing map entry counts as 0 children instead of throwing.
		return playListMap.get(title.get(groupPosition)) == null ? 0
				: playListMap.get(title.get(groupPosition)).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return playListMap.get(this.title.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are only positions, so an item's id changes when items before it are added or
		// removed.
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {

			LayoutInflater factory = LayoutInflater.from(context);
			view = factory.inflate(R.layout.member_listview, null);
		}
		TextView textView = (TextView) view.findViewById(R.id.content_001);
		textView.setText(title.get(groupPosition));
		ImageView image = (ImageView) view.findViewById(R.id.tubiao);
		// The image set, userb or title, comes from the base library's resources, not this app's R
		// class.
		if (isExpanded) {
			image.setBackgroundResource(com.beltenor.base.R.drawable.userb);
		} else {
			image.setBackgroundResource(com.beltenor.base.R.drawable.title);
		}
		return view;
	}

	@Override
	public int getGroupCount() {
		return this.title.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return title.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
