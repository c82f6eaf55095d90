/*
 * Fetches channel categories and media listings as XML and turns them into entity lists with an
 * XmlPullParser. Category loading posts the channel request to the shared endpoint and builds one
 * ChannelCommon per class element. getMediaList parses a response the caller supplies into
 * SearchInfo objects, building a parallel Media tree as it goes. Each completed Media is also put
 * into the caller's shareViewCollections.hsm by id, and later episode and related-movie lookups
 * read that map. Both parsers read attributes by position, so the attribute order in the XML is
 * part of the contract.
 */
package org.beltenor.tcl.client.ui.util.json;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.ui.util.json.entity.Down;
import org.beltenor.tcl.client.ui.util.json.entity.DownUrl;
import org.beltenor.tcl.client.ui.util.json.entity.Information;
import org.beltenor.tcl.client.ui.util.json.entity.Media;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.util.HttpConnectUtil;
import org.beltenor.tcl.client.viewer.operator.InterDataType;
import org.beltenor.tcl.client.viewer.operator.InterURLManager;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HisenseInterNetCommonDataImpl implements IHisenseInterNetCommonData{
 /**
  * Shared collections, set once in the constructor; their interDataType is switched on when
  * loading categories.
  */
 private ShareListCollections shareViewCollections = null;
 
 public HisenseInterNetCommonDataImpl() {
	 super();
	 shareViewCollections = ShareListCollections.getInstance(null);
 }

 @Override
 public List<ChannelCommon> getCommonCategoryInfo() {
  List<ChannelCommon> channel_list = new ArrayList<ChannelCommon>();
  try {
	String url = InterURLManager.hw_url.toString();
	String value = InterURLManager.hw_channelvalue.toString();
	// Both branches leave url and value as hw_url and hw_channelvalue, so every data type posts
	// the same request.
	switch(shareViewCollections.interDataType){
	  case HUANNET:
		  url = InterURLManager.hw_url.toString();
		  value = InterURLManager.hw_channelvalue.toString();
		break;
	  default:
		break;
	}
	// Any exception from the request or the parse lands in the catch below, so the returned list
	// holds only the classes completed before it, or is empty.
	String xml = HttpConnectUtil.getResponse(url, value);
    InputStream in = new ByteArrayInputStream(xml.getBytes());
    // 初始化pull解析factory
    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    factory.setNamespaceAware(true);
    // 创建XmlPullParser对象 
    XmlPullParser xpp = factory.newPullParser();
    xpp.setInput(in, "utf-8");
    // 获取解析开始标签
    int eventType = xpp.getEventType();
    ChannelCommon channel_temp = null;
    while (eventType != XmlPullParser.END_DOCUMENT) {
     switch (eventType) {
     case XmlPullParser.START_DOCUMENT:
      break;
     case XmlPullParser.START_TAG:
      // 如果节点标签是class的话，new一个电视Category对象存储数据
      if ("class".equals(xpp.getName())) {
       // Attributes are taken by index 0 to 3, not by name, so the element must list them in the
       // expected order; index 1 also becomes the title.
       channel_temp = new ChannelCommon(xpp.getAttributeValue(0), xpp
         .getAttributeValue(1), xpp.getAttributeValue(2), xpp
         .getAttributeValue(3));
       channel_temp.setTitle(xpp.getAttributeValue(1));
      }
      break;
     case XmlPullParser.END_TAG:
      // 如果是class结束标签，将完整的channel_temp对象插入channel_list中
      if ("class".equals(xpp.getName())) {
       // The object is added on the end tag, so a class element cut off by a parse error is never
       // added.
       channel_list.add(channel_temp);
      }
      break;
     }
     eventType = xpp.next();
    }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return channel_list;
 }

	/**
	 * The shareViewCollections parameter hides the field of the same name; the Media map entries
	 * go into the collections object the caller passes.
	 */
	@Override
	public List<SearchInfo> getMediaList(String xmlStr,ShareListCollections shareViewCollections) {
		Log.i("xml", xmlStr);
		List<SearchInfo> list = new ArrayList<SearchInfo>();
		try {
			InputStream in = new ByteArrayInputStream(xmlStr.getBytes());
			// 初始化pull解析factory
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// 创建XmlPullParser对象
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			// 获取解析开始标签
			int eventType = xpp.getEventType();
			// Working state for the media element being parsed. Each child tag writes into these,
			// so the children must appear inside a media element, with url tags inside down.
			SearchInfo fiminfoTemp = null;
			Media media = null;
			Information info = null;
			DownUrl du = null;
			List<DownUrl> dulist = null;
			Down down = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// 如果节点标签是media的话，new一个Media对象和SearchInfo对象存储数据
					if ("media".equals(xpp.getName())) {
						// A fresh episode list for each media keeps one title's URLs out of the
						// next title.
						dulist = new ArrayList<DownUrl>();
						media = new Media();
						media.setId(xpp.getAttributeValue(0));
						media.setTitle(xpp.getAttributeValue(1));
						fiminfoTemp = new SearchInfo();
						fiminfoTemp.setId(xpp.getAttributeValue(0));
						fiminfoTemp.setTitle(xpp.getAttributeValue(1));
						fiminfoTemp.setTvName(xpp.getAttributeValue(1));
					} else if ("information".equals(xpp.getName())) {
						fiminfoTemp.setAlbumDirector(xpp.getAttributeValue(0));
						fiminfoTemp.setAlbumActor(xpp.getAttributeValue(1));
						fiminfoTemp.setArea(xpp.getAttributeValue(2));
						fiminfoTemp.setLanguage(xpp.getAttributeValue(3));
						fiminfoTemp.setScore(xpp.getAttributeValue(4));
						info = new Information();
						info.setDirector(xpp.getAttributeValue(0));
						info.setActors(xpp.getAttributeValue(1));
						info.setArea(xpp.getAttributeValue(2));
						info.setLanguage(xpp.getAttributeValue(3));
						info.setScore(xpp.getAttributeValue(4));
						info.setPt(xpp.getAttributeValue(5));
						info.setCn(xpp.getAttributeValue(6));
					} else if ("desc".equals(xpp.getName())) {
						// nextText consumes the text and moves the parser to the desc end tag, so
						// the next() below continues after it.
						String desc = xpp.nextText();
						fiminfoTemp.setTvDesc(desc);
						media.setDesc(desc);
					} else if ("poster".equals(xpp.getName())) {
						// Only a poster whose first attribute is small sets the small image and
						// address. Every poster, small or not, overwrites hImg and bigUrl, so the
						// last poster wins: a small poster followed by a big one leaves bigUrl at
						// the big one's URL.
						if ("small".equals(xpp.getAttributeValue(0))) {
							fiminfoTemp.setBroadImg(xpp.getAttributeValue(1));
							fiminfoTemp.setAddress(xpp.getAttributeValue(1));
							media.setSmallUrl(xpp.getAttributeValue(1));
						}
						fiminfoTemp.sethImg(xpp.getAttributeValue(1));
						media.setBigUrl(xpp.getAttributeValue(1));
					} else if ("down".equals(xpp.getName())) {
						down = new Down();
					}  else if ("url".equals(xpp.getName())) {
						// SearchInfo keeps a single length, so the length attribute of the last
						// url element is the one that remains. The DownUrl fields come from
						// attribute indexes 0 to 8 in order.
						fiminfoTemp.setLength(xpp.getAttributeValue(3));
						du = new DownUrl();
						du.setId(xpp.getAttributeValue(0));
						du.setCi(xpp.getAttributeValue(1));
						du.setSize(xpp.getAttributeValue(2));
						du.setLength(xpp.getAttributeValue(3));
						du.setFormat(xpp.getAttributeValue(4));
						du.setRate(xpp.getAttributeValue(5));
						du.setVf(xpp.getAttributeValue(6));
						du.setUrl(xpp.getAttributeValue(7));
						du.setStype(xpp.getAttributeValue(8));
					}

					break;
				case XmlPullParser.END_TAG:
					// Each finished child object is attached on its end tag, so the Media carries
					// information and down only once those elements have closed.
					if ("information".equals(xpp.getName())) {
						media.setInformation(info);
					}else if ("url".equals(xpp.getName())) {
						dulist.add(du);
					}else if ("down".equals(xpp.getName())) {
						down.setList(dulist);
						media.setDown(down);
					}
					// 如果是media结束标签，将完整的fiminfoTemp对象插入list中
					else if ("media".equals(xpp.getName())) {
						fiminfoTemp.setMedia(media);
						list.add(fiminfoTemp);
						// Registering the Media by id lets InterDataManager find the full episode
						// list later; a repeated id replaces the earlier Media.
						shareViewCollections.hsm.put(media.getId(), media);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing errors are only logged, so the list holds the media completed before the failure.
		return list;
	}
}
