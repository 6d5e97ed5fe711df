package cn.com.valtarix.mbs.android.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.config.ServerConfig;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.bank.BankServiceStub;

/** A1: the app starts as a user starts it, against the bank-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final byte[] CERT = {0x30, 0x2a, 0x11, 0x7f, 0x05};
    private BankServiceStub bank;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(CERT)};
        bank = new BankServiceStub().start();
        bank.setCertificateDigest(BankServiceStub.digestOf(CERT));
        ServerConfig.saveUrls(bank.getServiceUrl(), bank.getServiceUrl());
    }

    @After
    public void tearDown() {
        bank.stop();
    }

    private Intent start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null && ShadowDialog.getLatestDialog() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstRunOpensGuide() throws Exception {
        Intent next = start();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        print(Robolectric.buildActivity(GuideActivity.class, next).setup().get());
    }

    /** The README's start command runs this class: it prints the screen the start ends on. */
    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void guideSeenOpensMain() throws Exception {
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
        Intent next = start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resignedAppEndsInErrorDialog() throws Exception {
        bank.setCertificateDigest(BankServiceStub.digestOf(new byte[] {1, 2, 3}));
        assertEquals(null, start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text, text.contains(dialog.getContext().getString(R.string.confused_check_fail)));
    }
}
