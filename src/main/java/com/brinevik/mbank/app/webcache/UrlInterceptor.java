/*
 * Decides which WebView resource requests are answered from the local web cache. intercept strips
 * the query string. It then serves any URL containing ".encrypt." from WebCacheManager in either
 * mode, and serves other URLs only in OPEN mode and only when they pass the whitelist. A null
 * result means the request is not answered from the cache, either because it was not selected or
 * because no stream was available.
 */
package com.brinevik.mbank.app.webcache;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.brinevik.log.Logger;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 资源URL资源拦截器
 */
public class UrlInterceptor {
    public static final String TAG = "d";

    private static UrlInterceptor instance = null;

    public enum InterceptMode {
        OPEN,
        CLOSE
    }

    private List<String> whitelist = null;
    private InterceptMode mode = InterceptMode.OPEN;

    private UrlInterceptor() {

    }

    public static UrlInterceptor getInstance() {
        if (instance == null) {
            synchronized (UrlInterceptor.class) {
                if (instance == null) {
                    instance = new UrlInterceptor();
                }
            }
        }
        return instance;
    }

    public void setMode(InterceptMode mode) {
        this.mode = mode;
    }

    public WebResourceResponse intercept(String url) {
        WebResourceResponse result = null;
        url = stripQuery(url);
        Logger.debug("UrlReqInterceptor", url);
        if (UrlInterceptor.isEncrypted(url)) {
            result = buildResponse(url);
        } else if (this.mode == InterceptMode.OPEN) {
            if (matchesWhitelist(url)) {
                result = buildResponse(url);
            }
        }
        return result;
    }

    private String stripQuery(String url) {
        return url.split("\\?")[0];
    }

    private WebResourceResponse buildResponse(String url) {
        InputStream inputStream = WebCacheManager.getInstance().getResourceStream(url);
        if (inputStream != null) {
            return new WebResourceResponse(mimeType(url.toString()), "UTF-8", inputStream);
        }
        return null;
    }

    private boolean matchesWhitelist(String url) {
        // 未设置白名单时全部放行
        if (this.whitelist == null)
            return true;

        boolean result = false;
        for (int i = 0; i < this.whitelist.size(); i++) {
            String regStr = whitelist.get(i);
            // Pattern.matches requires the whole URL to match the expression, not just part of it.
            if (Pattern.matches(regStr, url)) {
                result = true;
            }
        }
        return result;
    }

    private String mimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Null when the extension has no known MIME type.
        return mimeType;
    }

    public static boolean isEncrypted(String url) {
        // Example: ".../app.encrypt.js" matches, but ".../app.encrypt" does not, because the dot
        // after "encrypt" is required.
        return Pattern.matches(".*\\.encrypt\\..*", url);
    }
}
