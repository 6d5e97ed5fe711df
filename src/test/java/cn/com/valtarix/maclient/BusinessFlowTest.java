package cn.com.valtarix.maclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

/** A PAS flow step may run only after the step before it is done; going back redoes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusinessFlowTest.NoObsec.class)
public class BusinessFlowTest {

    /** The native library "obsec" cannot load on the JVM; its calls return defaults. */
    @Implements(MAEngine.class)
    public static class NoObsec {
        public static void __staticInitializer__() {}
    }

    @Test
    public void stepsRunInOrder() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        BusinessFlow flow = BusinessFlow.create(act, new Handler(Looper.getMainLooper()), 1);
        flow.addStep("INIT_S");
        flow.addStep("VERIFY_S");
        flow.addStep("BIND_S");

        assertEquals("INIT_S", flow.advanceStep());
        flow.addCompletedStep("INIT_S");
        assertTrue(flow.isStepAvailable("VERIFY_S"));
        assertFalse(flow.isStepAvailable("BIND_S"));
        flow.addCompletedStep("VERIFY_S");
        assertEquals("BIND_S", flow.nextStepAfter("VERIFY_S"));
        assertTrue(flow.isStepAvailable("BIND_S"));
        assertEquals("END", flow.advanceStep());
        assertEquals("BIND_S", flow.getCurrentStep());

        // Going back to VERIFY_S drops it and later steps from the completed list.
        assertTrue(flow.isStepAvailable("VERIFY_S"));
        assertFalse(flow.isStepAvailable("BIND_S"));
    }
}
