/*
 * Keeps cookies in an in-memory list guarded by the instance lock, where a new cookie replaces the
 * entry with the same name and domain. Batches pass through the single-cookie path one at a time,
 * and reads return a copy.
 */
package com.brinevik.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

public class PersistentCookieStore implements CookieStore {

    private final ArrayList<Cookie> cookies = new ArrayList<>();
    private final Comparator<Cookie> comparator = new CookieComparator();


    /**
     * Only the first match is removed, since each add has already cleared its predecessor. An
     * expired cookie still deletes the stored entry, so sending one with a past expiry removes
     * that cookie without storing itself.
     */
    public synchronized void addCookie(Cookie cookie) {
        if (cookie != null) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie currentCookie = it.next();
                if (comparator.compare(cookie, currentCookie) == 0) {
                    it.remove();
                    break;
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized void addCookies(List<Cookie> cookies) {
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                this.addCookie(cookie);
            }
        }
    }

    /**
     * The returned list is a snapshot; it does not reflect later additions.
     */
    @Override
    public synchronized List<Cookie> getCookies() {
        return Collections.unmodifiableList(new ArrayList<>(cookies));
    }

    @Override
    public String toString() {
        return cookies.toString();
    }

}
