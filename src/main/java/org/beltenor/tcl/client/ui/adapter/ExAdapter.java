/*
 * Adapter for an expandable list whose groups are ImageAndTitle entries and whose children are
 * play-info lists looked up in a map by group title. getChildView picks the icon and text from
 * both the group's position and its title. Group 2, unless it is the favorites group, shows
 * friends with an online-status icon and display names. Group 0 titled LAN and group 1 titled WAN
 * show a device icon, with display names and object ids respectively. Any other group shows only
 * the display name. The child matching setSelectedId gets a highlight background, with a separate
 * drawable when the display metrics are xt. Titles are compared against resources of
 * ShareListCollections.mainActivity, which must be set before rows are drawn.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltenor.base.util.CommonModelUtil;

import java.util.List;
import java.util.Map;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.viewer.operator.DisplayMetricsEnum;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;

/**
 * 可伸缩扩展的List<BR>
 * 
 * 
 */
public class ExAdapter extends BaseExpandableListAdapter {

	Context context;
	List<ImageAndTitle> groupData;
	/**
	 * Keyed by each group's title. A group whose title has no entry shows no children.
	 */
	Map<String, List<? extends BasePlayInfo>> playListMap;
	private int child_selected = -1;
	private int group_selected = -1;
	private static final String C_TEXT1 = "name";
	private static final String C_TEXT2 = "groups";
	private static final String G_TEXT = "g_text";

	public ExAdapter(Context mcontext, List<ImageAndTitle> groupData,
			Map<String, List<? extends BasePlayInfo>> map) {
		context = mcontext;
		this.groupData = groupData;
		this.playListMap = map;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Read on the next redraw of the child rows. The initial value -1 matches no row, so nothing
	 * is highlighted until this is called.
	 */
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
			view = factory.inflate(R.layout.member_childitem, null);
		}

		ImageView friendimg = (ImageView) view.findViewById(R.id.child_image);
		TextView title = (TextView) view.findViewById(R.id.child_text);
		// 更新好友的在线和离线的状态
		if (groupPosition == 2
				&& !groupData
						.get(groupPosition)
						.getTitle()
						.equals(ShareListCollections.mainActivity
								.getResources()
								.getString(R.string.favorite))) {
			ImageAndTitle group = groupData.get(groupPosition);
			List<? extends BasePlayInfo> children = playListMap.get(group.getTitle());

			// Line status is compared as a string. Only "false" gets the friend_play icon, and any
			// other value gets child_image.
			if (children.get(childPosition).isLineStatus().equals("false")) {
				friendimg.setBackgroundResource(R.drawable.friend_play);
			} else {
				friendimg.setBackgroundResource(R.drawable.child_image);
			}
			title.setText(playListMap
					.get(groupData.get(groupPosition).getTitle())
					.get(childPosition).getDisplayName().toString());
		} else if (groupPosition == 0
				&& groupData
						.get(groupPosition)
						.getTitle()
						.equals(ShareListCollections.mainActivity
								.getResources().getString(R.string.lan_device))) {
			if (MainActivity.displayMetricsEnum == DisplayMetricsEnum.xt) {
				friendimg.setBackgroundResource(R.drawable.tvxt);
			} else {
				friendimg.setBackgroundResource(R.drawable.tv);
			}
			title.setText(playListMap
					.get(groupData.get(groupPosition).getTitle())
					.get(childPosition).getDisplayName().toString());

		} else if (groupPosition == 1
				&& groupData
						.get(groupPosition)
						.getTitle()
						.equals(ShareListCollections.mainActivity
								.getResources().getString(R.string.wan_device))) {
			if (MainActivity.displayMetricsEnum == DisplayMetricsEnum.xt) {
				friendimg.setBackgroundResource(R.drawable.tvxt);
			} else {
				friendimg.setBackgroundResource(R.drawable.tv);
			}
			// The WAN group labels its rows with the object id instead of a display name.
			title.setText(playListMap
					.get(groupData.get(groupPosition).getTitle())
					.get(childPosition).getObjectId().toString());
		} else {
			// 去掉图片 以显示标题
			friendimg.setBackgroundDrawable(null);
			String displayName = playListMap.get(groupData.get(groupPosition).getTitle())
					.get(childPosition).getDisplayName();
			// When hasLength rejects the display name, an empty string is shown in its place.
			if (!CommonModelUtil.hasLength(displayName)) {
				displayName = "";
			}
			title.setText(displayName);
		}
		title.setSingleLine(true);

		// Both indexes must match the stored selection. Every other row has its background
		// cleared, so a recycled view loses an old highlight.
		if (group_selected == groupPosition && child_selected == childPosition) {
			if (MainActivity.displayMetricsEnum == DisplayMetricsEnum.xt) {
				view.setBackgroundResource(R.drawable.selectleftxt);
			} else {
				view.setBackgroundResource(R.drawable.selectleft);
			}
		} else {
			view.setBackgroundDrawable(null);
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing map entry counts as 0 children instead of throwing.
		return playListMap.get(groupData.get(groupPosition).getTitle()) == null ? 0
				: playListMap.get(groupData.get(groupPosition).getTitle())
						.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return playListMap.get(groupData.get(groupPosition).getTitle()).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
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

		TextView title = (TextView) view.findViewById(R.id.content_001);
		title.setText(groupData.get(groupPosition).getTitle());
		ImageView image_title = (ImageView) view.findViewById(R.id.ImageView01);
		// The group's resource id is narrowed to int because setImageResource takes an int.
		image_title.setImageResource((int) groupData.get(groupPosition).getResId());
		ImageView image = (ImageView) view.findViewById(R.id.tubiao);
		if (isExpanded) {
			image.setBackgroundResource(com.beltenor.base.R.drawable.userb);
		} else {
			image.setBackgroundResource(com.beltenor.base.R.drawable.title);
		}

		return view;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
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
