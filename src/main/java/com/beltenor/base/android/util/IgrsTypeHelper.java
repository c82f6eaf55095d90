/*
 * Turns strings and files into IgrsType enums, falling back to unknown for anything it cannot
 * match. getFileTypeByFile checks for a directory first, then defers to the suffix lists. Those
 * lists are tried in order: picture, music, video, then document.
 */
package com.beltenor.base.android.util;

import java.io.File;
import java.util.Locale;

/**
 * Maps names, numbers and file names to the enums of IgrsType. Nothing here returns null.
 */
public class IgrsTypeHelper {

	/**
	 * Suffixes are lower case without the dot; the first list containing a suffix wins, so each
	 * should appear in one list only.
	 */
	private static final String[] PIC = { "jpg", "jpeg", "png", "gif", "bmp" };
	private static final String[] MUSIC = { "mp3", "wav", "wma", "aac", "ogg", "flac", "m4a", "mid", "amr" };
	private static final String[] VIDEO = { "mp4", "3gp", "avi", "mkv", "rmvb", "rm", "wmv", "flv", "mov", "mpg", "mpeg", "ts" };
	private static final String[] DOC = { "txt", "doc", "pdf", "xls", "ppt" };

	/**
	 * Matches the enum name ignoring case ("pad" gives PAD); anything else gives unknown.
	 */
	public static IgrsType.DeviceType getDeviceType(String name) {
		// The name is trimmed before comparing, so surrounding spaces do not stop a match.
		if (name != null) {
			for (IgrsType.DeviceType type : IgrsType.DeviceType.values()) {
				if (type.name().equalsIgnoreCase(name.trim())) {
					return type;
				}
			}
		}
		return IgrsType.DeviceType.unknown;
	}

	/**
	 * Takes a type value ("2") or an enum name ("video"); anything else gives unknown.
	 */
	public static IgrsType.FileType getFileType(String type) {
		if (type == null) {
			return IgrsType.FileType.unknown;
		}
		type = type.trim();
		// A numeric string always goes to getFileTypeByValue; only a string that fails to parse is
		// tried as an enum name.
		try {
			return IgrsType.FileType.getFileTypeByValue(Integer.parseInt(type));
		} catch (NumberFormatException e) {
			for (IgrsType.FileType fileType : IgrsType.FileType.values()) {
				if (fileType.name().equalsIgnoreCase(type)) {
					return fileType;
				}
			}
		}
		return IgrsType.FileType.unknown;
	}

	/**
	 * The type of a file by the suffix of its name.
	 */
	public static IgrsType.FileType getFileTypeByName(String fileName) {
		// Only the text after the last dot counts, lower-cased, so "clip.backup.MP4" gives video.
		// A name with no dot is unknown, and so is one ending in a dot, whose empty suffix matches
		// nothing.
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return IgrsType.FileType.unknown;
		}
		String suffix = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ENGLISH);
		if (contains(PIC, suffix)) {
			return IgrsType.FileType.pic;
		} else if (contains(MUSIC, suffix)) {
			return IgrsType.FileType.music;
		} else if (contains(VIDEO, suffix)) {
			return IgrsType.FileType.video;
		} else if (contains(DOC, suffix)) {
			return IgrsType.FileType.doc;
		}
		return IgrsType.FileType.unknown;
	}

	public static IgrsType.FileType getFileTypeByFile(File file) {
		// A directory is a folder whatever its name: a folder called movie.mp4 is not video.
		if (file.isDirectory()) {
			return IgrsType.FileType.folder;
		}
		return getFileTypeByName(file.getName());
	}

	private static boolean contains(String[] suffixes, String suffix) {
		for (String s : suffixes) {
			if (s.equals(suffix)) {
				return true;
			}
		}
		return false;
	}
}
