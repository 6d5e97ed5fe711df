/*
 * Draws one day cell straight onto the canvas: a background, a frame when the view is selected,
 * the centred day number and a reminder dot. bind stores the state that onDraw reads. The click
 * listener set in the constructor hands the cell to whichever DayClickListener is set when the tap
 * happens.
 */
package com.brinevik.android.widget.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.brinevik.android.widget.calendar.CalendarConfig;

/**
 * One day cell of the month grid. A tap hands the cell to its DayClickListener.
 */
public class DayView extends View {

    public interface DayClickListener {
        void onDayClick(DayView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DayClickListener itemClick;
    private int month;
    private int day;
    private boolean today;
    private boolean inCurrentMonth;
    private boolean holiday;
    private boolean reminder;

    public DayView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set.
                if (itemClick != null) {
                    itemClick.onDayClick(DayView.this);
                }
            }
        });
    }

    public void setItemClick(DayClickListener itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * month counts from 0. A day outside the shown month is drawn in the other-month colour;
     * reminder puts a dot under the number.
     */
    public void bind(int month, int day, boolean today, boolean inCurrentMonth, boolean holiday, boolean reminder) {
        // Only stores values; nothing here redraws, so they show on the next draw.
        this.month = month;
        this.day = day;
        this.today = today;
        this.inCurrentMonth = inCurrentMonth;
        this.holiday = holiday;
        this.reminder = reminder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Today wins over holiday for the background; the 1-pixel inset leaves a thin gap between
        // neighbouring cells.
        paint.setColor(today ? CalendarConfig.todayBgColor : holiday ? CalendarConfig.holidayBgColor : CalendarConfig.dayBgColor);
        canvas.drawRect(1, 1, width - 1, height - 1, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(CalendarConfig.specialReminderColor);
            canvas.drawRect(2, 2, width - 2, height - 2, paint);
            // Back to FILL so the number and the reminder dot are filled, not outlined.
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(inCurrentMonth ? CalendarConfig.currentMonthTextColor : CalendarConfig.otherMonthTextColor);
        paint.setTextSize(height / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is a third of the height and the baseline a third of that below the middle: a
        // 90-pixel cell gives size 30 and baseline 45 + 10 = 55.
        canvas.drawText(String.valueOf(day), width / 2f, height / 2f + paint.getTextSize() / 3, paint);
        if (reminder) {
            paint.setColor(CalendarConfig.commonReminderColor);
            // For a 90-pixel cell the dot sits at y 72 with radius 4.5.
            canvas.drawCircle(width / 2f, height * 0.8f, height / 20f, paint);
        }
    }
}
