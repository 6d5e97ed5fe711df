// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which has no served
// package; this copy's member names are the short ones its caller uses. It takes over the
// activity's content and lays a menu view behind it: the content slides right to show the menu,
// by b() (toggle) or by dragging, and slides back to hide it. Only the members the app calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

    /** Told when the menu has closed. */
    public interface c {
        void onNoDataLoaded();
    }

    /** Told how far the menu is open: fraction 0..1 and content offset in pixels. */
    public interface f {
        void a(float percentOpen, int pixelsOffset);
    }

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private int touchModeAbove;
    private int marginThreshold;
    private int behindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;
    private boolean showing;
    private c closedListener;
    private f scrollListener;

    private float downX;
    private float downY;
    private boolean dragAllowed;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(INVISIBLE);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 0: the menu is on the left (the only side this stand-in has). */
    public void setMode(int mode) {
    }

    /** 1: a drag may start anywhere on the content; otherwise only within the left margin. */
    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchmodeMarginThreshold(int threshold) {
        marginThreshold = threshold;
    }

    /** Width of the content strip left visible while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnClosedListener(c listener) {
        closedListener = listener;
    }

    public void setOnScrollDistanceListener(f listener) {
        scrollListener = listener;
    }

    /**
     * Attaches to the activity: its content view (slideStyle 1) or whole window (0) moves into this
     * layout's content frame, and this layout takes its place.
     */
    public void a(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            contentFrame.addView(child);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A drag that starts on this view is left to it. */
    public void a(View ignored) {
        ignoredViews.add(ignored);
    }

    /** Toggles the menu: opens it when closed, closes it when open. */
    public void b() {
        if (showing) {
            close();
        } else {
            open();
        }
    }

    /** Whether the menu is open. */
    public boolean c() {
        return showing;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        menuFrame.getLayoutParams().width = Math.max(0, width - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void open() {
        showing = true;
        moveContent(menuWidth());
    }

    private void close() {
        boolean wasShowing = showing || contentFrame.getTranslationX() != 0;
        showing = false;
        moveContent(0);
        if (wasShowing && closedListener != null) {
            closedListener.onNoDataLoaded();
        }
    }

    private void moveContent(int offset) {
        contentFrame.setTranslationX(offset);
        menuFrame.setVisibility(offset > 0 || showing ? VISIBLE : INVISIBLE);
        int width = menuWidth();
        float percent = width == 0 ? (showing ? 1f : 0f) : (float) offset / width;
        if (fadeEnabled) {
            menuFrame.setAlpha(1 - fadeDegree * (1 - percent));
        }
        if (scrollListener != null) {
            scrollListener.a(percent, offset);
        }
    }

    private boolean isInIgnoredView(MotionEvent event) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                if (showing) {
                    // A touch on the visible content strip closes the menu.
                    dragAllowed = downX >= menuWidth();
                    return dragAllowed;
                }
                dragAllowed = touchModeAbove == 1 ? !isInIgnoredView(event) : downX <= marginThreshold;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (dragAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragAllowed) {
            return super.onTouchEvent(event);
        }
        int start = showing ? menuWidth() : 0;
        int offset = (int) Math.max(0, Math.min(menuWidth(), start + event.getX() - downX));
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    contentFrame.setTranslationX(offset);
                    menuFrame.setVisibility(VISIBLE);
                    if (scrollListener != null) {
                        scrollListener.a(menuWidth() == 0 ? 0f : (float) offset / menuWidth(), offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offset > menuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                dragging = false;
                dragAllowed = false;
                return true;
            default:
                return true;
        }
    }
}
