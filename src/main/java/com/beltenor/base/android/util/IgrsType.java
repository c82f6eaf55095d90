/*
 * Enums naming message, user, real-time message, file and device kinds and device status;
 * FileType, DeviceType and DeviceStatus also carry integer codes. Their static lookups turn a
 * received integer back into a constant through a switch. Each lookup falls back to a fixed
 * default when the integer has no case, so a lookup never returns null and never throws.
 */
package com.beltenor.base.android.util;

public final class IgrsType {

	/**
	 * Message
	 */
	public enum MessageType {
		realtime, normal;
	}

	/**
	 * The type of user
	 */
	public enum UserType {
		normal, unknown;
	}

	/**
	 * Real-time information type
	 * get get a value
	 * set set value
	 * result returns the result
	 */
	public enum RealTimeMsgType {
		get, set, result;
	}

	/**
	 * File type
	 */
	public enum FileType {
		/**
		 * Each constant's code is passed to the constructor and need not match its position:
		 * classics is declared sixth but carries 20, so ordinal() and getTypeValue() disagree for
		 * every constant from classics on, and only getTypeValue() gives the code that
		 * getFileTypeByValue expects.
		 */
		pic(0), music(1), video(2), doc(3), folder(4), classics(20), qiyiReference(5), leShi(6), huanNet(7), localBesideResource(8), bestV(
				9), unknown(10), downResource(11), webBrower(12), longText(13), postData(14), androidApp(15), iosApp(16), epg(17), stream(
				18), remoteDesktop(19);

		private int typeValue;

		private FileType(int type) {
			this.typeValue = type;
		}

		public int getTypeValue() {
			return typeValue;
		}

		/**
		 * Verified by number is legal type information
		 * 
		 * @param type
		 * @return
		 */
		public static FileType getFileTypeByValue(int type) {
			// unknown is the starting value, so any code without a case returns it: 10 has no case
			// yet still yields unknown because unknown carries 10, and 21 or -1 also yield
			// unknown.
			FileType returnType = FileType.unknown;
			switch (type) {
			case 0:
				returnType = FileType.pic;
				break;
			case 1:
				returnType = FileType.music;
				break;
			case 2:
				returnType = FileType.video;
				break;
			case 3:
				returnType = FileType.doc;
				break;
			case 4:
				returnType = FileType.folder;
				break;
			case 5:
				returnType = FileType.qiyiReference;
				break;
			case 6:
				returnType = FileType.leShi;
				break;
			case 7:
				returnType = FileType.huanNet;
				break;
			case 8:
				returnType = FileType.localBesideResource;
				break;
			case 9:
				returnType = FileType.bestV;
				break;
			case 11:
				returnType = FileType.downResource;
				break;
			case 12:
				returnType = FileType.webBrower;
				break;

			case 13:
				returnType = FileType.longText;
				break;

			case 14:
				returnType = FileType.postData;
				break;
			case 15:
				returnType = FileType.androidApp;
				break;
			case 16:
				returnType = FileType.iosApp;
				break;
			case 17:
				returnType = FileType.epg;
				break;
			case 18:
				returnType = FileType.stream;
				break;
			case 19:
				returnType = FileType.remoteDesktop;
				break;
			// classics is matched by its code 20 here, even though it is declared near the start
			// of the enum.
			case 20:
				returnType = FileType.classics;
				break;
			}
			return returnType;
		}
	}

	/**
	 * Document status
	 */
	public enum FileStatus {
		initial, in_progress, complete, error, cancelled, refused
	}

	/**
	 * Equipment type
	 */
	public enum DeviceType {
		/**
		 * Codes here run 0 to 16 in declaration order, so ordinal() equals getTypeValue() for
		 * every constant; a constant added out of that order would no longer line up.
		 */
		pc(0), notebook(1), pda(2), dc(3), dv(4), mp3(5), mp4(6), Mobilephone(7), stb(8), tv(9), vcr(10), dvd(11), nas(12), ehome(
				13), magictouch(14), unknown(15), PAD(16);

		/**
		 * Device type
		 */
		private int typeValue;

		private DeviceType(int type) {
			this.typeValue = type;
		}

		public int getTypeValue() {
			return typeValue;
		}

		/**
		 * Verified by number is legal type information
		 * 
		 * @param type
		 * @return
		 */
		public static DeviceType getTypeByValue(int type) {
			// pc is the starting value, so codes without a case, such as 17 or -1, come back as pc
			// rather than unknown; case 0 only repeats that default.
			DeviceType dtype = DeviceType.pc;
			switch (type) {
			case 0:
				dtype = DeviceType.pc;
				break;
			case 1:
				dtype = DeviceType.notebook;
				break;
			case 2:
				dtype = DeviceType.pda;
				break;
			case 3:
				dtype = DeviceType.dc;
				break;
			case 4:
				dtype = DeviceType.dv;
				break;
			case 5:
				dtype = DeviceType.mp3;
				break;
			case 6:
				dtype = DeviceType.mp4;
				break;
			case 7:
				dtype = DeviceType.Mobilephone;
				break;
			case 8:
				dtype = DeviceType.stb;
				break;
			case 9:
				dtype = DeviceType.tv;
				break;
			case 10:
				dtype = DeviceType.vcr;
				break;
			case 11:
				dtype = DeviceType.dvd;
				break;
			case 12:
				dtype = DeviceType.nas;
				break;
			case 13:
				dtype = DeviceType.ehome;
				break;
			case 14:
				dtype = DeviceType.magictouch;
				break;
			case 15:
				dtype = DeviceType.unknown;
				break;
			case 16:
				dtype = DeviceType.PAD;
				break;
			}
			return dtype;
		}
	}

	public enum DeviceStatus {
		online(0), offline(1);

		private int typeValue;

		private DeviceStatus(int type) {
			this.typeValue = type;
		}

		public int getTypeValue() {
			return typeValue;
		}

		/**
		 * Verification is valid by the status code
		 * 
		 * @param type
		 * @return
		 */
		public static DeviceStatus getLineStatusByValue(int type) {
			// offline is the default, so every code other than 0 reads as offline:
			// getLineStatusByValue(5) returns offline.
			DeviceStatus dstatus = DeviceStatus.offline;
			switch (type) {
			case 0:
				dstatus = DeviceStatus.online;
				break;
			case 1:
				dstatus = DeviceStatus.offline;
				break;
			}
			return dstatus;
		}
	}
}
