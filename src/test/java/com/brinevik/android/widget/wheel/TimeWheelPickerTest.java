package com.brinevik.android.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;

import com.valtarix.mbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A14 CalendarJs "HH:mm": the wheels' hour and minute come back as a padded time. */
@RunWith(RobolectricTestRunner.class)
public class TimeWheelPickerTest {

    @Test
    public void confirmReportsPickedTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<String>();
        TimeWheelPicker picker = new TimeWheelPicker(activity);
        picker.setOnTimeSelectedListener(new TimeWheelPicker.OnTimeSelectedListener() {
            public void onTimeSelected(TimeWheelPicker p, String time) {
                picked.add(time);
            }
        });
        picker.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_hour)).setValue(8);
        ((NumberPicker) dialog.findViewById(R.id.wheel_minute)).setValue(5);
        dialog.findViewById(R.id.btn_wheel_ok).performClick();

        assertEquals("[08:05]", picked.toString());
    }
}
