/*
 * Drives a two-level expandable list: each group is an ImageAndTitle, and its children are the
 * player entries that playListMap holds under the group's title. Child rows show a name and, for
 * devices, a pad or tv background. While drawing device children of groups 0 and 1, it also stores
 * an estimated window position for each in ShareListCollections.msv under the child's object id.
 * Group 1 positions build on firstGroupBottom, which only group 0 drawing sets, so they depend on
 * group 0 having been drawn first.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.android.util.IgrsType;

import java.util.List;
import java.util.Map;

import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.util.ClientModelUtil;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.beltenor.tcl.client.viewer.operator.player.DevicePlayerInfo;
import org.beltenor.tcl.client.viewer.operator.player.FriendsPlayerInfo;
import org.beltenor.tcl.client.viewer.operator.player.ViewLocation;

public class TermialAdapter extends BaseExpandableListAdapter {
	Context context;

	/*
	 * 第一层元素(或组)
	 */
	List<ImageAndTitle> groupData;

	/*
	 * 第二次层元素(或组)
	 */
	Map<String, List<? extends BasePlayInfo>> playListMap;
	private int child_selected = -1;
	private int group_selected = -1;
	// 第一组最后一个子项的下边界，供第二组定位使用
	private int firstGroupBottom = 0;
	/**
	 * Read only for its first visible position, which offsets the group 0 row estimate.
	 */
	private ExpandableListView lv;
	/**
	 * 构造函数
	 * 
	 * @param mcontext
	 * @param groupData
	 * @param playListMap
	 * @param lv
	 */
	public TermialAdapter(Context mcontext,
			List<ImageAndTitle> groupData,
			Map<String, List<? extends BasePlayInfo>> playListMap,
			ExpandableListView lv) {
		this.context = mcontext;
		this.groupData = groupData;
		this.playListMap = playListMap;
		this.lv = lv;
	}

	public void setSelectedId(int groupPosition, int childPosition) {
		group_selected = groupPosition;
		child_selected = childPosition;

	}

	private static final String C_TEXT1 = "name";
	private static final String C_TEXT2 = "groups";
	private static final String G_TEXT = "g_text";

	/*
	 * 获取第一层的View
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.member_listview, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.content_001);
		/** 获取title项值并支持更换 */
		title.setText(groupData.get(groupPosition).getTitle());
		ImageView image_title = (ImageView) convertView
				.findViewById(R.id.ImageView01);

		/** 获取照片项值并分类设置显示图片 */
		image_title.setImageResource((int) groupData.get(groupPosition)
				.getResId());
		ImageView image = (ImageView) convertView.findViewById(R.id.tubiao);

		// The indicator background switches between two drawables with the expanded state, so a
		// recycled header gets it reset each time.
		if (isExpanded)// ture is Expanded or false is not isExpanded
		{
			image.setBackgroundResource(com.beltenor.base.R.drawable.userb);
		} else {
			image.setBackgroundResource(com.beltenor.base.R.drawable.title);
		}
		return convertView;
	}

	/** 获取组ID */
	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are simply their positions.
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	/** 获取组中元素个数 **/
	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	/*
	 * 获取第二层的View
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.terminal_childitem, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.devicename);
		// 子节点名称
		BasePlayInfo bpi = playListMap.get(groupData.get(groupPosition).getTitle())
				.get(childPosition);
		String displayName = bpi.getDisplayName();
		// The object id serves both as the msv key and as the fallback title.
		String id = bpi.getObjectId();

		DevicePlayerInfo dp = null;
		RelativeLayout rchildlayout = null;
		// A recycled row may still show the tv or pad image of the device it showed before.
		convertView.findViewById(R.id.backgroundImage).setBackgroundResource(0);
		// dp and rchildlayout stay null for any other entry type, and both position blocks below
		// check for DevicePlayerInfo before using them.
		if (bpi instanceof DevicePlayerInfo) {
			dp = (DevicePlayerInfo) bpi;
			// 子节点后面图片
			RelativeLayout rl = (RelativeLayout) convertView
					.findViewById(R.id.backgroundImage);
			rchildlayout = (RelativeLayout) convertView
			.findViewById(R.id.childlayout);
			// A device type other than pda or tv keeps the cleared background from above.
			if (dp.getDeviceType() == IgrsType.DeviceType.pda) {
				rl.setBackgroundResource(R.drawable.pad);
			} else if (dp.getDeviceType() == IgrsType.DeviceType.tv) {
				rl.setBackgroundResource(R.drawable.tv);
			}
			// Falls back to the object id when hasLength rejects the display name.
			title.setText(ClientModelUtil.hasLength(displayName) ? displayName : id);
		} else if (bpi instanceof FriendsPlayerInfo) {
			title.setText(bpi.getObjectId());
		}

		int[] lo = new int[2];
		convertView.getLocationInWindow(lo);

		// 记录设备子项在窗口中的位置
		if (groupPosition == 0 && bpi instanceof DevicePlayerInfo) {
			ViewLocation vl = new ViewLocation();
			vl.setDeviceType(dp.getDeviceType());
			vl.setGroupPosition(groupPosition);
			vl.setChildPosition(childPosition);
			vl.setX(ShareListCollections.rAbsLocation.getX() - 200);
			vl.setY(ShareListCollections.rAbsLocation.getY()
					+ (childPosition - lv.getFirstVisiblePosition())
					* 170);
			// Despite the setter name, this holds the row's bottom edge, one 170-pixel row below
			// Y, and group 1 uses it as its starting point.
			vl.setHeight(vl.getY() + 170);
			vl.setRelativeLayout(rchildlayout);
			firstGroupBottom = vl.getHeight();
			ShareListCollections.msv.put(id, vl);
		} else if (groupPosition == 1 && bpi instanceof DevicePlayerInfo) {

			int h=50;
			int lp[] = new int[2];
			// While the list lays out its first rows, fewer than two rows are attached yet.
			if (parent.getChildAt(1) != null) {
				parent.getChildAt(1).getLocationInWindow(lp);
			}
			ViewLocation vl = new ViewLocation();
			vl.setDeviceType(dp.getDeviceType());
			vl.setGroupPosition(groupPosition);
			vl.setChildPosition(childPosition);
			vl.setX(ShareListCollections.rAbsLocation.getX() - 200);
			vl.setRelativeLayout(rchildlayout);
			// Continues below group 0: with firstGroupBottom 810 and child 1, Y is 980.
			int y = firstGroupBottom + childPosition * 170;
			// Only when firstGroupBottom is still 0 and this is the first child does Y fall back to 50
			// pixels below the base position.
			if(y==0) {
				y = ShareListCollections.rAbsLocation.getY()+h;
			}
			
			vl.setY(y);
			vl.setHeight(vl.getY() + 170);
			ShareListCollections.msv.put(id, vl);
		}

		return convertView;
	}

	/** 获取子View中的数据ID **/
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/** 获取与给定分组关联的数据 **/
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same lookup as getChildView, returning the BasePlayInfo at that position.
		return playListMap.get(groupData.get(groupPosition).getTitle()).get(
				childPosition);
	}

	/** 获取指定父View下的子View个数 **/
	@Override
	public int getChildrenCount(int groupPosition) {
		// A title missing from the map gives an empty group instead of a NullPointerException.
		return playListMap.get(groupData.get(groupPosition).getTitle())==null ? 
				0:playListMap.get(groupData.get(groupPosition).getTitle()).size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/** 设置选定的子列表状态 **/
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
