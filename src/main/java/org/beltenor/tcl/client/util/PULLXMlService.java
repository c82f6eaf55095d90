/*
 * Builds the one-element XML command sent as a remote-control message, and reads the device id and
 * verify code out of a scanned registration document. Both use Android's pull-based XML classes,
 * and the two methods share no state.
 */
package org.beltenor.tcl.client.util;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用PULL方式读写XML：遥控命令及设备注册信息
 */
public class PULLXMlService {

	/**
	 * 生成遥控命令，如 &lt;command class="ctrl_key" type="up" param="" ctrl="set" value="KEY_OK"/&gt;
	 */
	public static String saveXML(String cmdClass, String cmdType, String cmdParam, String cmdCtrl,
			String cmdValue) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startTag(null, "command");
		serializer.attribute(null, "class", cmdClass);
		serializer.attribute(null, "type", cmdType);
		serializer.attribute(null, "param", cmdParam);
		serializer.attribute(null, "ctrl", cmdCtrl);
		serializer.attribute(null, "value", cmdValue);
		serializer.endTag(null, "command");
		// startDocument is never called, so the text begins directly with the command element;
		// endDocument flushes the serializer so the writer holds the full element before it is
		// read.
		serializer.endDocument();
		return writer.toString();
	}

	/**
	 * 读取二维码内容，如 &lt;device&gt;&lt;device_id&gt;..&lt;/device_id&gt;&lt;verify_code&gt;..&lt;/verify_code&gt;&lt;/device&gt;
	 */
	public static RegDevInfo getDevInfoFromXMl(InputStream inputStream) throws Exception {
		RegDevInfo regDevInfo = new RegDevInfo();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				// Tags are matched by name at any depth, so a later device_id or verify_code
				// element overwrites an earlier one; a missing tag leaves its field null.
				if ("device_id".equals(parser.getName())) {
					// nextText leaves the parser on the matching end tag, and the next() at the
					// bottom of the loop moves past it.
					regDevInfo.setDevice_id(parser.nextText());
				} else if ("verify_code".equals(parser.getName())) {
					regDevInfo.setVerify_code(parser.nextText());
				}
			}
			eventType = parser.next();
		}
		return regDevInfo;
	}
}
