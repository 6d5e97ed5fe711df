/*
 * Contract for holding cookies: read them all, or add a batch.
 */
package com.brinevik.cookie;

import java.util.List;

import okhttp3.Cookie;

public interface CookieStore {
    List<Cookie> getCookies();
    void addCookies(List<Cookie> cookies);

}
