/*
 * Tests WXEntryActivity against a local WeChat sign-in service that the test runs
 * (WeChatServiceStub). setUp points the app's WeChat API URL at it, stores the current app version
 * name, runs Splash to MainActivity, and clears the started-activity queue. That way, the next
 * intent read is the one WeChat's answer starts. open() builds the screen from that intent and
 * waits for it to finish. The tests then check what PrefsUtils holds: the openid and union id
 * after a good sign-in, and no change after a refused sign-in, a share answer or a replayed
 * answer.
 */
package com.valtarix.mbs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.valtarix.mbs.android.module.main.view.MainActivity;

import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.wechat.WeChatServiceStub;
import testsupport.AppStart;

/** WeChat's answers to sign-in and share reach WXEntryActivity, which asks the sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private AppStart app;
    private WeChatServiceStub wechat;
    private Application context;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
        wechat = new WeChatServiceStub().start();
        context = RuntimeEnvironment.getApplication();
        PrefsUtils.putString(WXEntryActivity.KEY_WX_API_URL, wechat.getUrl());
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(context));
        // If Splash ends in a dialog, start returns null and this line throws.
        assertEquals(MainActivity.class.getName(), app.start().getComponent().getClassName());
        // Drops the screens Splash started so getNextStartedActivity below returns the intent from
        // WeChat's answer.
        shadowOf(context).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        wechat.stop();
        app.stop();
    }

    @Test
    public void loginKeepsTheUsersIdsAndEveryAnswerClosesTheScreen() throws Exception {
        wechat.answerLogin(context, "alice", true);
        WXEntryActivity screen = open(shadowOf(context).getNextStartedActivity());
        String openId = wechat.openIdOf("alice");
        assertEquals(openId, PrefsUtils.getString("openid"));
        assertEquals(WeChatServiceStub.unionIdOf(openId), PrefsUtils.getString("WX_LOGIN_UNIONID"));
        // No dialog may still be showing once the answer has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A refused sign-in for bob and a share answer must each finish the screen without
        // changing the stored openid, which is checked at the end.
        wechat.answerLogin(context, "bob", false);
        open(shadowOf(context).getNextStartedActivity());
        wechat.answerShare(context, true);
        open(shadowOf(context).getNextStartedActivity());
        assertEquals(openId, PrefsUtils.getString("openid"));
    }

    @Test
    public void replayedLoginAnswerIsRefusedAndClosesTheScreen() throws Exception {
        wechat.answerLogin(context, "alice", true);
        Intent answer = shadowOf(context).getNextStartedActivity();
        open(answer);
        // Clearing openid before the replay shows whether the second use writes anything; it must
        // stay empty.
        PrefsUtils.putString("openid", "");
        // The same intent again, so the same answer is delivered a second time.
        open(answer);
        assertEquals("", PrefsUtils.getString("openid"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backingOutBeforeTheAnswerStillKeepsTheUsersIds() throws Exception {
        wechat.answerLogin(context, "alice", true);
        ActivityController<WXEntryActivity> screen =
                Robolectric.buildActivity(WXEntryActivity.class, shadowOf(context).getNextStartedActivity()).create().start().resume();
        // Back out while the sign-in service has not answered yet (no idling before).
        screen.pause().stop().destroy();
        // The sign-in request outlives the destroyed screen; the wait idles the looper until its
        // result reaches PrefsUtils.
        final String unionId = WeChatServiceStub.unionIdOf(wechat.openIdOf("alice"));
        assertTrue(AppStart.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unionId.equals(PrefsUtils.getString("WX_LOGIN_UNIONID"));
            }
        }));
        assertEquals(wechat.openIdOf("alice"), PrefsUtils.getString("openid"));
    }

    private WXEntryActivity open(Intent answer) throws Exception {
        // Each answer from the WeChat service must target WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        final WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // Finishing can follow a network reply on another thread, so the check is polled rather
        // than read once.
        assertTrue(AppStart.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        }));
        return screen;
    }
}
