/*
 * Weekday header cell: a centred TextView given a fixed size and the week colours from
 * CalendarConfig at construction; setData only changes the label.
 */
package com.brinevik.android.widget.calendar.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.android.widget.calendar.CalendarConfig;

/**
 * One weekday name over a column of the month grid.
 */
public class WeekHeaderView extends TextView {

    public WeekHeaderView(Context context, int width, int height) {
        super(context);
        // LinearLayout params fit a LinearLayout row.
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        setGravity(Gravity.CENTER);
        setBackgroundColor(CalendarConfig.weekBgColor);
        setTextColor(CalendarConfig.weekFontColor);
    }

    public void setData(String name) {
        setText(name);
    }
}
