/*
 * Exercises the library's secure keyboard in a bare activity, once through a password field and
 * twice with a keyboard object built directly. Keys are pressed through their view ids in the
 * activity, so every test must make the keyboard show before tapping. The tests read back the
 * typed text, the on-screen mask, the per-key callbacks, the hide reason, and a key resolved from
 * the touch position on the symbol board.
 */
package com.brinevik.android.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.brinevik.android.widget.keyboard.assist.KeyboardHideState;
import com.brinevik.android.widget.keyboard.assist.KeyboardType;
import com.brinevik.android.widget.keyboard.listener.KeyboardInputListener;
import com.brinevik.android.widget.keyboard.listener.KeyboardStateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The secure keyboard types into its field, masks a password, and hands back the text. */
@RunWith(RobolectricTestRunner.class)
public class YTSafeKeyboardTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own freshly
     * set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void passwordFieldTypesLettersAndDigitsMasked() {
        YTSafeEditText pwd = new YTSafeEditText(activity);
        activity.setContentView(pwd);
        // Clicking the field is what brings up its keyboard. Without it the key ids below would
        // not be found.
        pwd.performClick();

        tap(R.id.key_board_abc_1); // q
        // Shift affects the following letter, which is why the second key comes out upper case as
        // W.
        tap(R.id.btnAbcBoardShift);
        tap(R.id.key_board_abc_2); // W
        tap(R.id.btnAbcBoardChangeNumber);
        tap(R.id.key_board_num_seven);
        tap(R.id.btnKeyboardDone);

        assertEquals("qW7", pwd.getInputText());
        // The field shows one mask character per typed character, while getInputText returns the
        // real text.
        assertEquals("***", pwd.getText().toString());
        // Done takes the keyboard's views out of the activity, so the id no longer resolves.
        assertTrue(activity.findViewById(R.id.btnKeyboardDone) == null);
    }

    @Test
    public void numberKeypadStopsAtMaxLengthAndReportsEachKey() {
        final List<String> typed = new ArrayList<String>();
        final KeyboardHideState[] hidden = new KeyboardHideState[1];
        YTSafeKeyboard keyboard = new YTSafeKeyboard(activity, KeyboardType.NUMBER, false, 3, null);
        // Preloads "9" with index 1. Each afterKeyInput call reports the text and an index equal
        // to its length. Trace: one gives 91/2 and two gives 912/3. Three is dropped at the limit
        // of 3 with no callback. Delete gives 91/2.
        keyboard.setInputText("9", 1);
        keyboard.setKeyboardInputListener(new KeyboardInputListener() {
            @Override
            public void afterKeyInput(YTSafeKeyboard keyboard, String inputText, int index) {
                typed.add(inputText + "/" + index);
            }
        });
        keyboard.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onShowKeyboard(YTSafeKeyboard keyboard) {
            }

            @Override
            public void onHideKeyboard(YTSafeKeyboard keyboard, KeyboardHideState hideState) {
                hidden[0] = hideState;
            }
        });
        keyboard.showKeyboard();

        tap(R.id.key_board_num_one);
        tap(R.id.key_board_num_two);
        tap(R.id.key_board_num_three);
        tap(R.id.btnNumBoardDel);
        tap(R.id.btnKeyboardDone);

        assertEquals("[91/2, 912/3, 91/2]", typed.toString());
        assertEquals("91", keyboard.getInputText());
        assertFalse(keyboard.isShowing());
        // Closing with the done key is reported as OK to the state listener.
        assertEquals(KeyboardHideState.OK, hidden[0]);
    }

    @Test
    public void signKeypadTypesTheSymbolUnderTheFinger() {
        YTSafeKeyboard keyboard = new YTSafeKeyboard(activity, KeyboardType.CHARACTER, false, 0, null);
        keyboard.showKeyboard();
        tap(R.id.btnAbcBoardChangeSign);
        // The switch to the symbol board is finished on the main looper before key positions are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();

        View key = activity.findViewById(R.id.key_board_sign_2);
        // The touch goes to the board's root, two levels above the key, rather than to the key.
        // The root picks the symbol from the coordinates, here the key's centre on screen.
        View signRoot = (View) key.getParent().getParent();
        int[] at = new int[2];
        key.getLocationOnScreen(at);
        float x = at[0] + key.getWidth() / 2f;
        float y = at[1] + key.getHeight() / 2f;
        signRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        signRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals("@", keyboard.getInputText());
    }
}
