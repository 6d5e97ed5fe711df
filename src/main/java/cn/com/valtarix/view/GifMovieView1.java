/*
 * Plays an android.graphics.Movie (a GIF decoded from a raw resource, set by XML attribute or by
 * setter) by redrawing itself in a loop. onMeasure picks a scale that either fills the available
 * width or shrinks the movie to fit the width and height limits. onLayout centres the scaled
 * frame, and onDraw derives the playback position from the uptime clock and draws that frame under
 * a canvas scale. While not paused, each draw requests the next one only if the visible flag is
 * set, and the visibility callbacks update that flag and restart the loop. movieStart and
 * movieDuration together hold the position, so pausing and resuming continue from the same frame.
 */
package cn.com.valtarix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import cn.com.valtarix.mas.pasclient.R;

/**
 * 带有gif图片动画的控件
 */

public class GifMovieView1 extends View {
    private Movie movie;//动画
    /**
     * Uptime in ms that playback is measured from; 0 means not started yet, and updateMovieTime
     * anchors it on the first draw.
     */
    private long movieStart;
    private int movieDuration; //当前播放到的时间点
    private int gifResId;      //动画raw资源id
    private volatile boolean paused = false; //是否暂停
    private boolean visible = true; //是否可见
    /**
     * 图片的缩放大小，要适合屏幕就等特定的属性，需要在onMeasure中确定
     */
    private float scale;
    /**
     * Scaled size and centring offsets, computed in onMeasure and onLayout and read by drawFrame.
     */
    private int scaledWidth;
    private int scaledHeight;
    private float offsetX;
    private float offsetY;

    //gif图片的拉伸是否按照VIEW宽度（或者可伸缩的父view的宽度）进行拉伸
    private boolean fillWidth = false;

    public GifMovieView1(Context context) {
        this(context, null);
    }

    public GifMovieView1(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifMoviewViewStyle);
    }

    public GifMovieView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView1, defStyleAttr, R.style.Widget_GifMoviewView1);
        // -1 means no gif attribute, so movie stays null and onMeasure falls back to the suggested
        // minimum size.
        gifResId = a.getResourceId(R.styleable.GifMoviewView1_gif, -1);
        paused = a.getBoolean(R.styleable.GifMoviewView1_paused, false);
        a.recycle();
        if (gifResId != -1) {
            movie = decodeMovie(gifResId);
        }
    }

    public void setMovieResource(int gifResId) {
        this.gifResId = gifResId;
        // Decodes on the calling thread; requestLayout makes onMeasure recompute the scale for the
        // new movie's size.
        movie = decodeMovie(this.gifResId);
        requestLayout();
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            // The stream is closed even if decoding throws; a failure while closing is ignored.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovieTime(int time) {
        // The position only sticks while paused; when playing, the next onDraw recomputes it from
        // movieStart.
        movieDuration = time;
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Resuming backdates movieStart by the stored position. For example, paused at 400 and
            // resumed at uptime 10000 gives movieStart 9600, so the next frame is at
            // 10000-9600=400.
            movieStart = SystemClock.uptimeMillis() - movieDuration;
        }
        invalidate();
    }

    public void setMaxWidth(boolean fillWidth) {
        // Takes effect at the next measure pass, since no layout is requested here.
        this.fillWidth = fillWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maxWidth = 0;

            float scaleH = 1f;
            // Example with a 200x100 movie, width limit 100, height limit 300 and fillWidth false:
            // scaleH=2, scaleW=1, scale=0.5, measured 100x50. With fillWidth true and width 400,
            // scale=400/200=2 gives 400x200 whatever the height limit; with an UNSPECIFIED width,
            // maxWidth stays 0, so scale and size become 0.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                float maxWidthTemp = MeasureSpec.getSize(widthMeasureSpec);
                if (fillWidth) {
                    maxWidth = (int) maxWidthTemp;
                }
                if(movieWidth > maxWidthTemp) {
                    scaleH = movieWidth / (float) maxWidthTemp;
                }
            }

            float scaleW = 1f;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                float maxHeight = MeasureSpec.getSize(heightMeasureSpec);
                if(movieHeight > maxHeight) {
                    scaleW = movieHeight / (float) maxHeight;
                }
            }

            scale = fillWidth ? maxWidth / (float) movieWidth : 1f / Math.max(scaleH, scaleW);
            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the scaled frame when the view is laid out larger than it measured; the visible
        // flag is refreshed from the view's own visibility.
        offsetX = (getWidth() - scaledWidth) / 2.0F;
        offsetY = (getHeight() - scaledHeight) / 2.0F;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // Paused draws show the stored position once and schedule no further frame.
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and above the next redraw is timed to the next animation frame instead
                // of being requested immediately.
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();

        if (movieStart == 0) {
            movieStart = now;
        }

        int duration = movie.duration();
        if (duration == 0) {
            // A zero movie duration would make the modulo below divide by zero, so a 1000 ms cycle
            // is used instead.
            duration = 1000;
        }

        // Example: movieStart 5000, now 7350, duration 1000 gives position 2350 % 1000 = 350.
        movieDuration = (int) ((now - movieStart) % duration);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieDuration);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The offsets are in pixels but the canvas is scaled, so they are divided by scale. With
        // offsetX 20 and scale 0.5, drawing at 40 lands at 20 px.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Screen off stops the redraw loop; screen on restarts it through invalidateIfVisible.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

}
