package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.module.splash.view.SplashActivity;

import com.brinevik.mbank.app.android.database.MessageDbProvider;
import com.brinevik.mbank.app.config.ServerConfig;
import com.brinevik.mbank.app.flow.TokenHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.app.flow.fingerprint.FingerprintHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.bank.BankServiceStub;

/** Test helper: the bank stand-in, the app's server setting pointed at it, and Splash run to its end. */
public class AppStart {
    public static final byte[] CERT = {0x30, 0x2a, 0x11, 0x7f, 0x05};
    public final BankServiceStub bank;

    public AppStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(CERT)};
        bank = new BankServiceStub().start();
        bank.setCertificateDigest(BankServiceStub.digestOf(CERT));
        ServerConfig.saveUrls(bank.getServiceUrl(), bank.getServiceUrl());
    }

    public void stop() {
        bank.stop();
    }

    /** As a new process: the app's singletons (login state, fingerprint and token helpers, message database) empty. */
    public static void freshProcess() {
        for (Class<?> single : new Class<?>[] {UserManager.class, FingerprintHelper.class, TokenHelper.class, MessageDbProvider.class}) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
    }

    /** Runs the LAUNCHER SplashActivity until it starts the next screen (null if it ends in a dialog). */
    public Intent start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null && !shownBy(splash); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** A dialog Splash shows (an answer of an earlier test's request may still show one elsewhere). */
    private static boolean shownBy(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return dialog != null && context == activity;
    }

    /**
     * Idles the main looper until the condition holds (network answers arrive on other threads); the
     * looper's clock moves on with the wait, so delayed steps run too.
     */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The screen's name and its visible texts, as the README's start command prints them. */
    public static String describe(Activity activity) {
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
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
}
