/*
 * Drives the guide screen under Robolectric. The screen is built and its pager is jumped to the
 * last page. Each of the three links on that page is then clicked, and the test checks which
 * screen each click starts and the extras it carries.
 */
package cn.com.valtarix.mbs.android.module.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The guide's last page offers login, register (a web page) and the way into Main. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private GuideActivity lastPage() {
        // setup() takes the activity through create and resume, so the pager and the links can be
        // found before the page change.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.welcome_guide_viewpager)).setCurrentItem(2, false);
        // Runs whatever the page change posted to the main looper before the screen is handed
        // back.
        ShadowLooper.idleMainLooper();
        return guide;
    }

    @Test
    public void loginRegisterAndSkip() {
        GuideActivity guide = lastPage();
        guide.findViewById(R.id.welcome_guide_login).performClick();
        // getNextStartedActivity removes the start it returns, so each later read sees only the
        // start made by the click just before it.
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("TO_LOGIN_FROM_GUIDE", false));

        guide.findViewById(R.id.welcome_guide_regist).performClick();
        Intent page = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").contains("0101.html?DEVICE_ID="));

        guide.findViewById(R.id.welcome_guide_wxlogin).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide is checked as finishing only after this third click.
        assertTrue(guide.isFinishing());
    }
}
