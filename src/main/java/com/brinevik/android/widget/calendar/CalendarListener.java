/*
 * Callbacks for when a calendar view is shown and when it is dismissed.
 */
package com.brinevik.android.widget.calendar;

/**
 * 日历的事件监听器，目前仅能实现显示和关闭事件。
 */
public interface CalendarListener {
    void onShown();

    void onDismissed();
}
