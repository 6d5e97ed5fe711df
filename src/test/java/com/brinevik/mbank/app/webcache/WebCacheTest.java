/*
 * Tests the web page cache. setUp starts the test bank service serving APP.zip as version "1",
 * opens the page host screen and waits until the cache holds page 0408, which shows the install
 * has finished. served() asks the WebView's client for a resource as the WebView would, and reads
 * the reply as UTF-8 text. The tests check two things: installed pages come from the cache with no
 * network fetch, and after a newer version is published, ten idle minutes let the poll fetch just
 * the changed page.
 */
package com.brinevik.mbank.app.webcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.brinevik.net.UrlHelper;
import com.valtarix.mbs.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.valtarix.mbs.android.module.webview.WebViewTest;
import stub.bank.WebEndpoints;
import testsupport.AppStart;

/** APP.zip installed at start, R.version/R.info polled, cached files served to the page. */
@RunWith(RobolectricTestRunner.class)
public class WebCacheTest {
    private AppStart app;
    private WebEndpoints web;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
        // The zip is published as "1"; pollingFetchesAPublishedChange later publishes a change as
        // "2".
        web = new WebEndpoints(RuntimeEnvironment.getApplication().getAssets().open("APP.zip"), "1");
        app.bank.add(web);
        webView = (WebView) WebViewTest.openPage(app).findViewById(R.id.webView);
        final String page = UrlHelper.getFullUrl("page/04/0408/0408.html");
        // Without this wait, the tests could ask for pages before the zip is installed.
        assertTrue(AppStart.await(new Callable<Boolean>() {
            public Boolean call() {
                return WebCacheDao.findResource(page) != null;
            }
        }));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** What the page host's WebView gets when it asks for a resource (null: it loads it itself). */
    private String served(String path) throws Exception {
        WebResourceResponse response = shadowOf(webView).getWebViewClient()
                .shouldInterceptRequest(webView, UrlHelper.getFullUrl(path));
        // No response means the client did not intercept, so the WebView would fetch the URL
        // itself.
        if (response == null) {
            return null;
        }
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1 at the end of the stream.
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void installedPagesAreServedFromTheCacheAndDecrypted() throws Exception {
        // The query string on the URL does not stop the cached page from being served.
        assertTrue(served("page/01/0101_V1.1.8/0101.html?DEVICE_ID=1").contains("OneBankPAS.openPwdKeyboard"));
        // The .encrypt.js file is compared as plain text, so the cache decrypts it before serving.
        assertEquals("Fw.config = {serviceTel: \"95500\"};", served("page/common/config.encrypt.js"));
        assertNull(served("page/99/none.html"));
        // Nothing was fetched from the network; every answer came from the installed zip.
        assertEquals("[]", web.fetched().toString());
    }

    @Test
    public void pollingFetchesAPublishedChange() throws Exception {
        web.publish("page/04/0408/0408.html", "<p>新版</p>", "2");
        // Moves the main looper's clock ten minutes ahead so the delayed poll for changes runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(AppStart.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "<p>新版</p>".equals(served("page/04/0408/0408.html"));
            }
        }));
        // Only the changed page is fetched, not the whole package again.
        assertEquals("[page/04/0408/0408.html]", web.fetched().toString());
    }
}
