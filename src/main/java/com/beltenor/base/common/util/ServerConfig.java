/*
 * Reads server settings from the bundled servers.xml asset and copies them into the private
 * "setting_infos" SharedPreferences. init must run first: it stores the activity, opens one
 * editor, runs the parse and commits once at the end, so every value written while parsing goes
 * out in a single commit. A parse or I/O error is logged and stops reading, but the commit still
 * runs, so keys read before the failure are saved.
 */
package com.beltenor.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.beltenor.base.acitvities.MainActivity;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 配置服务器
 */
public class ServerConfig {
    private static final String TAG = ServerConfig.class.getName();
    private MainActivity mainActivity;

    
    /**
     * Both are set only by init, and loadServerConfing writes through editor, so the parse depends
     * on init having opened it.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor editor;
    
    public void init(MainActivity mainActivity){
        this.mainActivity = mainActivity;

        //生产一个有名字的共享参数
        mPreferences = mainActivity.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
        //编辑添加
        editor = mPreferences.edit();
        
        //数据加载服务器配置数据
        loadServerConfing();
        
    	//提交修改
        editor.commit();
    }
    
    /**
     * 从服务器配置文件读取服务器配置
     */
    private void loadServerConfing() {
        final AssetManager assets = mainActivity.getAssets();
        InputStream is = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            is = assets.open("servers.xml");
            parser.setInput(is, "utf-8");
            int eventCode = parser.getEventType();
            
            // The loop visits every parser event; getName gives null for text and document events,
            // so only start and end tags with the listed names can match.
            do {
                if ("server".equals(parser.getName())) {
                    getXmlAttribute(parser, "id");
                    getXmlAttribute(parser, "domain");

                    //自动获取resource，本地产生
                    TelephonyManager mTelephonyMgr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    // pref_resource joins Build.MODEL and the telephony device id with a dot and
                    // lower-cases the result, e.g. model "X1" and id "123" give "x1.123"; a null
                    // id is written as the text null.
                    String resource = Build.MODEL + "." +mTelephonyMgr.getDeviceId();
                    resource= resource.toLowerCase();
                    editor.putString("pref_resource", resource);
                }
                else
                if ("host".equals(parser.getName())) {
                    final String host = parser.nextText();
                    editor.putString("pref_host", host);
                }
                else if ("port".equals(parser.getName())) {
                    int port = 5001;  //IGRSserver端默认端口
                    try {
                        // A missing or non-numeric port keeps 5001, so pref_port is written
                        // whenever a port element is seen.
                        port = Integer.parseInt(parser.nextText());
                    }
                    catch (Exception e) {
                    }
                    editor.putInt("pref_port", port);
                }
                else if ("servicename".equals(parser.getName())) {
                    final String servicename = parser.nextText();
                    editor.putString("pref_service", servicename);
                }
                else if ("deviceType".equals(parser.getName())) {
                	int value = 2;  //默认设备类型
                    try {
                    	// The number comes from the value attribute, not the element text; an
                    	// absent attribute gives null, parseInt throws, and 2 is kept.
                    	value = Integer.parseInt(getXmlAttribute(parser, "value"));
                    }
                    catch (Exception e) {
                    }
                    editor.putInt("deviceType", value);
                    // nextText moves the parser onto this element's end tag so the loop's next()
                    // continues after it; child tags inside the element make it throw, which ends
                    // parsing through the outer catch.
                    parser.nextText();
                }
                else if ("shareDirectory".equals(parser.getName())) {
                	String shareDirectory = parser.nextText();
                    editor.putString("shareDirectory", shareDirectory);
                }
                eventCode = parser.next();
            } while (eventCode != XmlPullParser.END_DOCUMENT);
        }
        catch (Exception e) {
            // Any failure ends the whole parse; keys already put stay in the editor and are
            // committed by init.
            Log.e(TAG, "Error while trying to load server settings.", e);
        }
        finally {
            try {
                // Close errors are ignored so the finally block never replaces the outcome of the
                // parse.
                if (is != null) is.close();
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * The empty namespace string looks the attribute up without a namespace; null comes back when
     * the attribute is absent.
     */
    private String getXmlAttribute(final XmlPullParser parser, final String attributeName) {
        return parser.getAttributeValue("", attributeName);
    }
}
