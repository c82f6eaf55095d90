/*
 * Builds an IgrsDeviceList from the children of an XML query element read through an
 * XmlPullParser, with one DeviceInfo per device element plus the list-level username and
 * verifycode values. The IQProvider entry point parseIQ only reads the namespace; the list
 * building happens in parseDeviceList.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.android.packet.IgrsDeviceList;
import com.beltenor.base.android.util.DeviceInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class IgrsDeviceListProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		parser.getNamespace();
		return null;

	}

	/**
	 * Walks events until one named query; a device start tag opens a DeviceInfo, its child tags
	 * fill it from their text, and the device end tag hands it to the list. Field tags such as
	 * hardid must sit inside a device element, because d is null outside one.
	 */
	private IgrsDeviceList parseDeviceList(XmlPullParser parser, String igrs_ns)
			throws Exception {

		int eventType = parser.next();
		String tagName = parser.getName();

		IgrsDeviceList idl = new IgrsDeviceList();
		idl.setIgrs_ns(igrs_ns);
		DeviceInfo d = null;


		while (!tagName.equals("query")) {

			if (eventType == XmlPullParser.START_TAG) {
				if (tagName.equals("device")) {
					// The null check keeps the instance already being filled if a second device
					// start tag arrives before the matching end tag.
					if(d==null)
						d = new DeviceInfo();
				} else if (tagName.equals("hardid")) {
					String s=parser.nextText();
					d.setDeviceid(s);
				} else if (tagName.equals("softid")) {
					String s=parser.nextText();
					d.setOwner(s);
				} else if (tagName.equals("type")) {
					String s=parser.nextText();
					d.setType(s);
				} else if (tagName.equals("vendor")) {
					String s=parser.nextText();
					d.setVendorCode(s);
				}else if (tagName.equals("model")) {
					String s=parser.nextText();
					d.setModel(s);
				}else if (tagName.equals("location")) {
					String s=parser.nextText();
					d.setLocation(s);
				}else if (tagName.equals("name")) {
					String s=parser.nextText();
					d.setName(s);
				}else if (tagName.equals("state")) {
					String s=parser.nextText();
					d.setStatus(s);
				}else if (tagName.equals("username")) {
					String s=parser.nextText();
					idl.setUsername(s);
				}else if (tagName.equals("verifycode")) {
					String s=parser.nextText();
					idl.setVerifycode(s);
				}else {
					// Consumes the text of an unrecognised element so the loop resumes after it;
					// this assumes the element holds text only.
					parser.nextText();
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				if (tagName.equals("query")) {
					break;
				} else if (tagName.equals("device")) {
					// Clearing d after adding it means the next device element starts with a new
					// instance rather than overwriting the stored one.
					idl.addDeviceInfo(d);
					d = null;
				}  
			}
			eventType = parser.next();
			tagName = parser.getName();
		}
		return idl;
	}


}
