package cn.com.valtarix.mbs.android.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;

import cn.com.valtarix.mbs.android.bridge.NativeBridge;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppStart;

/** A14: the web page host and its bridges, on the page the app opens from its start. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** First run: Splash, the guide's last page, then its register link opens the page host. */
    public static WebViewActivity openPage(AppStart app) throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, app.start()).setup().get();
        ((ViewPager) guide.findViewById(R.id.welcome_guide_viewpager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.welcome_guide_regist).performClick();
        Intent page = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    }

    static WebView webView(WebViewActivity page) {
        return (WebView) page.findViewById(R.id.webView);
    }

    /** The script the page was last asked to run (or the page it was asked to load). */
    static String lastScript(WebViewActivity page) {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** Runs the page's bridge call, then waits for the script the app answers with. */
    static String answer(final WebViewActivity page, Runnable call, final String script) throws Exception {
        final String before = lastScript(page);
        call.run();
        AppStart.await(new Callable<Boolean>() {
            public Boolean call() {
                return !lastScript(page).equals(before) && lastScript(page).startsWith(script);
            }
        });
        return lastScript(page);
    }

    @Test
    public void sysClientPostsThePagesRequestAndReportsFailure() throws Exception {
        app.bank.setLatestVersion("1.3.0", false, "http://127.0.0.1/mbs.apk");
        WebViewActivity page = openPage(app);
        final NativeBridge sysClient = (NativeBridge) shadowOf(webView(page)).getJavascriptInterface("SysClientJs");
        final String post = "{url: 'common/appVerUpdate.do', params: {APP_TYPE: '001', CLIENT_VER: '%s'},"
                + " success: 'showVersion', failure: 'Fw.fail'}";
        Runnable older = new Runnable() {
            public void run() {
                sysClient.post(String.format(post, "1.2.5"));
            }
        };
        assertTrue(answer(page, older, "javascript:showVersion({").contains("\"IS_NEED_UPD\":\"1\""));
        Runnable latest = new Runnable() {
            public void run() {
                sysClient.post(String.format(post, "1.3.0"));
            }
        };
        assertTrue(answer(page, latest, "javascript:showVersion({").contains("\"IS_NEED_UPD\":\"0\""));
        app.bank.stop();
        assertTrue(answer(page, older, "javascript:Fw.fail('").endsWith("')"));
    }
}
