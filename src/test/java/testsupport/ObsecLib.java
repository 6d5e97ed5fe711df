/*
 * A Robolectric shadow of MAEngine that sends each native method to stub.card.Obsec, passing the
 * env handle and strings through unchanged; initEnv ignores its Activity argument.
 */
package testsupport;

import android.app.Activity;

import cn.com.valtarix.maclient.MAEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.card.Obsec;

/** The native library "obsec" behind MAEngine, bound to its stand-in stub.card.Obsec in every run (robolectric.properties). */
@Implements(MAEngine.class)
public class ObsecLib {
    /**
     * An empty body here replaces MAEngine's own static initializer, so it does not run.
     */
    public static void __staticInitializer__() {}

    @Implementation protected long initEnv(Activity a, String envKey) { return Obsec.initEnv(envKey); }
    @Implementation protected void update(long env, String key) { Obsec.update(env, key); }
    @Implementation protected String e(long env, String data) { return Obsec.e(env, data); }
    @Implementation protected String d(long env, String data) { return Obsec.d(env, data); }
    @Implementation protected String s1(long env, String data) { return Obsec.s1(env, data); }
    @Implementation protected String gk(long env) { return Obsec.gk(env); }
}
