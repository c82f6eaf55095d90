// Stand-in for the patched Smack's roster-devices IQ (not in Smack 3.2.1): asks the server for
// the user's bound devices and carries its answer. Call Provider.register() once so Smack parses
// the answer into this class. Wire form:
//   request: <iq type="get"><query xmlns="http://www.beltenor.org/spec2.0/basic#roster#devices"/></iq>
//   answer:  <query xmlns="..."><item jid="#id@service" name="..." subscription="both">
//            <type>tv</type><vendor>...</vendor><model>...</model><status>online</status>
//            [<location>...</location>, once one was set]</item></query>
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class RosterDevicesPacket extends IQ {
	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "http://www.beltenor.org/spec2.0/basic#roster#devices";

	private final List<DeviceItem> rosterItems = new ArrayList<DeviceItem>();

	public void addRosterItem(DeviceItem item) {
		rosterItems.add(item);
	}

	public List<DeviceItem> getRosterItems() {
		return rosterItems;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (DeviceItem item : rosterItems) {
			buf.append(item.toXML());
		}
		buf.append("</").append(ELEMENT).append(">");
		return buf.toString();
	}

	/** One bound device: its JID ("#id@service"), roster name, subscription and device info. */
	public static class DeviceItem {
		private String user;
		private String name;
		private String subscription;
		private String deviceType;
		private String deviceVendor;
		private String deviceModel;
		private String status;
		private String location;

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		/** The device id, i.e. the JID's localpart without the leading "#". */
		public String getDeviceId() {
			String local = StringUtils.parseName(user);
			return local.startsWith("#") ? local.substring(1) : local;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSubscription() {
			return subscription;
		}

		public void setSubscription(String subscription) {
			this.subscription = subscription;
		}

		/** An IgrsType.DeviceType name, e.g. "tv". */
		public String getDeviceType() {
			return deviceType;
		}

		public void setDeviceType(String deviceType) {
			this.deviceType = deviceType;
		}

		public String getDeviceVendor() {
			return deviceVendor;
		}

		public void setDeviceVendor(String deviceVendor) {
			this.deviceVendor = deviceVendor;
		}

		public String getDeviceModel() {
			return deviceModel;
		}

		public void setDeviceModel(String deviceModel) {
			this.deviceModel = deviceModel;
		}

		/** "online" or "offline" (IgrsType.DeviceStatus names). */
		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		/** The location the server keeps for the device, or null. */
		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String toXML() {
			StringBuilder buf = new StringBuilder("<item jid=\"").append(StringUtils.escapeForXML(user)).append("\"");
			if (name != null) {
				buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
			}
			if (subscription != null) {
				buf.append(" subscription=\"").append(subscription).append("\"");
			}
			buf.append(">");
			append(buf, "type", deviceType);
			append(buf, "vendor", deviceVendor);
			append(buf, "model", deviceModel);
			append(buf, "status", status);
			append(buf, "location", location);
			return buf.append("</item>").toString();
		}

		private static void append(StringBuilder buf, String element, String value) {
			if (value != null) {
				buf.append("<").append(element).append(">").append(StringUtils.escapeForXML(value))
						.append("</").append(element).append(">");
			}
		}
	}

	/** Parses the answer; the parser starts on the query start tag and ends on its end tag. */
	public static class Provider implements IQProvider {

		public static void register() {
			ProviderManager.getInstance().addIQProvider(ELEMENT, NAMESPACE, new Provider());
		}

		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			RosterDevicesPacket packet = new RosterDevicesPacket();
			DeviceItem item = null;
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("item")) {
						item = new DeviceItem();
						item.setUser(parser.getAttributeValue("", "jid"));
						item.setName(parser.getAttributeValue("", "name"));
						item.setSubscription(parser.getAttributeValue("", "subscription"));
						packet.addRosterItem(item);
					} else if (item != null && name.equals("type")) {
						item.setDeviceType(parser.nextText());
					} else if (item != null && name.equals("vendor")) {
						item.setDeviceVendor(parser.nextText());
					} else if (item != null && name.equals("model")) {
						item.setDeviceModel(parser.nextText());
					} else if (item != null && name.equals("status")) {
						item.setStatus(parser.nextText());
					} else if (item != null && name.equals("location")) {
						item.setLocation(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(ELEMENT)) {
					return packet;
				}
			}
		}
	}
}
