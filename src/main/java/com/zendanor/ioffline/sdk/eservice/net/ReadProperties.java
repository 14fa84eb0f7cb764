/*
 * Loads every key and value of a named resource bundle into one map held by a lazily created
 * shared instance, so callers can read configuration constants by key. newInstance creates the
 * instance on its first call under the class lock and returns that same instance afterwards.
 * getResource then reads the bundle named by PROPERTIES_REQ_CONSTANTS into the map.
 */
package com.zendanor.ioffline.sdk.eservice.net;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class ReadProperties {

	public static final String PROPERTIES_REQ_CONSTANTS = "com.zendanor.client.android.bookstore.reader.constants.iOfflineConstants";
	public static final String PROPERTIES_FILEPATH = "src\\com\\zendanor\\iOffline\\constants\\iOfflineConstants.properties";

	
	private static ReadProperties readProperties = null;
	/**
	 * Filled by loadBundle and returned by reference. Entries stay across calls, and a key that is
	 * read again overwrites its old value.
	 */
	private Map<String, String> IPC_Constants = new HashMap<String, String>();

	private ReadProperties() {
	}

	public static synchronized ReadProperties newInstance() {
		if (readProperties == null) {
			readProperties = new ReadProperties();
		}
		return readProperties;
	}

	

	private Map<String, String> urlKeyStringPair() {
		Map<String, String> url_List = new HashMap<String, String>();
		url_List.put("url_getentitlementfile",
				"/api/1.0/entitlement/getentitlementfile");
		url_List.put("url_register", "/api/1.0/device/register");
		url_List.put("url_verify", "/api/1.0/device/verify");
		url_List.put("url_SyncBoodData", "/api/1.0/product/syncBookData");
		url_List.put("url_upgrade", "/api/1.0/device/upgrade");
		return url_List;
	}

	private Map<String, String> loadBundle(String baseName) {

		// getBundle throws MissingResourceException when no bundle of this base name is found, and
		// nothing here catches it.
		ResourceBundle rb = ResourceBundle.getBundle(baseName);
		for (Enumeration<String> keys = rb.getKeys(); keys.hasMoreElements();) {
			String key = keys.nextElement();
			IPC_Constants.put(key, rb.getString(key));
		}
		return IPC_Constants;
	}

	public Map<String, String> getResource() {
		return loadBundle(PROPERTIES_REQ_CONSTANTS);

	}

}
