package com.brinevik.mbank.app.webcache;

/** One cached web resource: its URL and the MD5 its file must have. */
public class WebCacheEntry {
    private final String url;
    private final String fileMd5;

    public WebCacheEntry(String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
