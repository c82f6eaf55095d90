/*
 * Singleton that holds the local sharing state: setShare starts IgrsHttpServer on a directory and
 * records its port and root. The listing methods then build ResourceInfo entries either from
 * MediaStore rows whose path lies under that root or from a plain directory listing. Each entry
 * gets an http URL made of the host address, the stored port and the path relative to the root.
 * Every listing depends on setShareResult being IGRS_RET_OK and shareRoot being set, so setShare
 * must succeed first and removeShare turns the listings off again.
 */
package com.beltenor.base.android.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.util.CommonModelUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IgrsResourceManager {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built instance.
	 */
	private volatile static IgrsResourceManager igrsResourceManager = null;
	private static boolean DEBUG = Config.getKey("igrslan.debug").trim().equals("true");
	private static String TAG = null;
	/* 文件操作结果 */
	private int setShareResult = IgrsRet.IGRS_RET_FAIL;
	/* 共享的根目录 */
	private String shareRoot = null;
	/* 上一次共享的根目录 */
	private String previousShareRoot = null;
	/* 共享的文件列表 */
	private List<ResourceInfo> sharedFilesList = new ArrayList<ResourceInfo>();
	/* 端口 */
	private static int httpServerPort;
	/* 上下文 */
	private Context context;
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static IgrsResourceManager getInstance() {
		if (igrsResourceManager == null) {
			synchronized (IgrsResourceManager.class) {
				if (igrsResourceManager == null) {
					igrsResourceManager = new IgrsResourceManager();
				}
			}
		}
		return igrsResourceManager;
	}

	private IgrsResourceManager() {
		TAG = this.getClass().getSimpleName();
	}

	/**
	 * 
	 * @Description 开启分享目录
	 * 
	 * @param context
	 * @param dir
	 * @return
	 */
	public int setShare(Context context, String dir) {
		// Presetting the error code means a null context, or a path that is missing or not a
		// directory, returns IGRS_RET_ERR_PARAM. It also keeps every listing method empty, since
		// they require IGRS_RET_OK.
		setShareResult = IgrsRet.IGRS_RET_ERR_PARAM;
		File f = new File(dir);
		if (context != null && f.exists() && f.isDirectory()) {
			this.context = context;
			this.shareRoot = dir;
			/* 设置获取端口 */
			setShareResult = IgrsHttpServer.startHttpServer(dir);
			// The port is read after the server starts and is stored statically; every URL built
			// later uses it.
			httpServerPort = IgrsHttpServer.port;
		}
		return setShareResult;
	}

	/*
	 * Description 开启分享目录
	 * 
	 * @param path
	 * 
	 * @param ctx
	 * 
	 * @return
	 */
	public int setLocalSharingByPath(String path, Context ctx) {
		// Any running server is stopped before restarting. shareRoot is assigned before setShare
		// validates the path, so it keeps the new path even when setShare returns an error.
		if (path != null) {
			IgrsHttpServer.stopHttpServer();
		}
		shareRoot = path;
		return setShare(ctx, path);

	}

	public String getShareRoot() {
		return this.shareRoot;
	}

	/**
	 * Always reports OK. Resetting setShareResult to FAIL is what makes the listing methods return
	 * empty afterwards.
	 */
	public int removeShare() {
		IgrsHttpServer.stopHttpServer();
		shareRoot = null;
		setShareResult = IgrsRet.IGRS_RET_FAIL;
		return IgrsRet.IGRS_RET_OK;
	}

	public void setCleanPathPreviousShareRoot() {
		previousShareRoot = "";
	}

	public File getFileBySharePath(String sharePath) {
		return new File(shareRoot, sharePath);
	}

	/**
	 * @Description 获取共享文件列表
	 */
	public synchronized List<ResourceInfo> getSharedFilesList(String sharePath) {

		if (setShareResult == IgrsRet.IGRS_RET_OK
				&& shareRoot != null && IgrsUtil.SDCardCanUse()) {
			// The list is rebuilt only when the root differs from the one last queried, so
			// repeated calls with the same root return the cached list without re-reading
			// MediaStore.
			if (!shareRoot.equals(previousShareRoot)) {
				if (DEBUG) {
					Log.d(TAG, "SetSharedFilesList start");
				}
				sharedFilesList = getFileMediaMaterial();
				previousShareRoot = shareRoot;
				if (DEBUG) {
					Log.d(TAG, "SetSharedFilesList over,sharePath="
							+ previousShareRoot);
				}
			}
		} else {
			// Forgetting the previous root forces a rebuild on the next successful call. clear()
			// empties the same list object that earlier calls returned.
			previousShareRoot = null;
			sharedFilesList.clear();
		}
		return sharedFilesList;

	}

	/**
	 * 获取当前手机库中的资源并封装成resourceInfo
	 */
	private List<ResourceInfo> getFileMediaMaterial() {
		// Entries are appended in this order: pictures, then videos, then music.
		FileType[] fileTypes = new FileType[] { FileType.pic, FileType.video,
				FileType.music };
		Uri uri = null;
		List<ResourceInfo> resourceList = new LinkedList<ResourceInfo>();
		for (FileType fileType : fileTypes) {

			if (FileType.music == fileType) {
				uri = Audio.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.pic == fileType) {
				uri = Images.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.video == fileType) {
				uri = Video.Media.EXTERNAL_CONTENT_URI;
			}
			fillWithData(uri, resourceList, fileType);
		}
		return resourceList;
	}

	/**
	 * 将多媒体信息封装成ResourceInfo
	 * 
	 * @param auri
	 * @param resourceList
	 * @param fileType
	 */
	private void fillWithData(Uri auri, List<ResourceInfo> resourceList,
			FileType fileType) {
		ContentResolver resolver = context.getContentResolver();
		// A single string that names three columns, so cursor indices 0, 1 and 2 are display name,
		// file path and size.
		String[] columns = new String[] { " _display_name,_data,_size" };
		String selections = " _data like ?";
		// This is a LIKE prefix match on the file path: with root /sdcard/share, the row
		// /sdcard/share/pic/a.jpg is selected.
		String[] selectArgs = new String[] { shareRoot + "%" };
		String order = "_id asc ";
		Cursor cursor = resolver.query(auri, columns, selections, selectArgs,
				order);
		while (cursor.moveToNext()) {
			ResourceInfo info = new ResourceInfo(cursor.getString(0),
					cursor.getString(1),
					getUrlBypath(cursor.getString(1)), cursor.getInt(2), false);
			info.setType(fileType);
			resourceList.add(info);
		}
		cursor.close();
	}

	/**
	 * 获取当前手机库中的资源并封装成resourceInfo
	 */
	public synchronized List<ResourceInfo> getSharedFilesByMediaStore() {

		if (setShareResult == IgrsRet.IGRS_RET_OK
				&& shareRoot != null && IgrsUtil.SDCardCanUse()) {
			if (DEBUG) {
				Log.d(TAG, "SetSharedFilesList start");
			}
			// Unlike getSharedFilesList, this re-queries on every call and does not update
			// previousShareRoot.
			sharedFilesList = IgrsUtil.getHisenseFilesByMediaStore(context,
					shareRoot);
		} else {
			previousShareRoot = null;
			sharedFilesList.clear();
		}
		return sharedFilesList;

	}

	/**
	 * @Description 根据用户浏览的目录分享其内容
	 * 
	 * @param sharePath
	 * @return
	 */
	public List<ResourceInfo> getSharedFilesByBrowsePath(String sharePath) {
		List<ResourceInfo> sharedFilesList = new ArrayList<ResourceInfo>();
		ResourceInfo fileInfo = null;
		String name = null;
		if (setShareResult == IgrsRet.IGRS_RET_OK
				&& shareRoot != null) {
			// Plain concatenation, so sharePath should begin with "/": root /sdcard/share plus
			// /music gives /sdcard/share/music.
			File file = new File(shareRoot + sharePath);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				if (files == null) {
					return sharedFilesList;
				}
				for (File f : files) {
					if (f.canRead() && !f.isHidden()) {
						name = f.getName();
						if (f.isDirectory()) {
							// Directories get a trailing slash, so "album" becomes "album/" in
							// both the share path and the URL.
							name = name + "/";
						}
						fileInfo = new ResourceInfo(name, sharePath + name,
								getUrlBySharePath(sharePath + name),
								f.length(), f.isDirectory());
						fileInfo.setType(IgrsTypeHelper.getFileTypeByFile(f));
						sharedFilesList.add(fileInfo);
					}
				}
			}
		}
		return sharedFilesList;
	}

	public String getUrlBySharePath(String sharePath) {

		String url = "http://" + IgrsUtil.getHostAddress() + ":"
				+ httpServerPort + sharePath;
		try {
			// 对文件转码
			String encodeFile = IgrsUtil.encodePath(sharePath);
			url = "http://" + IgrsUtil.getHostAddress() + ":" + httpServerPort
					+ encodeFile;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	public String getUrlByFile(File file) {
		return getUrlBySharePath(getSharePathByFile(file));
	}

	public String getUrlBypath(String path) {
		// Returns null when nothing is shared, so callers must expect null URLs before setShare.
		if (shareRoot != null) {
			String sharePath = getSharePathByPath(path);
			return getUrlBySharePath(sharePath);
		}
		return null;
	}

	public String getSharePathByFile(File file) {
		if (shareRoot != null && file.exists()) {
			String path = file.getPath();
			return getSharePathByPath(path);
		}
		return null;
	}

	/**
	 * Strips the root and guarantees a leading slash. Root /sdcard/share with path
	 * /sdcard/share/pic/a.jpg gives /pic/a.jpg, and root /sdcard/share/ gives "pic/a.jpg", which
	 * becomes /pic/a.jpg. A path outside the root gives null.
	 */
	public String getSharePathByPath(String path) {
		String sharePath = null;
		if (path.startsWith(shareRoot)) {
			sharePath = path.substring(shareRoot.length());
			if (!sharePath.startsWith("/")) {
				sharePath = "/" + sharePath;
			}
		}
		return sharePath;
	}

	/**
	 * @Description 获取本地资源列表
	 * @param fileType
	 * @param pageStart
	 * @param pageCount
	 * @param partsList
	 * @return
	 */
	public List<ResourceInfo> getLocalResourceList(FileType fileType,
			int pageStart, int pageCount, List<String> partsList) {

		List<ResourceInfo> list = null;
		if (IgrsUtil.SDCardCanUse()) {
			Uri uri = null;

			// 直接从数据库获取
			if (FileType.music == fileType) {
				uri = Audio.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.pic == fileType) {
				uri = Images.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.video == fileType) {
				uri = Video.Media.EXTERNAL_CONTENT_URI;
			} else if (FileType.classics == fileType) {
				// Each media type is paged separately with the same pageStart and pageCount and
				// without the name filter, so up to three times pageCount items come back.
				list = new ArrayList<ResourceInfo>();
				uri = Audio.Media.EXTERNAL_CONTENT_URI;
				list.addAll(fillWithDataWithPage(uri, FileType.music,
						pageStart, pageCount, null));
				uri = Images.Media.EXTERNAL_CONTENT_URI;
				list.addAll(fillWithDataWithPage(uri, FileType.pic, pageStart,
						pageCount, null));

				uri = Video.Media.EXTERNAL_CONTENT_URI;
				list.addAll(fillWithDataWithPage(uri, FileType.video,
						pageStart, pageCount, null));
				return list;
			}
			list = fillWithDataWithPage(uri, fileType, pageStart, pageCount,
					partsList);
		} else {
			// The empty list is immutable, so callers cannot add to it.
			list = Collections.emptyList();
		}

		return list;

	}

	/**
	 * 分页查询多媒体库并封装成ResourceInfo
	 * 
	 * @param auri
	 * @param fileType
	 * @param pageStart
	 * @param pageCount
	 * @param query_condition_list
	 * 
	 * */
	private List<ResourceInfo> fillWithDataWithPage(Uri auri,
			FileType fileType, int pageStart, int pageCount,
			List<String> query_condition_list) {
		List<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();

		// The context and root both come from a successful setShare; without them an empty list is
		// returned.
		if (this.context == null || !CommonModelUtil.hasLength(shareRoot)) {
			return resourceList;
		}
		ContentResolver resolver = context.getContentResolver();
		String[] columns = new String[] { " _display_name,_data,_size" };
		String selections = " _data like ?";
		List<String> args = new ArrayList<String>();
		args.add(shareRoot + "%");
		StringBuilder sb = new StringBuilder();
		sb.append(selections);
		// With conditions [".mp3", ".aac"], the selection becomes "_data like ? and (
		// _display_name like ? or _display_name like ? )" with arguments root%, %.mp3 and %.aac,
		// matching names that end with either suffix. A single condition adds just "_display_name
		// like ?".
		if (query_condition_list != null && query_condition_list.size() > 0) {
			sb.append(" and ");
			for (int i = 0; i < query_condition_list.size(); i++) {
				args.add("%" + query_condition_list.get(i));
				if (query_condition_list.size() == 1) {
					sb.append("_display_name like ?");
				} else {
					if (i == 0) {
						sb.append(" (");
						sb.append(" _display_name like ?");
					} else if (i == query_condition_list.size() - 1) {
						sb.append(" or _display_name like ?");
						sb.append(" )");
					} else {
						sb.append(" or ");
						sb.append(" _display_name like ?");
					}
				}
			}
		}
		String[] selectArgs = args.toArray(new String[args.size()]);
		// The LIMIT clause rides on the sort order as offset,count: pageStart 20 with pageCount 10
		// gives "limit 20,10", which is rows 21 to 30.
		String order = new StringBuilder("_id asc limit  ").append(pageStart)
				.append(",").append(pageCount).toString();
		if (resolver != null) {
			Cursor cursor = resolver.query(auri, columns, sb.toString(),
					selectArgs, order);
			while (cursor.moveToNext()) {
				ResourceInfo info = new ResourceInfo(cursor.getString(0),
						cursor.getString(1),
						getUrlBypath(cursor.getString(1)), cursor.getInt(2),
						false);
				info.setType(fileType);
				info.setTitle(cursor.getString(0));
				// Title and address repeat the display name and URL already passed to the
				// constructor.
				info.setAddress(getUrlBypath(cursor.getString(1)));
				resourceList.add(info);
			}
			cursor.close();
		}
		return resourceList;
	}

	/**
	 * Returns the text after the last slash: "/sdcard/a.mp3" gives "a.mp3", a path with no slash
	 * is returned whole, and a trailing slash gives an empty name.
	 */
	public static String getFileNameByPath(String path) {
		String name = path;
		int pathLastSlash = path.lastIndexOf('/');
		if (pathLastSlash != -1) {
			name = path.substring(pathLastSlash + 1);
		}
		return name;
	}
}
