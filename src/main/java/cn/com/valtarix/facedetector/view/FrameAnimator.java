/*
 * Plays a frame-by-frame animation by decoding each frame's raw resource into a bitmap and setting
 * it on an ImageView. A java.util.Timer task ticks on a background thread and only posts messages.
 * The Handler, bound to the thread that created the animator, decodes frames, updates the view and
 * advances frameIndex. setFrames must run before start, because the handler reads the frame list
 * and the view. Past the last frame the index wraps to zero; without looping, a stop message
 * cancels the task and clears the image.
 */
package cn.com.valtarix.facedetector.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FrameAnimator {

    /**
     * In STATE_1 the task and handler show frames, and in STATE_2 both ignore ticks.
     */
    private static final int STATE_1 = 244;
    private static final int STATE_2 = 243;

    private static final int MSG_START = 0x00F1;
    private static final int MSG_STOP = 0x00F2;

    private ImageView imageView;

    private int state = STATE_1;
    private List<Integer> frames = null;
    private Timer timer = null;
    private FrameTask task = null;
    /**
     * It is volatile because the timer thread reads and resets it while the handler thread
     * increments it.
     */
    private volatile int frameIndex = 0;
    private boolean looping = false;

    private Context context;

    /**
     * Keys are load times in milliseconds, so two frames loaded in the same millisecond share a
     * key and the later one replaces the earlier. Weak references let frames be collected, while
     * release can still recycle any that remain.
     */
    private HashMap<Long, WeakReference<Bitmap>> bitmapCache;

    public FrameAnimator(Context ctx) {
        context = ctx;
        timer = new Timer();
        bitmapCache = new HashMap<>();
    }

    /**
     * Decodes with default options at the resource's stored size. The stream is closed even if
     * decoding throws, and any failure to close is ignored.
     */
    public static Bitmap loadFrame(Resources r, int resId, int ww, int hh) {
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream ins = r.openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(ins, null, opts);
        } finally {
            try {
                ins.close();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    private static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    private static void recycleDrawable(BitmapDrawable bd) {
        if (bd != null) {
            recycleBitmap(bd.getBitmap());
        }
    }

    private static void recycleImageView(ImageView imgv) {
        if (imgv != null) {
            // The cast expects a BitmapDrawable or null as the view's drawable.
            BitmapDrawable bd = (BitmapDrawable) imgv.getDrawable();
            recycleDrawable(bd);
        }
    }

    private WeakReference<Bitmap> toWeakReference(Bitmap bitmap) {
        return new WeakReference<>(bitmap);
    }

    /**
     * Acts only while a task is scheduled. It resets the index, blocks further frames, cancels the
     * task and clears the view's background.
     */
    public void stop() {
        if (null != task) {
            frameIndex = 0;
            state = STATE_2;

            timer.purge();
            task.cancel();
            task = null;
            imageView.setBackgroundResource(0);
        }
    }

    public void setFrames(ImageView imageView, List<Integer> framesParam) {
        this.imageView = imageView;
        frames = framesParam;
    }

    /**
     * Stops any running task first so that two tasks never tick at once. It then schedules with no
     * delay; fps is passed as the period in milliseconds, so 40 gives one tick every 40 ms.
     */
    public void start(boolean loop, int fps) {
        stop();

        // 启动动画
        looping = loop;
        frameIndex = 0;
        state = STATE_1;
        task = new FrameTask();
        timer.schedule(task, 0, fps);
    }

    public void release() {
        if (null != imageView) {
            imageView.setImageBitmap(null);
            recycleImageView(imageView);
        }

        Iterator<WeakReference<Bitmap>> itr = bitmapCache.values().iterator();
        while (itr.hasNext()) {

            Bitmap bitmap = itr.next().get();
            recycleBitmap(bitmap);

        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        imageView = null;
        // Dropping queued messages stops a pending frame from running against the cleared view and
        // context.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        context = null;
    }

    /**
     * Runs on the timer thread and never touches the view; it only chooses which message to post.
     */
    class FrameTask extends TimerTask {

        @Override
        public void run() {
            if (frameIndex < 0 || state == STATE_2)
                return;

            if (null == frames)
                return;

            int msg = MSG_START;

            // At the end of the list, for example index 10 of 10 frames, the index wraps to 0. A
            // looping animation then shows frame 0 again, and otherwise MSG_STOP ends playback.
            if (frameIndex >= frames.size()) {
                frameIndex = 0;

                if (!looping) {
                    msg = MSG_STOP;
                }
            }

            handler.obtainMessage(msg, 0, 0, null).sendToTarget();

        }
    }

    /**
     * 帧动画播放handler
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:

                    // State is checked again because a stop may come between posting and handling.
                    if (frameIndex >= 0 && frameIndex < frames.size() && state == STATE_1) {
                        int resID = frames.get(frameIndex);

                        Bitmap bitmap = FrameAnimator.loadFrame(context.getResources(), resID, 0, 0);

                        imageView.setImageBitmap(bitmap);
                        bitmapCache.put(System.currentTimeMillis(), toWeakReference(bitmap));

                        frameIndex++;
                    }

                    break;
                case MSG_STOP:

                    if (null != task) {
                        frameIndex = 0;
                        timer.purge();
                        task.cancel();
                        state = STATE_2;
                        task = null;
                        imageView.setImageBitmap(null);
                    }

                    break;
            }
        }

    };

}
