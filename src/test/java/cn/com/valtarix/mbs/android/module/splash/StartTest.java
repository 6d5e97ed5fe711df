package cn.com.valtarix.mbs.android.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.guide.view.GuideActivity;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;
import cn.com.valtarix.mbs.util.AntiFraudEngine;

import com.valtarix.mbs.R;
import com.bqs.risk.df.android.BqsDF;
import com.bqs.risk.df.android.OnBqsDFListener;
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
import org.robolectric.util.ReflectionHelpers;

import stub.bank.BankServiceStub;
import testsupport.AppStart;

/** The app starts as a user starts it, against the bank-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppStart app;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void firstRunOpensGuide() throws Exception {
        Intent next = app.start();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The anti-fraud SDK's device fingerprint reached the service, kept for this device.
        assertEquals(BqsDF.getDFResult(), app.bank.getFingerprint(DeviceInfoUtil.getUniqueId(RuntimeEnvironment.getApplication())));
        // The README's start command runs this class: it prints the screen the start ends on.
        System.out.println("Screen: " + AppStart.describe(Robolectric.buildActivity(GuideActivity.class, next).setup().get()));
    }

    @Test
    public void guideSeenOpensMain() throws Exception {
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
        Intent next = app.start();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The anti-fraud SDK reports a failure instead of its result: the start goes on all the same. */
    @Test
    public void antiFraudFailureStillOpensGuide() throws Exception {
        // Without setup's idling: Splash's steps run task by task until it has started the SDK.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume().get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && ReflectionHelpers.getField(AntiFraudEngine.getInstance(), "callback") != splash; i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // The SDK's pending result is dropped; it answers the listener the app registered with a failure.
        OnBqsDFListener registered = ReflectionHelpers.getStaticField(BqsDF.class, "listener");
        BqsDF.destroy();
        registered.onFailure("-1", "device fingerprint failed");
        assertTrue(AppStart.await(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resignedAppEndsInErrorDialog() throws Exception {
        app.bank.setCertificateDigest(BankServiceStub.digestOf(new byte[] {1, 2, 3}));
        assertEquals(null, app.start());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
        assertTrue(text, text.contains(dialog.getContext().getString(R.string.confused_check_fail)));
    }

    /** An optional update can be declined and the start goes on; a forced one only opens the download. */
    @Test
    public void olderClientIsOfferedTheUpdate() throws Exception {
        app.bank.setLatestVersion("99.0.0", false, "http://127.0.0.1/app.apk");
        assertEquals(null, app.start());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.btnCancel).getVisibility());
        offer.findViewById(R.id.btnCancel).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        ShadowDialog.reset();
        app.bank.setLatestVersion("99.0.0", true, "http://127.0.0.1/app.apk");
        assertEquals(null, app.start());
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.btnCancel).getVisibility());
        forced.findViewById(R.id.btnConfirm).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
    }
}
