/*
 * Shows a bottom-anchored dialog with a Monday-first month grid of six rows by seven day cells,
 * built around a date string in yyyy-MM-dd form. show() stores the web view, the script function
 * name and the date. When isToday is false, onShown builds the dialog, views and calendars.
 * Otherwise the existing calendars are moved to the date's month, so onShown must have run once
 * before. Year and month buttons move monthCalendar, align it back to the Monday on or before the
 * 1st, and post a message whose handler rebinds every cell through refreshDays. Tapping a cell
 * calls a JavaScript function in the web view with that cell's date and hides the dialog. Cell
 * size, colours, base time and the month offset live in static CalendarConfig fields shared by all
 * instances.
 */
package com.brinevik.android.widget.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinevik.android.widget.calendar.util.CalendarUtil;
import com.brinevik.android.widget.calendar.view.DayView;
import com.brinevik.android.widget.calendar.view.WeekHeaderView;
import com.brinevik.basic.R;
import com.brinevik.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CalendarPicker {

    /**
     * Created in onShown to parse the selected date joined with a fixed midday time.
     */
    private SimpleDateFormat sdf = null;

    private LinearLayout monthView = null;

    /**
     * All 42 cells in row order, with index 0 as the top-left Monday; refreshDays walks this list
     * in step with cellCalendar.
     */
    private ArrayList<DayView> dayViews = null;

    /**
     * After alignToWeekStart this holds the date of the first cell, which can fall in the previous
     * month; the month on display is kept in currentMonth and currentYear.
     */
    private Calendar monthCalendar = null;

    /**
     * Set from baseTimeMillis in initCalendars, so the "today" highlight marks the selected date
     * rather than the system date.
     */
    private Calendar todayCalendar = null;

    /**
     * Scratch calendar that refreshDays advances one day per cell.
     */
    private Calendar cellCalendar = null;

    /**
     * The cell matching this date is drawn selected; a time of 0 means no selection. The year and
     * next-month buttons set it to the current time, and the previous-month button sets it to 0.
     */
    private Calendar clickedCalendar = null;

    /**
     * 用来追踪日历当前在哪个月份
     */
    private int currentMonth = 0;

    /**
     * Year of the displayed month, paired with the 0-based currentMonth.
     */
    private int currentYear = 0;

    /**
     * 顶部的日期TextView，格式为 年-月
     */
    private TextView titleView = null;

    private Button prevMonthButton = null;

    private Button nextMonthButton = null;

    private Button prevYearButton = null;

    private Button nextYearButton = null;

    Dialog dialog;

    private LinearLayout calendarLayout = null;

    /**
     * Holds the jsFunction argument of show().
     */
    private String hostObject = ""; // 脚本对象

    /**
     * Holds the action argument of show(); this is the function name used in the javascript: URL.
     */
    private String jsFunction = ""; // JS方法

    /**
     * Expected in yyyy-MM-dd form: characters 0-3 are parsed as the year and characters 5-6 as the
     * 1-based month.
     */
    private String selectedDate;

    /**
     * Kept so the refresh handler can pass the same list back to refreshDays.
     */
    private ArrayList<Object> markedDates;

    private WebView webView;

    View rootView;

    private CalendarListener listener;

    private TextView headerText = null; // 头部的年月文本

    private LinearLayout headerLayout = null; // 头部的布局

    private ScrollView scrollView = null;


    private Activity activity;

    /**
     * Created without a Looper argument, so it binds to the thread constructing the picker; the
     * message contents are ignored and every message rebinds the whole grid.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshDays(markedDates);
        }
    };


    WindowManager windowManager;

    /**
     * A cell is screen width / 7 plus one, so seven cells at least fill the width. For example,
     * 1080 gives 154 + 1 = 155, and 7 × 155 = 1085. These are static fields, so the last picker
     * constructed sets the size for all pickers.
     */
    public CalendarPicker(Activity activity, CalendarListener listener) {
        this.activity = activity;
        CalendarConfig.screenWidth = activity.getWindowManager()
                .getDefaultDisplay().getWidth(); // 获取屏幕宽度
        CalendarConfig.cellSize = CalendarConfig.screenWidth / 7;
        CalendarConfig.cellSize++;

        this.listener = listener;
    }


    /**
     * With isToday true, resetToDate uses monthCalendar, which exists only after onShown has built
     * it, so the first call must pass false. The dialog is then displayed through a post to
     * uiHandler.
     */
    public void show(boolean isToday, ArrayList<Object> markedDates, WebView webView, String jsFunction, final String action, final String data) {
        this.markedDates = markedDates;
        this.webView = webView;
        this.hostObject = jsFunction;
        this.jsFunction = action;
        this.selectedDate = data;
        if (isToday) {
            resetToDate();
        } else {
            onShown();
        }
        showDialog();

    }

    // 重置日期到选中日期所在的月份
    private void resetToDate() {
        // Resets the offset so the 11-month navigation limit counts from this month again.
        CalendarConfig.monthOffset = 0;
        // The day is set to 1 before the month changes, so a current day of 31 cannot roll a
        // shorter target month over into the next month.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        monthCalendar.set(Calendar.MONTH, Integer.parseInt(selectedDate.substring(5, 7)) - 1);
        monthCalendar.set(Calendar.YEAR, Integer.parseInt(selectedDate.substring(0, 4)));
        alignToWeekStart(true);
        refreshHandler.sendEmptyMessage(0);
    }


    /**
     * Creates fresh calendars, points monthCalendar at the 1st of the selected month, inflates the
     * layout, wires the four navigation buttons, and sets up a full-width dialog that sits at the
     * bottom and cancels on an outside touch. It runs on every onShown, so each call rebuilds all
     * of this.
     */
    private void createDialog() {
        dayViews = new ArrayList<DayView>();
        monthCalendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
        cellCalendar = Calendar.getInstance();
        clickedCalendar = Calendar.getInstance();
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // The 1-based month in the string becomes Calendar's 0-based value; characters "03" give
        // MONTH 2.
        monthCalendar.set(Calendar.MONTH, Integer.parseInt(selectedDate.substring(5, 7)) - 1);
        monthCalendar.set(Calendar.YEAR, Integer.parseInt(selectedDate.substring(0, 4)));

        rootView = activity.getLayoutInflater().inflate(R.layout.calendar_main, null);

        windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        calendarLayout = (LinearLayout) rootView.findViewById(R.id.calendarLayout);
        titleView = (TextView) rootView.findViewById(R.id.Top_Date);
        prevMonthButton = (Button) rootView
                .findViewById(R.id.btn_pre_month);
        nextMonthButton = (Button) rootView
                .findViewById(R.id.btn_next_month);
        prevYearButton = (Button) rootView.findViewById(R.id.btn_pre_year);
        nextYearButton = (Button) rootView.findViewById(R.id.btn_next_year);

        prevYearButton.setOnClickListener(new PrevYearClickListener());
        nextYearButton.setOnClickListener(new NextYearClickListener());
        prevMonthButton.setOnClickListener(new PrevMonthClickListener());
        nextMonthButton.setOnClickListener(new NextMonthClickListener());

        dialog = new Dialog(activity, R.style.TransparentNoFrameDialogStyle);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_show_dialog_anim_style); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Applies the changed width, height and gravity to the dialog window.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Fires on every dismissal, including an outside touch, a back press and hideDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
                listener.onDismissed();
            }
        });
    }

    /**
     * Bound to the constructing thread's looper, so showDialog and hideDialog run their work on
     * that thread.
     */
    Handler uiHandler = new Handler();

    /**
     * Builds base time, dialog, colours, calendars and the scrolling month grid, then binds the
     * cells and focuses the selected one. A ParseException is only printed, which leaves the later
     * steps undone; any other throwable is rethrown unchanged.
     */
    public void onShown() {
        try {
            try {
                this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                // Throws ParseException unless selectedDate matches yyyy-MM-dd, because the
                // pattern requires "yyyy-MM-dd 12:00:00" as a whole.
                CalendarConfig.baseTimeMillis = sdf.parse(
                        selectedDate + " " + "12:00:00").getTime();

                createDialog();

                loadColors();

                // Replaces the today calendar made in createDialog; initCalendars then sets its
                // time.
                todayCalendar = CalendarConfig.newCalendar();
                // initCalendars returns the same monthCalendar object after aligning it, so this
                // assignment does not change which object is used.
                monthCalendar = initCalendars();

                scrollView = new ScrollView(activity);
                scrollView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不可见
                scrollView.setHorizontalFadingEdgeEnabled(false);// 关闭水平边缘渐隐
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

                scrollView.addView(createMonthView(), mParams);
                calendarLayout.addView(scrollView);
                // Called directly rather than through refreshHandler because the returned cell is
                // needed for focus.
                DayView view = refreshDays(markedDates);
                // 获得焦点
                if (view != null) {
                    view.requestFocus();
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            return;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * 创建月视图
     */
    private View createMonthView() {
        // A header row plus six week rows gives 42 cells. That is enough for any month: a 31-day
        // month starting on Sunday fills one cell in row one, four full rows and two cells in row
        // six.
        monthView = CalendarConfig.createLayout(LinearLayout.VERTICAL, activity);
        monthView.setPadding(2, 2, 2, 2);
        monthView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        monthView.addView(createWeekHeader());
        // Cleared before the rows are created, because each row appends its own cells; the list
        // then matches the new grid exactly.
        dayViews.clear();
        for (int i = 0; i < 6; i++) {
            // 排列星期
            monthView.addView(createWeekRow());
        }
        return monthView;
    }

    /**
     * 行布局，即一个星期的布局
     */
    private View createWeekRow() {
        // Appends seven square cells, left to right, to both this row and dayViews.
        LinearLayout layout = CalendarConfig.createLayout(LinearLayout.HORIZONTAL, activity);
        for (int i = 0; i < 7; i++) {
            DayView dayView = new DayView(activity, CalendarConfig.cellSize, CalendarConfig.cellSize);
            dayViews.add(dayView);
            layout.addView(dayView);
        }
        return layout;
    }

    /**
     * 初始化日历数据
     */
    private Calendar initCalendars() {

        // 初始化基准日期 (用来高亮显示今天)
        todayCalendar.setTimeInMillis(CalendarConfig.baseTimeMillis);
        todayCalendar.setFirstDayOfWeek(Calendar.MONDAY);

        // Just after createDialog this calendar holds the current time, so the else branch runs
        // and the first selection marks the current day.
        if (clickedCalendar.getTimeInMillis() == 0) {
            // 初始化被点击过的日期
            clickedCalendar.setTimeInMillis(CalendarConfig.baseTimeMillis);
            clickedCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        } else {
            clickedCalendar.setTimeInMillis(clickedCalendar.getTimeInMillis());
            clickedCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        }
        this.alignToWeekStart(true);
        return monthCalendar;

    }

    /**
     * 调整到对齐到星期一，并更新标题
     *
     * @param showContent 是否计算本月的起止日期
     */
    private void alignToWeekStart(boolean showContent) {

        // The month and year are read before the calendar is moved back to Monday, since that move
        // can land in the previous month or year.
        currentMonth = monthCalendar.get(Calendar.MONTH);
        currentYear = monthCalendar.get(Calendar.YEAR);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        monthCalendar.set(Calendar.HOUR_OF_DAY, 0); // 一天从0点开始
        monthCalendar.set(Calendar.MINUTE, 0);
        monthCalendar.set(Calendar.SECOND, 0);

        updateTitle(showContent);

        // 把日期开始设置在星期一
        int week = monthCalendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (week < 0) {
            week = 6;
        }
        // Adding to DAY_OF_WEEK moves by whole days and crosses month and year boundaries as
        // needed.
        monthCalendar.add(Calendar.DAY_OF_WEEK, -week);

    }

    /**
     * 刷新天的布局数据
     *
     * @return 被高亮显示的单元格
     */
    public DayView refreshDays(ArrayList<Object> markedDates) {
        // 是否存在被点击过的日期
        boolean clicked = (clickedCalendar.getTimeInMillis() != 0);
        int clickedYear = clickedCalendar.get(Calendar.YEAR);
        int clickedMonth = clickedCalendar.get(Calendar.MONTH);
        int clickedDay = clickedCalendar.get(Calendar.DATE);

        // Copies the start date so monthCalendar stays on the first cell.
        cellCalendar.setTimeInMillis(monthCalendar.getTimeInMillis());
        DayView newFocus = null;
        for (int i = 0; i < dayViews.size(); i++) {
            int year = cellCalendar.get(Calendar.YEAR);
            // 月份是从0开始的
            int month = cellCalendar.get(Calendar.MONTH);
            int day = cellCalendar.get(Calendar.DAY_OF_MONTH);

            DayView dayView = dayViews.get(i);

            boolean today = (todayCalendar.get(Calendar.YEAR) == year
                    && todayCalendar.get(Calendar.MONTH) == month && todayCalendar.get(Calendar.DAY_OF_MONTH) == day);

            boolean selected = false;
            if (clicked) { // 之前点击过
                selected = (clickedDay == day && clickedMonth == month && clickedYear == year);
            }
            dayView.setSelected(selected);
            if (selected) {
                newFocus = dayView;
            }

            String textDay = "" + day;
            // Comparing the month alone is enough, since 42 days cannot reach the same month
            // number in another year.
            boolean inCurrentMonth = currentMonth == month;
            // Pads month and day to two digits; for example, month index 2 and day 5 become "03"
            // and "05".
            String tempM = "" + (month + 1);
            if (month + 1 < 10) {
                tempM = "0" + (month + 1);
            }
            String tempD = "" + day;
            if (day < 10) {
                tempD = "0" + day;
            }
            final String fullDate = year + "-" + tempM + "-" + tempD;
            // A new handler replaces the cell's previous one on every refresh, so each click
            // reports the date the cell currently shows.
            dayView.setItemClick(new DateClickHandler(fullDate));
            dayView.bind(month, day, today, inCurrentMonth, false, false);
            cellCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Invalidates each cell and the month view so the grid redraws with the new bindings.
        for (DayView dayView : dayViews) {
            dayView.invalidate();
        }
        monthView.invalidate();

        return newFocus;
    }


    /**
     * 刷新标题
     */
    private void updateTitle(boolean showContent) {
        // Shows the year and the unpadded 1-based month, so month index 2 displays as "-3" after
        // the year.
        String str;
        str = monthCalendar.get(Calendar.YEAR) + "-"
                + (monthCalendar.get(Calendar.MONTH) + 1);
        titleView.setText(str);
        if (showContent) {
            // 本月天数
            int daysInMonth = CalendarConfig.daysInMonth(
                    monthCalendar.get(Calendar.YEAR),
                    monthCalendar.get(Calendar.MONTH) + 1);
            String strM = "";
            if (monthCalendar.get(Calendar.MONTH) + 1 < 10) {
                strM = "0" + (monthCalendar.get(Calendar.MONTH) + 1);
            } else
                strM = "" + (monthCalendar.get(Calendar.MONTH) + 1);
            String startDate = monthCalendar.get(Calendar.YEAR) + strM + "01";
            String endDate = monthCalendar.get(Calendar.YEAR) + strM
                    + daysInMonth;
        }
    }

    /**
     * 创建一个星期名称显示栏
     */
    private View createWeekHeader() {
        // Seven header cells 50 pixels high, with names taken from CalendarUtil for positions 0 to
        // 6.
        LinearLayout weekLayout = CalendarConfig.createLayout(LinearLayout.HORIZONTAL,
                activity);
        for (int i = 0; i < 7; i++) {
            WeekHeaderView weekHeaderView = new WeekHeaderView(activity,
                    CalendarConfig.cellSize, 50);
            weekHeaderView.setData(CalendarUtil.getWeekName(i, 2));
            weekLayout.addView(weekHeaderView);
        }
        return weekLayout;
    }

    /**
     * Keeps the same month but moves to the previous year. It resets the month offset and selects
     * the current time, so the current day is highlighted if it is visible.
     */
    class PrevYearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            CalendarConfig.monthOffset = 0; //点击后重置
            clickedCalendar.setTimeInMillis(System.currentTimeMillis());
            currentYear--;
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.MONTH, currentMonth);
            monthCalendar.set(Calendar.YEAR, currentYear);
            alignToWeekStart(true);
            refreshHandler.sendEmptyMessage(0);
        }
    }

    class NextYearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CalendarConfig.monthOffset = 0; //点击后重置
            clickedCalendar.setTimeInMillis(System.currentTimeMillis());
            currentYear++;
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.MONTH, currentMonth);
            monthCalendar.set(Calendar.YEAR, currentYear);
            alignToWeekStart(true);
            refreshHandler.sendEmptyMessage(0);
        }
    }

    class NextMonthClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // monthOffset counts net month steps since the last reset, and forward presses stop
            // once it reaches +11. From any negative offset, forward presses are always allowed.
            int count = Math.abs(CalendarConfig.monthOffset);

            if (CalendarConfig.monthOffset > 0 && count >= 11) { // 最多往后翻11个月
                return;
            }
            CalendarConfig.monthOffset++;
            clickedCalendar.setTimeInMillis(System.currentTimeMillis());
            // Wraps from December (11) to January (0) of the following year.
            currentMonth++;
            if (currentMonth == 12) {
                currentMonth = 0;
                currentYear++;
            }
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.MONTH, currentMonth);
            monthCalendar.set(Calendar.YEAR, currentYear);
            alignToWeekStart(true);

            refreshHandler.sendEmptyMessage(0);
        }
    }

    class PrevMonthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Backward presses stop once the offset reaches -11.
            int count = Math.abs(CalendarConfig.monthOffset);

            if (CalendarConfig.monthOffset < 0 && count >= 11) { // 最多往前翻11个月
                return;
            }

            CalendarConfig.monthOffset--;

            // Time 0 clears the selection, so no cell is highlighted after moving back.
            clickedCalendar.setTimeInMillis(0);
            currentMonth--;
            if (currentMonth == -1) {
                currentMonth = 11;
                currentYear--;
            }
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
            monthCalendar.set(Calendar.MONTH, currentMonth);
            monthCalendar.set(Calendar.YEAR, currentYear);
            // Also clears milliseconds, which alignToWeekStart leaves as they are.
            monthCalendar.set(Calendar.HOUR_OF_DAY, 0); // 一天从0点开始
            monthCalendar.set(Calendar.MINUTE, 0);
            monthCalendar.set(Calendar.SECOND, 0);
            monthCalendar.set(Calendar.MILLISECOND, 0);
            alignToWeekStart(true);

            refreshHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Each instance carries one cell's yyyy-MM-dd string, fixed when refreshDays binds the cell.
     */
    private class DateClickHandler implements DayView.DayClickListener {

        private String date;

        public DateClickHandler(String date) {
            this.date = date;
        }

        @Override
        public void onDayClick(DayView view) {
            // Loads a URL of the form "javascript:name('yyyy-MM-dd')", which makes the web view
            // run that call in its page.
            webView.loadUrl("javascript:" + jsFunction + "('"+date+"')");
            Logger.debug("TAG", "javascript:" + jsFunction + "('"+date+"')");
            CalendarPicker.this.hideDialog();
        }
    }

    /**
     * 显示日历视图
     */
    public void showDialog() {
        // Requires rootView and dialog from createDialog; the work runs later on uiHandler's
        // thread, after which the listener is notified.
        uiHandler.post(new Runnable() {
            public void run() {

                rootView.setVisibility(View.VISIBLE);
                dialog.show();

                listener.onShown();
            }
        });

    }

    /**
     * 隐藏日历视图
     */
    public void hideDialog() {
        // Runs on uiHandler's thread; dismissing the dialog also triggers the dismiss listener set
        // in createDialog.
        uiHandler.post(new Runnable() {
            public void run() {

                rootView.setVisibility(View.GONE);
                dialog.dismiss();

                listener.onDismissed();
            }
        });

    }

    /**
     * 获取默认的颜色
     *
     */
    private void loadColors() {
        // Copies colour resources into static CalendarConfig fields, which overwrites them for
        // every picker.
        CalendarConfig.weekBgColor = activity.getResources().getColor(R.color.Calendar_WeekBgColor);
        CalendarConfig.dayBgColor = activity.getResources().getColor(R.color.Calendar_DayBgColor);
        CalendarConfig.holidayBgColor = activity.getResources().getColor(R.color.isHoliday_BgColor);
        CalendarConfig.otherMonthTextColor = activity.getResources().getColor(R.color.othermonth_textcolor);
        CalendarConfig.currentMonthTextColor = activity.getResources().getColor(R.color.currentmonth_textcolor);
        CalendarConfig.todayBgColor = activity.getResources().getColor(R.color.isToday_BgColor);
        CalendarConfig.specialReminderColor = activity.getResources().getColor(R.color.specialReminder);
        CalendarConfig.commonReminderColor = activity.getResources().getColor(R.color.commonReminder);
        CalendarConfig.weekFontColor = activity.getResources().getColor(R.color.Calendar_WeekFontColor);
    }


}
