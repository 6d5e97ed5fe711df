/*
 * Exposes a CookieStore through a single getter.
 */
package com.brinevik.cookie;

public interface CookieStoreProvider {
    CookieStore getCookieStore();
}
