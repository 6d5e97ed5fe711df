package com.brinevik.android.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtarix.mbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A14 CalendarJs: the picker lays out the month from Monday and sends the tapped date to the page. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerTest {

    @Test
    public void monthGridStartsOnMondayAndTapCallsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        CalendarPicker picker = new CalendarPicker(activity, new CalendarListener() {
            public void onShown() {
            }

            public void onDismissed() {
            }
        });

        picker.show(false, null, webView, "dateId", "onPick", "2024-03-05");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.calendarLayout);
        assertEquals("2024-3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Top_Date)).getText().toString());
        ViewGroup month = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        ViewGroup firstWeek = (ViewGroup) month.getChildAt(1);

        firstWeek.getChildAt(0).performClick();
        assertEquals("javascript:onPick('2024-02-26')", shadowOf(webView).getLastLoadedUrl());
        firstWeek.getChildAt(4).performClick();
        assertEquals("javascript:onPick('2024-03-01')", shadowOf(webView).getLastLoadedUrl());
    }
}
