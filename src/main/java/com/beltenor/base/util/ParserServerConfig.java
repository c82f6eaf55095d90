/*
 * Copies the first server entry of the servers.xml asset into the "setting_infos" shared
 * preferences of the owning service. initLoadServerCon calls findServerForDomain, which parses the
 * file into a Server holder, then takes one of two paths. If a user is already saved, only the
 * device type, upgrade address and HTTP settings are refreshed. Otherwise the host, service,
 * resource, port and account are also stored, and login_state is set true. The constructor must
 * run first because it obtains the preferences from the service.
 */
package com.beltenor.base.util;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;

import java.io.File;
import java.io.InputStream;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserServerConfig {
	private String TAG = ParserServerConfig.class.getSimpleName();
	 private ProviderRemoteService providerRemoteService; 
	    private SharedPreferences mPreferences;

	public ParserServerConfig(ProviderRemoteService providerRemoteService) {
		this.providerRemoteService=providerRemoteService;
		// Mode 0 is MODE_PRIVATE, so only this app can read the file, and every read and write in
		// this class goes through this one file.
		this.mPreferences = this.providerRemoteService.getSharedPreferences("setting_infos", 0);
	}

	
	/**
	 * a help method, load the config from the servers.xml asset, and save to shared preferences
	 */
	public void initLoadServerCon()
	{
	
		Server transportServer;
		// An absent key yields the default "", so an empty value means no user yet. On this branch
		// the stored host, port and credentials are not rewritten.
		if(!"".equals(mPreferences.getString("pref_igrs_user", "")))  //A USER IS ALREADY SAVED
		{
			//read the config info from XML
			transportServer=findServerForDomain();
			//edit the config info
			SharedPreferences.Editor edit = this.mPreferences.edit();
			edit.putInt("deviceType",transportServer.deviceType);
			edit.putString("upgradeAdress",transportServer.hostAddress);
			edit.putString("httpServer",transportServer.httpHost);
			edit.putInt("httpPort",transportServer.httpPort);
			edit.putInt("httpsPort",transportServer.httpsPort);
			// The directory is filled only when none is stored, which keeps any value already
			// saved. Here the XML path is stored without the existence check done on the other
			// branch.
			if("".equals(this.mPreferences.getString("shareDirectory", "")))//NO SHARE DIR SAVED YET
			{
			edit.putString("shareDirectory", transportServer.shareDirectory);
			}
			edit.commit();
		}else//NO USER SAVED YET
		{
			
			//read the config info from XML
			transportServer=findServerForDomain();

			//edit the config info
			SharedPreferences.Editor edit = this.mPreferences.edit();
			edit.putString("pref_host", transportServer.host);
			edit.putString("pref_service", transportServer.serviceName);
			edit.putString("pref_resource", transportServer.resource);
			edit.putInt("pref_port", transportServer.port);
			// The account of servers.xml becomes the saved user that the service logs in with.
			edit.putString("pref_igrs_user", transportServer.userName);
			edit.putString("pref_igrs_password", transportServer.password);
			//CONFIG INFO
			edit.putInt("deviceType", transportServer.deviceType);
			edit.putString("upgradeAdress", transportServer.hostAddress);
			edit.putString("httpServer",transportServer.httpHost);
			edit.putInt("httpPort",transportServer.httpPort);
			edit.putInt("httpsPort",transportServer.httpsPort);
			// login_state is set only on this first-setup branch; the other branch leaves it
			// unchanged.
			edit.putBoolean("login_state", true);
			if (this.mPreferences.getString("shareDirectory", "")==null||this.mPreferences.getString("shareDirectory", "").equalsIgnoreCase("")) {
				//keep the configured share dir only if it exists as a directory
				File svFile=new File(transportServer.shareDirectory);
			  if(svFile.isDirectory()&&svFile.exists())
			  {
				  transportServer.shareDirectory=transportServer.shareDirectory;
			  }else{
				  // An empty value still counts as no directory saved. On a later call, once the
				  // user exists, the first branch writes the XML path without this check.
				  transportServer.shareDirectory="";
			  }
				edit.putString("shareDirectory", transportServer.shareDirectory);
			} 
			edit.commit();
		}
		
	}
	
	/**
	 * Plain mutable holder filled field by field from the XML. Any element missing from the file
	 * leaves its field at the Java default: null for strings, 0 for ints.
	 */
	class Server {
        public String id;
        public String domain;
        public String host;
        public int port;
        public String hostAddress;
        public String serviceName;
        public String resource;
        public String userName;
        public String password;
        public int deviceType;
        public String shareDirectory;
        public String httpHost;
        public int httpPort;
        public int httpsPort;
    }
	
	/**
     * Reads the first server entry from the servers.xml asset.
     * 
     * @return the server as configured in servers.xml.
     */
    private Server findServerForDomain() {
    	
    	AssetManager assetManager = this.providerRemoteService.getAssets();
        Server answer = new Server();
        InputStream is = null;
        try {
 	       // A new parser is built and the asset reopened on each call, so every call to
 	       // initLoadServerCon re-reads the file.
 	       XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
 	       XmlPullParser xmlPullParser= factory.newPullParser();
 	       is = assetManager.open("servers.xml");
 	       xmlPullParser
                .setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            do {
                if (eventType == XmlPullParser.START_TAG) {
                    // Tag names are matched case-insensitively. The resource is not read from the
                    // file but built from the device model plus ten random characters, both
                    // lowercased. For example, a model "Pixel" gives "pixel" followed by ten
                    // random characters, so each load produces a new resource.
                    if ("server".equalsIgnoreCase(xmlPullParser.getName())) {
                        answer.id = getXmlAttribute(xmlPullParser, "id");
                        answer.domain = getXmlAttribute(xmlPullParser, "domain");
                        String resourceName=android.os.Build.MODEL;
                        answer.resource =(resourceName.toLowerCase()+StringUtils.randomString(10).toLowerCase());
                    } else if ("host".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                        answer.host = xmlPullParser.nextText();
                    }else if ("port".equalsIgnoreCase(xmlPullParser.getName())) {
                        // Non-numeric text makes parseInt throw. The outer catch then ends
                        // parsing, leaving all later fields unset; the same holds for httpPort and
                        // httpsPort.
                        answer.port = Integer.parseInt(xmlPullParser.nextText());
                    }else if ("servicename".equalsIgnoreCase(xmlPullParser
                            .getName()))
                    {
                        answer.serviceName = xmlPullParser.nextText();
                    }
                    else if ("username".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.userName = xmlPullParser.nextText();
                    }
                    else if ("password".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.password = xmlPullParser.nextText();
                    }else if("deviceType".equalsIgnoreCase(xmlPullParser.getName())){
                    	 try {
                    		 // The type comes from the value attribute, not the element text. A
                    		 // missing attribute makes getXmlAttribute return null, parseInt then
                    		 // throws, and the value falls back to 2, as it does for non-numeric
                    		 // text.
                    		 answer.deviceType = Integer.parseInt(getXmlAttribute(xmlPullParser, "value"));
						} catch (Exception e) {
							answer.deviceType = 0x02;
						}
                         // Consumes the element's text so that parsing moves past it; the text
                         // itself is discarded.
                         xmlPullParser.nextText();
                    }else if("shareDirectory".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.shareDirectory=xmlPullParser.nextText();
                    }else if("upgradeAdress".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.hostAddress=xmlPullParser.nextText();
                    }else if("httpServer".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.httpHost=xmlPullParser.nextText();
                    }else if("httpPort".equalsIgnoreCase(xmlPullParser.getName()))
                    {
                    	answer.httpPort=Integer.parseInt(xmlPullParser.nextText());
                    }else if("httpsPort".equalsIgnoreCase(xmlPullParser.getName()))
                {
                	answer.httpsPort=Integer.parseInt(xmlPullParser.nextText());
                }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Stopping at the first closing server tag means only the first server entry
                    // is read, and later entries are ignored.
                    if ("server".equalsIgnoreCase(xmlPullParser.getName())) {
                        break;
                    }
                }
                // Without a closing server tag, the loop runs on until END_DOCUMENT.
                eventType = xmlPullParser.next();
            }while (eventType != XmlPullParser.END_DOCUMENT);
        }
        catch (Exception ex) {
            // The exception is logged and swallowed, and the partly filled Server is still
            // returned to the caller.
            Log.e(TAG, "Error while trying to load server settings.", ex);
        }
        finally {
            try {
                if (is != null) is.close();
            }
            catch (Exception ex) {
            }
        }
        return answer;
    }
    
    /**
     * Convenience method.
     */
    private String getXmlAttribute(XmlPullParser xmlpp, String name) {
        // Returns null when the attribute is absent, which callers such as the deviceType branch
        // rely on to trigger their fallback.
        return xmlpp.getAttributeValue("", name);
    }
}
