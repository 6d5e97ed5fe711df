/*
 * Builds one dialog at construction. The layout's two NumberPicker wheels are bounded to 0–23 and
 * 0–59 and start at the hour and minute when the picker is created, not when it is shown. The
 * confirm button closes the dialog and then formats the wheel values for the listener; cancel, or
 * a touch outside, closes it with no callback.
 */
package com.brinevik.android.widget.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.valtarix.mbs.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with an hour wheel and a minute wheel, starting at the current time. Confirm
 * hands the time on as "HH:mm".
 */
public class TimeWheelPicker {

    public interface OnTimeSelectedListener {
        void onTimeSelected(TimeWheelPicker picker, String time);
    }

    private Dialog dialog;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private OnTimeSelectedListener listener;

    public TimeWheelPicker(Activity activity) {
        View rootView = activity.getLayoutInflater().inflate(R.layout.wheel_time_picker, null);
        hourWheel = (NumberPicker) rootView.findViewById(R.id.wheel_hour);
        minuteWheel = (NumberPicker) rootView.findViewById(R.id.wheel_minute);
        hourWheel.setMinValue(0);
        hourWheel.setMaxValue(23);
        minuteWheel.setMinValue(0);
        minuteWheel.setMaxValue(59);
        Calendar now = Calendar.getInstance();
        hourWheel.setValue(now.get(Calendar.HOUR_OF_DAY));
        // Since the dialog and wheels are kept, showing the same picker again starts from the last
        // values left on the wheels.
        minuteWheel.setValue(now.get(Calendar.MINUTE));

        dialog = new Dialog(activity, R.style.TransparentNoFrameDialogStyle);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom gravity docks the wrap-height content at the screen bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);

        rootView.findViewById(R.id.btn_wheel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    // Locale.US keeps ASCII digits; hour 9 and minute 5 give "09:05".
                    listener.onTimeSelected(TimeWheelPicker.this,
                            String.format(Locale.US, "%02d:%02d", hourWheel.getValue(), minuteWheel.getValue()));
                }
            }
        });
        rootView.findViewById(R.id.btn_wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
