/*
 * Orders cookies by name, compared case-sensitively, and then by domain, compared ignoring case,
 * with a null domain counting as empty. A result of zero marks two cookies as the same entry for
 * the cookie store.
 */
package com.brinevik.cookie;

import java.io.Serializable;
import java.util.Comparator;

import okhttp3.Cookie;

class CookieComparator implements Serializable, Comparator<Cookie> {

    @Override
    public int compare(Cookie c1, Cookie c2) {
        int v = c1.name().compareTo(c2.name());
        if (v == 0) {
            String d1 = c1.domain() == null ? "" : c1.domain();
            String d2 = c2.domain() == null ? "" : c2.domain();
            v = d1.compareToIgnoreCase(d2);
        }
        return v;
    }
    
}
