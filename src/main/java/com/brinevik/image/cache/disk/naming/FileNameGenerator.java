package com.brinevik.image.cache.disk.naming;

import com.brinevik.mbank.util.security.DigestUtil;

/** Names a picture's disk-cache file after its URL. */
public class FileNameGenerator {

	public String generate(String url) {
		return DigestUtil.hash(url);
	}
}
