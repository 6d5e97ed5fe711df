package com.brinevik.mbank.app.config;

import com.brinevik.utils.PrefsUtils;

/**
 * The service URL (the bank's ".do" endpoints) and the resource URL (the web pages), as set on the
 * server-setting screen. Nothing is set until a user or a caller saves them.
 */
public class ServerConfig {
	private static final String KEY_SERVICE = "server_service_url";
	private static final String KEY_RESOURCE = "server_resource_url";
	private static final String KEY_CARD_BIND = "server_card_bind_url";

	public static void saveUrls(String serviceUrl, String resourceUrl) {
		PrefsUtils.putString(KEY_SERVICE, serviceUrl);
		PrefsUtils.putString(KEY_RESOURCE, resourceUrl);
	}

	public static String getServiceUrl() {
		return PrefsUtils.getString(KEY_SERVICE, "");
	}

	public static String getResourceUrl() {
		return PrefsUtils.getString(KEY_RESOURCE, "");
	}

	/** The card-binding server of both card-binding clients; when set it replaces their fixed hosts. */
	public static void saveCardBindUrl(String url) {
		PrefsUtils.putString(KEY_CARD_BIND, url);
	}

	public static String getCardBindUrl() {
		return PrefsUtils.getString(KEY_CARD_BIND, "");
	}
}
