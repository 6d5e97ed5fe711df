package com.brinevik.net;

import com.brinevik.mbank.app.config.ServerConfig;

/**
 * Turns a path into a full URL against the configured servers: service paths (".do") go to the
 * service URL, everything else (web pages, R.version, R.info) to the resource URL. Full URLs pass
 * unchanged.
 */
public class UrlHelper {

	public static String getServiceUrl() {
		return ServerConfig.getServiceUrl();
	}

	public static String getResourceUrl() {
		return ServerConfig.getResourceUrl();
	}

	/** The service root, for which the session cookies are held. */
	public static String getBaseUrl() {
		return getServiceUrl();
	}

	public static String normalize(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")) {
			return path;
		}
		String base = path.endsWith(".do") || path.contains(".do?") ? getServiceUrl() : getResourceUrl();
		return join(base, path);
	}

	private static String join(String base, String path) {
		if (base == null) {
			base = "";
		}
		boolean slashBase = base.endsWith("/");
		boolean slashPath = path.startsWith("/");
		if (slashBase && slashPath) {
			return base + path.substring(1);
		}
		if (!slashBase && !slashPath && base.length() > 0) {
			return base + "/" + path;
		}
		return base + path;
	}

	public static String buildUrl(String path) {
		return normalize(path);
	}

	public static String getUrl(String path) {
		return normalize(path);
	}

	public static String getFullUrl(String path) {
		return normalize(path);
	}

	public static String completeUrl(String path) {
		return normalize(path);
	}

	public static String resolve(String path) {
		return normalize(path);
	}
}
