/*
 * Checks how the security module treats replies to a VERIFY step. A reply whose sign field lists
 * the fields sorted by name as name=value pairs joined by &, ending in key=, is passed on as
 * message 0. The same reply with a changed card number is passed on as message 1, with retCode
 * P00103. The EchoObsec shadow makes s1 return its input and d wrap it in D(...), so the expected
 * sign can be written out by hand.
 */
package cn.com.altenix.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.altenix.maclient.SessionContext;
import cn.com.valtarix.maclient.MAEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A reply passes only if its sign matches the decrypted, sorted fields; a tampered one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BizResponseHandlerTest.EchoObsec.class)
public class BizResponseHandlerTest {

    /** Test shadow of the native "obsec" lib: s1 echoes its input, d marks the value. */
    @Implements(MAEngine.class)
    public static class EchoObsec {
        /**
         * Replaces the shadowed class's static initializer, so it does not run under Robolectric.
         */
        public static void __staticInitializer__() {}

        @Implementation
        protected String s1(long env, String data) { return data; }

        @Implementation
        protected String d(long env, String data) { return "D(" + data + ")"; }
    }

    private static String reply(String cardNo) {
        // The sign expects cardNo as D(C), which is d applied to "C". reply("C") therefore
        // matches, while reply("X") does not, because d gives D(X).
        return "{\"resp\":\"000000\",\"msg\":\"ok\",\"params\":{\"bizFlow\":\"F1\",\"cardNo\":\"" + cardNo
                + "\"},\"sign\":\"bizFlow=F1&cardNo=D(C)&msg=ok&resp=000000&key=\"}";
    }

    @Test
    public void tamperedReplyIsRefused() {
        final List<Message> got = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { got.add(Message.obtain(msg)); }
        };
        Activity act = Robolectric.buildActivity(Activity.class).get();
        BizResponseHandler handler = SessionContext.create(act, h, 1).getSecurityModule();

        handler.onResult(BizStep.VERIFY, 0, reply("C"));
        handler.onResult(BizStep.VERIFY, 0, reply("X"));
        // The handler posts its results to h on the main looper; idling the looper delivers both
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, got.size());
        assertEquals(0, got.get(0).what);
        assertEquals(1, got.get(1).what);
        assertEquals("P00103", ((Map<?, ?>) got.get(1).obj).get("retCode"));
    }
}
