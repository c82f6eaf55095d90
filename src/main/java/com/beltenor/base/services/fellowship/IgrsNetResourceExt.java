/*
 * Builds a Smack IQ whose child XML asks for a network resource. It nests an application element,
 * named and namespaced by the constructor arguments, inside a "query" element in the extension
 * namespace, and puts the url inside the application element. The values are appended as given,
 * with no escaping.
 */
package com.beltenor.base.services.fellowship;

import com.beltenor.base.android.util.IgrsNameSpace;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取IgrsNetResourcesExt数据包
 * 
 */
public class IgrsNetResourceExt extends IQ{

	private String elementName;// 应用名称
	private String xmlnsApp;// 应用扩展名
	private String url;
	public IgrsNetResourceExt(String elementName,String xmlnsApp, String url){
		this.elementName = elementName;
		this.xmlnsApp = xmlnsApp;
		this.url = url;
	}
	
	
	private void addXmlnsStart(StringBuffer bf,String element,String xmlns)
	{	
		bf.append("<" + element + " xmlns=");
		bf.append('"');
		bf.append(xmlns);
		bf.append('"');
		bf.append(">");
	}
	
	private void addNewElement(StringBuffer bf,String tagName, String value){
		
		bf.append("<" + tagName + ">");
		bf.append(value);
		bf.append("</" + tagName + ">");
	}
	
	private void addEndElement(StringBuffer bf, String element){
		bf.append("</");
		bf.append(element);
		bf.append(">");
	}
	

	@Override
	public String getChildElementXML() {
		// With elementName "app", xmlnsApp "x" and url "u", the result is a query start tag
		// carrying the extension namespace, then <app xmlns="x"><url>u</url></app>, then </query>.
		StringBuffer bf = new StringBuffer(100);
		addXmlnsStart(bf, "query", IgrsNameSpace.XmlnsExtension);
		addXmlnsStart(bf, elementName, xmlnsApp);
		addNewElement(bf, "url", url);
		// Closing tags come in reverse order of opening, so the application element ends before
		// the query element.
		addEndElement(bf, elementName);
		addEndElement(bf, "query");
		return bf.toString().trim();
	}
}
