/*
 * Replaces the WebView's cookie store with a given list of OkHttp cookies: syncCookies first
 * clears every WebView cookie, then sets each given cookie against the app's base URL. Both steps
 * call CookieSyncManager.createInstance before using the CookieManager and call sync afterwards,
 * so the sync manager exists and changes are flushed.
 */
package cn.com.valtarix.mbs.util;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinevik.net.UrlHelper;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.webview.WebViewManager;

import java.util.List;

import okhttp3.Cookie;

public class CookieUtil {

    /**
     * refresh cookies which carried by webview
     * @param cookies new cookies
     * @param activity the activity
     */
    public static void syncCookies(List<Cookie> cookies, Activity activity) {
        // The order matters: clearing after restoring would wipe the new cookies.
        clearCookies(activity);
        restoreCookies(cookies, activity);
    }

    /**
     * clear web view cookies
     */
    private static void clearCookies(Activity activity) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * restore cookies for webview
     * @param cookies cookies
     * @param activity the activity
     */
    private static void restoreCookies(List<Cookie> cookies, Activity activity) {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        if(cookies != null){
            for (int i = 0; i < cookies.size() ; i++) {
                // Every cookie is set under the same base URL, whatever its own domain; the log
                // shows that cookie domain.
                cookieManager.setCookie(UrlHelper.getBaseUrl(), WebViewManager.toWebViewCookie(cookies.get(i)));
                Logger.debug("CookieUtil", "cookie set for domain----->" + cookies.get(i).domain());
            }
            CookieSyncManager.getInstance().sync();
        }else{
            // A null list leaves the store empty, and this branch also removes session cookies
            // before syncing.
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

}
