/*
 * Parses the application payload of a LAN query extension for Smack, choosing a sub-parser by the
 * namespace of the application element. parseExtension is entered on the query start tag and walks
 * forward; each sub-parser continues from the same parser position, reads the child elements it
 * knows into a fresh extension object, and stops on a closing application or query tag.
 * Sub-parsers catch XML and I/O errors, print them and return whatever they have filled so far,
 * while number parsing errors are not caught and leave parseExtension.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IgrsLanExtProvider implements PacketExtensionProvider {
    @Override
    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        PacketExtension packetExtension = null;
        // The first next() moves past the query start tag this method is called on. The loop ends
        // on any event whose name is query; text events have a null name, which the constant-first
        // equals tolerates.
        int eventype = parser.next();

        String name = parser.getName();
        while (!"query".equals(name)) {
            if (eventype == XmlPullParser.START_TAG) {
                if (name.equals("application")) {
                    String xmlnsApp = parser.getNamespace();
                    // Five namespaces return straight from their sub-parser, leaving the parser
                    // wherever it stopped. For XMLNS_LAN_APP the result is only stored and the
                    // loop goes on, so the following event, normally the closing query tag, ends
                    // the loop. An application element in any other namespace, or none at all,
                    // makes the method return null.
                    if (xmlnsApp.equals(IgrsNameSpace.XmlnsLocal)) {

                        return parserLocal(xmlnsApp, parser);
                    } else if (xmlnsApp.equals(IgrsNameSpace.XmlnsQiYi)) {
                        return parserQiYi(xmlnsApp, parser);
                    } else if (xmlnsApp.equals(IgrsNameSpace.XmlnsGetFile)) {
                        return parserQueryReturnFile(xmlnsApp, parser);
                    } else if (xmlnsApp.equals(IgrsNameSpace.XmlnsReturnFile)) {
                        return parserReturnFile(xmlnsApp, parser);
                    } else if (xmlnsApp.equals(IgrsNameSpace.XmlnsTvCommand)) {
                        return parserTvCommand(xmlnsApp, parser);
                    } else if (xmlnsApp.equals(IgrsNameSpace.XMLNS_LAN_APP)) {
                        packetExtension = parserCommonMultiMedia(xmlnsApp, parser);
                    }
                }
            } else if (eventype == XmlPullParser.END_TAG) {
                if (name.equals("application") || name.equals("query")) {
                    break;
                }
            }
            eventype = parser.next();
            name = parser.getName();
        }
        return packetExtension;
    }

    /**
     * Neither of these two reads anything; both return an empty reply and leave the parser on the
     * application start tag.
     */
    private ResourceReplyExt parserLocal(String appNs, XmlPullParser parser) {
        return new ResourceReplyExt();
    }

    private ResourceReplyExt parserQiYi(String appNs, XmlPullParser parser) {
        return new ResourceReplyExt();
    }

    /**
     * Collects one ResourceInfo per resource element: type, name, url and size children fill the
     * current object, and the closing resource tag adds it to the reply and clears it. Reading
     * stops at the closing root, application or query tag. nextText consumes each child up to its
     * end tag, so the next event belongs to the following sibling.
     */
    private ResourceReplyExt parserReturnFile(String appNs, XmlPullParser parser) {
        ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
        try {
            int eventype = parser.next();
            String name = parser.getName();
            ResourceInfo resourceInfo = null;
            while (!"query".equals(name)) {
                if (eventype == XmlPullParser.START_TAG) {
                    if (name.equals("resource")) {
                        resourceInfo = new ResourceInfo();
                    } else if (name.equals("type")) {
                        resourceInfo.setType(IgrsTypeHelper.getFileType(parser.nextText()));
                    } else if (name.equals("name")) {
                        String strName = parser.nextText();
                        resourceInfo.setName(strName);
                    } else if (name.equals("url")) {
                        String url = parser.nextText();
                        resourceInfo.setUrl(url);
                    } else if (name.equals("size")) {
                        // Long.parseLong throws NumberFormatException for an empty or non-numeric
                        // size such as 12 KB, and it is not caught in this method.
                        resourceInfo.setSize(Long.parseLong(parser.nextText()));
                    }
                } else if (eventype == XmlPullParser.END_TAG) {
                    if (name.equals("resource")) {
                        resourceReplyExt.addResourceInfo(resourceInfo);
                        resourceInfo = null;
                    } else if (name.equals("root") || name.equals("application") || name.equals("query")) {
                        break;
                    }
                }
                eventype = parser.next();
                name = parser.getName();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourceReplyExt;
    }


    /**
     * Reads only the first command element: its five attributes go into the extension, with
     * getAttributeValue giving null for any absent one, and setBody then rebuilds the body from
     * them. The break leaves the parser on the command start tag. Without a command element the
     * extension keeps null fields and its body stays unset.
     */
    private IgrsLanTvCommandExt parserTvCommand(String appNs, XmlPullParser parser) {
        IgrsLanTvCommandExt igrsLanTvCommandExt = new IgrsLanTvCommandExt();
        try {
            int eventype = parser.next();
            String name = parser.getName();
            while (!"query".equals(name)) {
                if (eventype == XmlPullParser.START_TAG) {
                    if (name.equals("command")) {
                        String cmdClass = parser.getAttributeValue(null, "class");
                        igrsLanTvCommandExt.setCmdClass(cmdClass);

                        String cmdType = parser.getAttributeValue(null, "type");
                        igrsLanTvCommandExt.setCmdType(cmdType);

                        String cmdParam = parser.getAttributeValue(null, "param");
                        igrsLanTvCommandExt.setCmdParam(cmdParam);

                        String cmdCtrl = parser.getAttributeValue(null, "ctrl");
                        igrsLanTvCommandExt.setCmdCtrl(cmdCtrl);


                        String cmdValue = parser.getAttributeValue(null, "value");
                        igrsLanTvCommandExt.setCmdValue(cmdValue);
                        // The setters do not touch the body, so this call is what makes toXML
                        // reflect the parsed attributes.
                        igrsLanTvCommandExt.setBody();
                        break;
                    }
                } else if (eventype == XmlPullParser.END_TAG) {
                    if (name.equals("application") || name.equals("query")) {
                        break;
                    }
                }
                eventype = parser.next();
                name = parser.getName();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return igrsLanTvCommandExt;
    }

    /**
     * 解析多媒体资源
     *
     * @param appNs  application 命名空间
     * @param parser parser
     */
    private ResourceMultiMediaPacketExtension parserCommonMultiMedia(String appNs, XmlPullParser parser) {
        // The extension is built with the same element name and namespace IgrsLanExt uses.
        // Recognised children are copied as text, the timestamp element lands in offset, and
        // unknown tags such as wrapping elements are skipped.
        ResourceMultiMediaPacketExtension igrsLanResourceExt = new ResourceMultiMediaPacketExtension("query", IgrsNameSpace.XmlnsExtension);
        try {
            int eventype = parser.next();
            String name = parser.getName();

            while (!"query".equals(name)) {
                if (eventype == XmlPullParser.START_TAG) {
                    if (name.equals("title")) {
                        String title = parser.nextText();
                        igrsLanResourceExt.setTitle(title);
                    } else if (name.equals("imgurl")) {
                        String imgurl = parser.nextText();
                        igrsLanResourceExt.setImgurl(imgurl);
                    } else if (name.equals("cid")) {
                        String cid = parser.nextText();
                        igrsLanResourceExt.setCid(cid);
                    } else if (name.equals("gid")) {
                        String gid = parser.nextText();
                        igrsLanResourceExt.setGid(gid);
                    } else if (name.equals("type")) {
                        String type = parser.nextText();
                        igrsLanResourceExt.setType(type);
                    } else if (name.equals("timestamp")) {
                        String offset = parser.nextText();
                        igrsLanResourceExt.setOffset(offset);
                    } else if (name.equals("filesize")) {
                        String filesize = parser.nextText();
                        igrsLanResourceExt.setFilesize(filesize);
                    }
                } else if (eventype == XmlPullParser.END_TAG) {
                    if (name.equals("application") || name.equals("query")) {
                        break;
                    }
                }
                eventype = parser.next();
                name = parser.getName();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return igrsLanResourceExt;
    }


    /**
     * Turns a file query into a ResourceRequestExt: pageSize and currentPage are parsed as ints,
     * while type, filter and password are kept as text.
     */
    private ResourceRequestExt parserQueryReturnFile(String appNs, XmlPullParser parser) {
        ResourceRequestExt resourceRequestExt = new ResourceRequestExt();
        try {
            int eventype = parser.next();
            String name = parser.getName();
            while (!"query".equals(name)) {
                if (eventype == XmlPullParser.START_TAG) {
                    if (name.equals("pageSize")) {
                        String pageSize = parser.nextText();
                        // An empty element such as <pageSize/> gives an empty string from nextText
                        // and becomes 10; any other non-numeric value makes Integer.parseInt throw
                        // NumberFormatException, which is not caught.
                        if ("".equalsIgnoreCase(pageSize)) {
                            pageSize = "10";
                        }
                        int pgSize = Integer.parseInt(pageSize);
                        resourceRequestExt.setPageSize(pgSize);
                    } else if (name.equals("currentPage")) {
                        String currentPage = parser.nextText();
                        // Likewise an empty currentPage becomes 0, so <pageSize/><currentPage/>
                        // ends as page size 10 and page 0.
                        if ("".equalsIgnoreCase(currentPage)) {
                            currentPage = "0";
                        }
                        int currentPg = Integer.parseInt(currentPage);
                        resourceRequestExt.setCurrentPage(currentPg);
                    } else if (name.equals("type")) {
                        String type = parser.nextText();
                        resourceRequestExt.setType(type);
                    } else if (name.equals("filter")) {
                        String filter = parser.nextText();
                        resourceRequestExt.setFilter(filter);
                    } else if (name.equals("password")) {
                        String password = parser.nextText();
                        resourceRequestExt.setPassword(password);
                    }
                } else if (eventype == XmlPullParser.END_TAG) {
                    if (name.equals("application") || name.equals("query")) {
                        break;
                    }
                }
                eventype = parser.next();
                name = parser.getName();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resourceRequestExt;
    }
}
