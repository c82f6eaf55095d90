/*
 * Carries an application payload inside a Smack packet extension and renders it as a query element
 * in the extension namespace, wrapping an application element in the namespace held in xmlnsApp,
 * with body inserted as raw text. Subclasses fill the body through setBody, and the helper methods
 * append tags to a caller's buffer.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsNameSpace;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class IgrsLanExt implements PacketExtension {

    private String elementName;
    private String nameSpace;
    private String xmlnsApp;
    private String body;

    public IgrsLanExt() {
        init();
    }

    public IgrsLanExt(String xmlnsApp) {
        init();
        this.xmlnsApp = xmlnsApp;
    }

    /**
     * Only this constructor can escape the body; setBody stores its text as given, so text passed
     * there must already be valid XML content.
     */
    public IgrsLanExt(String xmlnsApp, String body, boolean isEscapeForXML) {
        init();
        this.xmlnsApp = xmlnsApp;
        if (isEscapeForXML) {
            this.body = StringUtils.escapeForXML(body);
        } else {
            this.body = body;
        }
    }

    private void init() {
        elementName = "query";
        nameSpace = IgrsNameSpace.XmlnsExtension;
    }

    /**
     * None of these helpers escape tag names or values; the value goes into the buffer as is.
     */
    public void addElementStart(StringBuffer bf, String tagName) {
        bf.append("<" + tagName + ">");
    }

    public void addElementEnd(StringBuffer bf, String tagName) {
        bf.append("</" + tagName + ">");
    }

    public void addNewElement(StringBuffer bf, String tagName, String value) {
        bf.append("<" + tagName + ">");
        bf.append(value);
        bf.append("</" + tagName + ">");
    }

    public void addXmlnsStart(StringBuffer bf, String element, String xmlns) {
        bf.append("<" + element + " xmlns=");
        bf.append('"');
        bf.append(xmlns);
        bf.append('"');
        bf.append(">");
    }

    @Override
    public String toXML() {
        // Always writes query and the extension namespace literally, the same values init puts in
        // elementName and nameSpace. For xmlnsApp x and body <a/> the result is <query
        // xmlns="…"><application xmlns="x"><a/></application></query>; a null body or xmlnsApp is
        // appended as the text null.
        StringBuffer bf = new StringBuffer(100);
        addXmlnsStart(bf, "query", IgrsNameSpace.XmlnsExtension);

        addXmlnsStart(bf, "application", xmlnsApp);
        bf.append(body);
        addElementEnd(bf, "application");
        addElementEnd(bf, "query");

        return bf.toString().trim();
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return nameSpace;
    }

    public void setXmlnsApp(String xmlnsApp) {
        this.xmlnsApp = xmlnsApp;
    }

    public String getXmlApp() {
        return xmlnsApp;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

}
