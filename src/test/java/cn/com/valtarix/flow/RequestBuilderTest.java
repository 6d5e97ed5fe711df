package cn.com.valtarix.flow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.com.valtarix.maclient.BusinessFlow;
import cn.com.valtarix.maclient.MAEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The request sign covers the sorted, non-empty plain values; skey and empty fields stay out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RequestBuilderTest.EchoObsec.class)
public class RequestBuilderTest {

    /** Test shadow of the native "obsec" lib: s1 echoes its input, e and d mark the value. */
    @Implements(MAEngine.class)
    public static class EchoObsec {
        public static void __staticInitializer__() {}

        @Implementation
        protected String s1(long env, String data) { return data; }

        @Implementation
        protected String e(long env, String data) { return "E(" + data + ")"; }

        @Implementation
        protected String d(long env, String data) { return "D(" + data + ")"; }
    }

    @Test
    public void signOverSortedPlainFields() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        BusinessFlow flow = BusinessFlow.create(act, new Handler(Looper.getMainLooper()), 1);
        String body = RequestBuilder.create(flow.getDispatcher())
                .addParam(false, "b", "2")
                .addParamWithEncrypt(false, "a", "1", true)
                .addParam(false, "c", "")
                .addParam(false, "skey", "k")
                .build().getBodyAsString();
        JSONObject json = new JSONObject(body);
        assertEquals("a=1&b=2&key=", json.getString("sign"));
        assertEquals("E(1)", json.getString("a"));
    }
}
