/*
 * A gesture drawn across the lock pattern grid is turned into its cell string, as the test drives
 * the view with raw touch events and reads what the pattern listener hands back. The drag starts
 * in one cell, ends on the centre cell and crosses cells it never stops in. The assertion shows
 * that crossed cells are added in travel order.
 */
package com.brinevik.android.widget.gesturelock;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A drawn gesture is reported as its cell sequence, passed-over cells included. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    @Test
    public void dragReportsCellsInOrder() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // The view is laid out 300 pixels square. By the coordinates used below, each third of
        // that, 100 pixels, holds one column or row of cells, numbered 0 to 8 row by row.
        view.layout(0, 0, 300, 300);
        final List<String> detected = new ArrayList<String>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // This is the only callback that records anything. The list ends up holding
                // exactly one entry, which is why the expected string is wrapped in brackets.
                detected.add(LockPatternView.patternToString(pattern));
            }
        });

        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 200, 100); // between cells: nothing
        // Going from cell 2 at the top right to cell 8 at the bottom right crosses cell 5, so the
        // expected string gets 5 before 8.
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        // The up event ends the gesture, so it is the step that makes the view report the finished
        // pattern to onPatternDetected.
        touch(view, MotionEvent.ACTION_UP, 150, 150);

        assertEquals("[012584]", detected.toString());
    }

    private static void touch(LockPatternView view, int action, float x, float y) {
        // Down time and event time are both 0, and the metaState argument is 0. The event comes
        // from the platform's pool, so it is recycled once the view has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
