package com.brinevik.android.widget.calendar.util;

public class CalendarUtil {

    private static final String[] WEEK_DAYS = { "一", "二", "三", "四", "五", "六", "日" };

    /**
     * index counts from Monday (0) to Sunday (6). style 1 gives "星期一", style 2 "一", any other
     * "周一".
     */
    public static String getWeekName(int index, int style) {
        String day = WEEK_DAYS[index % 7];
        if (style == 1) {
            return "星期" + day;
        } else if (style == 2) {
            return day;
        }
        return "周" + day;
    }
}
