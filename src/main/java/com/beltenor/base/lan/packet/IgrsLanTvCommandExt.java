/*
 * Holds a remote-control command of five string attributes and serialises it as a single command
 * element inside the TV-command application namespace. The five-argument constructor builds the
 * body at once; after the no-argument constructor or the setters, setBody() must be called before
 * toXML or the body stays stale or unset.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsNameSpace;

import org.jivesoftware.smack.util.StringUtils;

public class IgrsLanTvCommandExt extends IgrsLanExt {

    private String cmdClass;
    private String cmdType;
    private String cmdParam;
    private String cmdCtrl;
    private String cmdValue;

    public IgrsLanTvCommandExt() {
        super(IgrsNameSpace.XmlnsTvCommand);
    }

    public IgrsLanTvCommandExt(String cmdClass, String cmdType,
                               String cmdParam, String cmdCtrl, String cmdValue) {

        super(IgrsNameSpace.XmlnsTvCommand);

        this.cmdClass = cmdClass;
        this.cmdType = cmdType;
        this.cmdParam = cmdParam;
        this.cmdCtrl = cmdCtrl;
        this.cmdValue = cmdValue;
        setBody();
    }

    /**
     * Each attribute is escaped here and the result passed to the inherited setBody(String), which
     * stores it unescaped, so values are escaped exactly once: cmdClass a&b yields
     * class="a&amp;b". The element is self-closing, with attributes always in class, type, param,
     * ctrl, value order.
     */
    public void setBody() {
        String sb = "<command"
                + " class=\"" + StringUtils.escapeForXML(cmdClass) + "\"" + " type=\"" + StringUtils.escapeForXML(cmdType) + "\""
                + " param=\"" + StringUtils.escapeForXML(cmdParam) + "\"" + " ctrl=\"" + StringUtils.escapeForXML(cmdCtrl) + "\""
                + " value=\"" + StringUtils.escapeForXML(cmdValue) + "\"" + "/>";

        setBody(sb);
    }

    /**
     * The setters only store the field; none of them rebuilds the body.
     */
    public void setCmdClass(String cmdClass) {
        this.cmdClass = cmdClass;
    }

    public String getCmdClass() {
        return cmdClass;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdParam(String cmdParam) {
        this.cmdParam = cmdParam;
    }

    public String getCmdParam() {
        return cmdParam;
    }

    public void setCmdCtrl(String cmdCtrl) {
        this.cmdCtrl = cmdCtrl;
    }

    public String getCmdCtrl() {
        return cmdCtrl;
    }

    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }

    public String getCmdValue() {
        return cmdValue;
    }
}
