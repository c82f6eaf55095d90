/*
 * Singleton holding the state the list screens share: static data for the left resource tree and
 * the right device list, and per-instance flags for the current source, paging and navigation.
 * Loader threads read pageCount here and write hasNextPage, InterURLManager reads mainActivity,
 * and two stacks of EnrimentContext hold navigation levels. getInstance must be called with the
 * main activity before anything uses mainActivity, the paging views or cleanList.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.android.bookmark.BookMarkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.ui.adapter.ImageAndTitle;
import org.beltenor.tcl.client.ui.util.json.entity.Media;
import org.beltenor.tcl.client.util.SqlUtils;
import org.beltenor.tcl.client.viewer.operator.player.AbsLocation;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.beltenor.tcl.client.viewer.operator.player.ViewLocation;

/**
 * 各显示器共享的列表信息及状态（单例）
 */
public class ShareListCollections {
	/**
	 * Created by the first getInstance call and never replaced.
	 */
	private static ShareListCollections instance;

	/** 主界面 */
	public static Activity mainActivity;
	/** 资源树在屏幕上的位置 */
	public static AbsLocation mAbsLocation;
	/** 终端列表在屏幕上的位置 */
	public static AbsLocation rAbsLocation;
	/**
	 * Group rows of the left tree, with leftChildData holding each group's child items keyed by
	 * group; the right pair does the same for the right list.
	 */
	public static List<ImageAndTitle> leftGroupData = new ArrayList<ImageAndTitle>();
	public static Map<String, List<? extends BasePlayInfo>> leftChildData = new HashMap<String, List<? extends BasePlayInfo>>();
	public static List<ImageAndTitle> rightGroupData = new ArrayList<ImageAndTitle>();
	public static Map<String, List<? extends BasePlayInfo>> rightChildData = new HashMap<String, List<? extends BasePlayInfo>>();
	/** 设备子项的位置，以对象标识为键 */
	public static Map<String, ViewLocation> msv = new HashMap<String, ViewLocation>();
	/** 长按的是左边（资源）还是右边（设备）列表 */
	public static boolean LeftOrRight;
	public static Map<String, BookMarkInfo> bookMap = new HashMap<String, BookMarkInfo>();
	public static int sreenHeight;
	public static int sreenWidth;

	public ResourcesType resourcesType;
	public DeviceTypeKind deviceTypeKind;
	public boolean isInterNet;
	public boolean isDrag;
	public boolean isTurnPage;
	public boolean isChannelFirst;
	public boolean isLocalOrShare;
	public boolean hasNextPage;
	public String labelID;
	public InterDataType interDataType;
	/** 每页条数加一，多取一条以判断是否有下一页 */
	public int pageCount = 11;
	/** 最近一次解析到的影片，以id为键，分集列表从这里取 */
	public Map<String, Media> hsm = new HashMap<String, Media>();
	public AdapterView.OnItemClickListener onItemClickListener;
	public SqlUtils sqlUtils;

	private DisplayType displayType;
	/**
	 * Two separate stacks, returned live by getKindContext and getContext, so callers push and pop
	 * on them directly.
	 */
	private Stack<EnrimentContext> kindContext = new Stack<EnrimentContext>();
	private Stack<EnrimentContext> context = new Stack<EnrimentContext>();
	private String titileShare;
	private String hostName;
	private TextView prvView;
	private TextView nextView;

	private ShareListCollections() {
	}

	/**
	 * 传入null时只取得实例；传入新的主界面时记下它并建立翻页按钮
	 */
	public static synchronized ShareListCollections getInstance(Activity activity) {
		if (instance == null) {
			instance = new ShareListCollections();
		}
		// The paging views are rebuilt only when a different activity arrives, so they always
		// belong to the latest one; null or the same activity keeps them, and before any activity
		// both are null.
		if (activity != null && activity != mainActivity) {
			mainActivity = activity;
			instance.prvView = new TextView(activity);
			instance.prvView.setText(R.string.previous);
			instance.nextView = new TextView(activity);
			instance.nextView.setText(R.string.next);
		}
		return instance;
	}

	public TextView getPrvView() {
		return prvView;
	}

	public TextView getNextView() {
		return nextView;
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	public void setDisplayType(DisplayType displayType) {
		this.displayType = displayType;
	}

	public Stack<EnrimentContext> getKindContext() {
		return kindContext;
	}

	public Stack<EnrimentContext> getContext() {
		return context;
	}

	/**
	 * 清空结果列表的显示
	 */
	public void cleanList() {
		// Needs mainActivity's layout to contain result_list; a null adapter empties the view
		// without touching the shared data.
		ListView list = (ListView) mainActivity.findViewById(R.id.result_list);
		list.setAdapter(null);
	}

	public String getTitileShare() {
		return titileShare;
	}

	public void setTitileShare(String titileShare) {
		this.titileShare = titileShare;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * 非影片条目的图片地址，这些条目用适配器的默认图标
	 */
	public String getAddress_url() {
		return "";
	}
}
