package com.brinevik.android.widget.calendar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Sizes, colours and navigation state shared by every CalendarPicker.
 */
public class CalendarConfig {

    public static int screenWidth;
    public static int cellSize;
    /**
     * Months moved away from the shown month since the last reset, kept within -11..+11.
     */
    public static int monthOffset;
    /**
     * The selected date at noon, which the grid marks as "today".
     */
    public static long baseTimeMillis;

    public static int weekBgColor;
    public static int dayBgColor;
    public static int holidayBgColor;
    public static int otherMonthTextColor;
    public static int currentMonthTextColor;
    public static int todayBgColor;
    public static int specialReminderColor;
    public static int commonReminderColor;
    public static int weekFontColor;

    public static LinearLayout createLayout(int orientation, Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(orientation);
        return layout;
    }

    public static Calendar newCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    /**
     * month1 counts from 1, e.g. daysInMonth(2024, 2) is 29.
     */
    public static int daysInMonth(int year, int month1) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month1 - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
