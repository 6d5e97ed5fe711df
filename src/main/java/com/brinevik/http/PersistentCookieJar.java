/*
 * Adapts a CookieStore to OkHttp's CookieJar so cookies persist across requests, and exposes the
 * store through CookieStoreProvider for AsyncHttpClient.getCookieStore.
 */
package com.brinevik.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.brinevik.cookie.CookieStore;
import com.brinevik.cookie.CookieStoreProvider;

public class PersistentCookieJar implements CookieStoreProvider, CookieJar {
    private final CookieStore cookieStore;

    public PersistentCookieJar(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Filters the whole store on each request with Cookie.matches, which checks domain, path
        // and the secure flag; a null list or null entries yield no cookies rather than an error.
        List<Cookie> stored = cookieStore.getCookies();
        List<Cookie> matching = new ArrayList<Cookie>();
        if (null != stored) {
            for (Cookie cookie : stored) {
                if (null != cookie && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.addCookies(cookies);
    }

    @Override
    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
