/*
 * Static helpers for the sharing and chat code: mapping server error text to IgrsRet codes, MD5
 * hex digests, path, URL and extension handling, collecting shareable media by walking a folder or
 * by querying MediaStore, and converting between plain account ids and the u.-prefixed Base32 ids
 * used in id@host/resource addresses. Shared-file listings build ResourceInfo entries whose share
 * path and URL come from the IgrsResourceManager singleton. The only state is lanAddress, which,
 * once set, replaces the interface scan in getInetAddress and getHostAddress.
 */
package com.beltenor.base.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.beltenor.base.android.resource.IgrsResourceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IgrsUtil {

	/**
	 * Set by setLanAddress; while non-null, getInetAddress returns it without scanning, and
	 * setting it back to null restores the scan.
	 */
	private static InetAddress lanAddress;

	/**
	 * Substrings are tested in this order and the first match wins, so text containing both
	 * already-bound and conflict gives IGRS_RET_ALREADY_BIND_DEVICE; the address-in-use text
	 * counts as IGRS_RET_OK, unmatched text gives IGRS_RET_FAIL, and a null err throws
	 * NullPointerException.
	 */
	public static int getRetFromErrorMessage(String err) {
		
		if (err.contains("already-bound")) {
			return IgrsRet.IGRS_RET_ALREADY_BIND_DEVICE;
		} else if(err.contains("bad-request")){
			return IgrsRet.IGRS_RET_ERR_PARAM;
		} else if(err.contains("conflict")){
			return IgrsRet.IGRS_RET_ERR_CONFLICT;
		} else if(err.contains("bookmark-existed")){
			return IgrsRet.IGRS_RET_ERR_CONFLICT;
		} else if (err.contains("invalid-verify-code")) {
			return IgrsRet.IGRS_RET_ERR_VERIFY_CODE;
		}else if (err.contains("deviceid-not-existed")) {
			return IgrsRet.IGRS_RET_ERR_NO_DEVICE;
		}else if (err.contains("not-authorized")) {
			return IgrsRet.IGRS_RET_ERR_ID_OR_PSW;
		}else if (err.contains("SASL authentication failed")) {
			return IgrsRet.IGRS_RET_ERR_ID_OR_PSW;
		}else if (err.contains("The address is already in use")) {
			return IgrsRet.IGRS_RET_OK;
		}
		return IgrsRet.IGRS_RET_FAIL;
	}

	/**
	 * Convert a byte to a two-digit hexadecimal string
	 * 
	 * @param b
	 * @return
	 */
	private static String toHex(byte b) {
		// >> binds tighter than &, so the first index is (b >> 4) & 0xf, and the mask drops the
		// sign bits a negative byte keeps after the shift: for b = -1 both indexes are 15, giving
		// FF.
		return "" + "0123456789ABCDEF".charAt(0xf & b >> 4)
				+ "0123456789ABCDEF".charAt(b & 0xf);
	}

	/**
	 * Convert a byte array to a lowercase hexadecimal string
	 * 
	 * @param b
	 * @return
	 */
	private static String convert_To_HexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			result = result + toHex(b[i]);
		}
		return result.toLowerCase();
	}

	/**
	 * MD5 encrypted string
	 * 
	 * @param str
	 * @return
	 */
	public static String EncoderByMD5(String str) {
		MessageDigest md5;
		// code starts as the input, so if MD5 or UTF-8 is unavailable the original string is
		// returned unhashed rather than null.
		String code = str;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] mds = str.getBytes("utf-8");
			mds = md5.digest(mds);
			code = convert_To_HexString(mds);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Get the current time
	 * 
	 * @return
	 */
	public static String getCurrentTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// Set the date format
		return df.format(new Date());
	}

	/**
	 * Return the file name obtained through the file path
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameByPath(String filePath) {
		// Returns the text after the last slash: a/b/c.mp3 gives c.mp3, a path with no slash comes
		// back whole, and a path ending in a slash gives an empty string.
		String resultName = filePath;
		int index = filePath.lastIndexOf('/');
		if (index != -1)
			resultName = filePath.substring(index + 1);
		return resultName;
	}

	public static String getFileNameFromUrl(String urlStr) {
		String resultName = null;
		try {
			// URLDecoder turns %XX escapes into characters and + into a space before the last
			// segment is taken; null comes back only if UTF-8 is unsupported.
			String fileName = URLDecoder.decode(urlStr, "UTF-8");
			resultName = getFileNameByPath(fileName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultName;
	}

	/**
	 * Determine whether the file may be shared
	 * 
	 * @param file
	 *            Document
	 * @return
	 */
	public static boolean isHisenseFile(File file) {
		boolean isAcceptable = true;
		// Unreadable or hidden entries are always rejected; directories pass unless their name
		// starts with a dot, and files pass only when IgrsTypeHelper reports pic, video or music
		// for the name.
		if (!file.canRead() || file.isHidden()) {
			isAcceptable = false;
		} else {
			String fileName = file.getName();
			if (file.isDirectory()) {
				if (fileName.startsWith(".")) {
					isAcceptable = false;
				}
			} else {
				IgrsType.FileType fileType = IgrsTypeHelper.getFileTypeByName(fileName);
				if (!fileType.equals(IgrsType.FileType.pic) && !fileType.equals(IgrsType.FileType.video)
						&& !fileType.equals(IgrsType.FileType.music)) {
					isAcceptable = false;
				}
			}
		}
		return isAcceptable;
	}

	/**
	 * 
	 * Recursively get the shared files in the file share directory
	 * 
	 * @param parentDir
	 * 
	 * @return
	 */
	public static List<ResourceInfo> getHisenseFilesFromFolder(File parentDir) {
		List<ResourceInfo> shareFilesList = new ArrayList<ResourceInfo>();
		return getHisenseFilesFromFolder(shareFilesList, parentDir);
	}

	private static List<ResourceInfo> getHisenseFilesFromFolder(
			List<ResourceInfo> sharedFilesList, File parentDir) {
		// Results accumulate in the one list passed down every recursive call; a missing root, a
		// plain file or a folder whose listFiles returns null adds nothing, and only folders that
		// pass isHisenseFile are descended into.
		if (parentDir.exists() && parentDir.isDirectory()) {
			File[] files = parentDir.listFiles();
			if (files == null) {
				return sharedFilesList;
			}
			for (File file: files) {
				if (isHisenseFile(file)) {
					if (file.isFile()) {
						String fileName = file.getName();
						ResourceInfo fileInfo = new ResourceInfo(fileName,
								IgrsResourceManager.getInstance().getSharePathByFile(
										file), IgrsResourceManager
										.getInstance().getUrlByFile(file), file
										.length(), file.isDirectory());
						fileInfo.setType(IgrsTypeHelper.getFileTypeByFile(file));
						sharedFilesList.add(fileInfo);
					} else {
						getHisenseFilesFromFolder(sharedFilesList, file);
					}
				}
			}
		}
		return sharedFilesList;
	}

	/**
	 * 
	 * According to the file manager for photos, audio, video
	 * 
	 * 
	 * 
	 * @param ctx
	 * 
	 * @return
	 */
	public static List<ResourceInfo> getHisenseFilesByMediaStore(Context ctx,
			String shareroot) {
		// The three queries run in order inside one try, so a failure keeps what earlier queries
		// added: if the audio query throws, image entries are returned and videos are never
		// queried.
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		try {
			list.addAll(getImagesFiles(ctx, shareroot));
			list.addAll(getAudioFiles(ctx, shareroot));
			list.addAll(getVideoFiles(ctx, shareroot));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Get the picture file
	 * 
	 * @param ctx
	 * @return
	 */
	private static List<ResourceInfo> getImagesFiles(Context ctx,
			String shareroot) {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		ContentResolver cr = ctx.getContentResolver();
		String selection = getSelection(MediaStore.Images.Media.DATA, shareroot);
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, selection, null, null);
		int dataColumn = c
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int sizeColumn = c
				.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		setSharedFilesListFromCursor(list, c, dataColumn, sizeColumn);
		return list;
	}

	/**
	 * Get the audio file
	 * 
	 * @param ctx
	 * @return
	 */
	private static List<ResourceInfo> getAudioFiles(Context ctx,
			String shareroot) {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		ContentResolver cr = ctx.getContentResolver();
		String selection = getSelection(MediaStore.Audio.Media.DATA, shareroot);
		Cursor c = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				selection, null, null);
		int dataColumn = c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		int sizeColumn = c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
		setSharedFilesListFromCursor(list, c, dataColumn, sizeColumn);
		return list;
	}

	/**
	 * Get a video file
	 * 
	 * @param ctx
	 * @return
	 */
	private static List<ResourceInfo> getVideoFiles(Context ctx,
			String shareroot) {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		ContentResolver cr = ctx.getContentResolver();
		String selection = getSelection(MediaStore.Video.Media.DATA, shareroot);
		Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				selection, null, null);
		int dataColumn = c
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int sizeColumn = c
				.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
		setSharedFilesListFromCursor(list, c, dataColumn, sizeColumn);
		return list;
	}

	private static void setSharedFilesListFromCursor(
			List<ResourceInfo> sharedFilesList, Cursor c, int dataColumn,
			int sizeColumn) {
		try {
			// moveToFirst is false on an empty cursor, so nothing is added; the finally closes the
			// cursor whether rows are read or parsing throws, and the exception still reaches the
			// caller.
			if (c.moveToFirst()) {
				do {
					String filePath = c.getString(dataColumn);
					String fileName = getFileNameByPath(filePath);
					String size = c.getString(sizeColumn);
					// SIZE is read as text and parsed; a null or non-numeric value throws
					// NumberFormatException and ends the whole MediaStore listing.
					long fileSize = Long.parseLong(size);
					ResourceInfo fileInfo = new ResourceInfo(fileName,
							IgrsResourceManager.getInstance().getSharePathByPath(
									filePath), IgrsResourceManager.getInstance()
									.getUrlBypath(filePath), fileSize, false);
					fileInfo.setType(IgrsTypeHelper.getFileTypeByName(fileName));
					sharedFilesList.add(fileInfo);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
	}

	private static String getSelection(String dataColumn, String shareroot) {
		// The trailing separator limits the prefix match to that folder: with shareroot
		// /sdcard/share the clause becomes DATA LIKE '/sdcard/share/%', which does not match
		// /sdcard/share2/a.jpg.
		if (!shareroot.endsWith(File.separator)) {
			shareroot = shareroot + File.separator;
		}
		// Escape single quotes so the path cannot break out of the SQL literal
		return dataColumn + " LIKE " + "'" + shareroot.replace("'", "''") + "%" + "'";
	}

	/**
	 * Encode path
	 * 
	 * @param fullPath
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String encodePath(String fullPath)
			throws UnsupportedEncodingException {
		// Each segment is encoded on its own so the slashes survive: /a b/c splits into an empty
		// segment, a b and c, builds /a+b/c/ and drops the added slash, giving /a+b/c. A path
		// ending in a slash keeps one, because split discards trailing empty segments; a path with
		// no slash returns null.
		if (fullPath.contains("/")) {
			String retPath = "";
			String[] pathArr = fullPath.split("/");
			for (int i = 0; i < pathArr.length; i++) {
				retPath += URLEncoder.encode(pathArr[i], "UTF-8") + "/";
			}
			if (!fullPath.endsWith("/")) {
				retPath = retPath.substring(0, retPath.length() - 1);
			}
			return retPath;
		} else {
			return null;
		}
	}

	/**
	 * Get a uniform link address
	 * 
	 * @param scheme
	 * @param host
	 * @param port
	 * @param file
	 * @return
	 */
	public static String getUrl(String scheme, String host, int port,
			String file) {
		String urlString = null;
		try {
			URL url = new URL(scheme, host, port, file);
			urlString = url.toURI().toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return urlString;
	}

	private static String getExtensionFromFile(File f) {
		if (f.exists()) {
			return getExtensionByName(f.getName());
		} else {
			return null;
		}
	}

	public static String getExtensionByName(String fileName) {
		String extension = null;
		if (fileName != null) {
			// Takes the text after the last dot, lowercased: Movie.MP4 gives mp4, a name ending in
			// a dot gives an empty string, and no dot or a null name gives null.
			int p = fileName.lastIndexOf(".");
			if (p != -1) {
				extension = fileName.substring(p + 1).toLowerCase();
			}
		}
		return extension;
	}

	/**
	 * Get a mime type
	 * 
	 * @param f
	 * @return
	 */
	public static String getMimeTypeFromFile(File f) {
		String extension = getExtensionFromFile(f);
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		return mime.getMimeTypeFromExtension(extension);
	}

	private static String encodeBase32(String srcString) {
		byte[] ret = null;
		try {
			// ISO-8859-1 maps each character up to 255 to one byte, and decodeBase32 reads the
			// bytes back with the same charset so ids round-trip.
			ret = srcString.getBytes("ISO-8859-1");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Base32.encode(ret);
	}

	private static String decodeBase32(String srcString) {
		String ret = null;
		try {
			// Any failure, including input that Base32.decode rejects, is printed and yields null.
			ret = new String(Base32.decode(srcString), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Will u. **** format to ***-***, as the login account c3ti
	 * 
	 * @param userId
	 * @return
	 */
	public static String decode_To_C3tiID(String userId) {
		String c3tiId = "";
		// Only ids with the u. prefix are decoded, and the rest is uppercased first because
		// encode_To_IgrsID lowercases the Base32 text; any other id is returned unchanged.
		if (userId.startsWith("u.")) {
			c3tiId = userId.substring(2);
			c3tiId = decodeBase32(c3tiId.toUpperCase());
		} else {
			c3tiId = userId;
		}
		return c3tiId;
	}

	/**
	 * The residential and then to encode the c3tiid returned to the residential id format: u. **** the
	 * 
	 * @param c3tiId
	 * @return
	 */
	public static String encode_To_IgrsID(String c3tiId) {
		String igrsId = "";
		// Ids already ending with the configured server host, or starting with d., pass through;
		// anything else is Base32 encoded, lowercased and prefixed with u., which decode_To_C3tiID
		// reverses.
		if (c3tiId.endsWith(Config.getKey("igrs.server.host"))) {
			igrsId = c3tiId;
		} else if (c3tiId.startsWith("d.")) {
			igrsId = c3tiId;
		} else {
			igrsId = "u." + encodeBase32(c3tiId).toLowerCase();
		}
		return igrsId;
	}

	/**
	 * Get the full id converted to the residential id
	 * @param userId 
	 * @param resource
	 * @return
	 */
	public static String getFullID(String userId, String resource) {
		String igrsId = encode_To_IgrsID(userId);
		// Builds encodedId@host and appends /resource only when resource is non-empty, so null and
		// an empty string give the same bare form.
		String fullID = igrsId + "@" + Config.getKey("igrs.server.host");
		if (resource != null && resource.length() > 0) {
			fullID = igrsId + "@" + Config.getKey("igrs.server.host") + "/"
					+ resource;
		}
		return fullID;
	}

	/**
	 * Get the resource part of a full id
	 * @param fullID
	 * @return
	 */
	public static String getResourceByFullID(String fullID) {
		String resource = null;
		if (fullID.indexOf('/') != -1) {
			resource = fullID.substring(fullID.indexOf('/') + 1);
		}
		return resource;
	}
	
	public static String getBareJidByUserID(String userID){
		String igrsId = encode_To_IgrsID(userID);
		return igrsId + "@" + Config.getKey("igrs.server.host");
	}
	
	public static String getUserIdByFullID(String fullId){
		String 	userId = fullId;
		// Decodes the part before the first @, dropping host and resource; an id with no @ is
		// returned as given.
		int p = fullId.indexOf('@');
		if(p != -1){
			userId = decode_To_C3tiID(fullId.substring(0, p));
		}
		return userId;
	}

	/**
	 * Get the IP address
	 * 
	 * @return
	 */
	public static InetAddress getInetAddress() {
		// A set lanAddress wins; otherwise the first non-loopback IPv4 address in interface
		// enumeration order is returned without being stored, so each call rescans. null comes
		// back on SocketException or when no such address exists.
		if (lanAddress != null)
			return lanAddress;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress;
					}
				}
			}
		} catch (SocketException ex) {
			return null;
		}
		return null;
	}

	/**
	 * The address the LAN stack announces; once set, the host of this device is that address.
	 */
	public static void setLanAddress(InetAddress address) {
		lanAddress = address;
	}

	/**
	 * Get the IP address
	 * 
	 * @return
	 */
	public static String getHostAddress() {
		InetAddress inet = getInetAddress();
		return (inet != null) ? inet.getHostAddress() : null;
	}

	/**
	 * Get the sd is available
	 * 
	 * @return
	 */
	public static boolean SDCardCanUse() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	public static XmlPullParser getXmlPullParserFromXML(String xml) {
		XmlPullParser parser = null;
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// decodes back as written; if the factory throws, parser stays null.
		ByteArrayInputStream bin = new ByteArrayInputStream(xml.getBytes());
		InputStreamReader in = new InputStreamReader(bin);
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in);
		} catch (XmlPullParserException e) {
		}
		return parser;
	}

}
