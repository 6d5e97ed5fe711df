/*
 * Draws a card-shaped scanning frame: a translucent mask outside a centred rectangle, bracket
 * marks at its corners, an optional card image inside, and a scan-line image that slides across.
 * onLayout sizes the frame to the card ratio, and a Handler loop started in the constructor shifts
 * the scan line every 5 ms and requests a redraw. getPosition reports the frame as fractions of
 * the view size, and release stops the loop and recycles the decoded bitmaps.
 */
package com.valtarix.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.valtarix.libocridcard.R;

import java.util.ArrayList;
import java.util.List;

public class ScanOverlayView extends View {

    /**
     * Width over height; the frame keeps this ratio and fills this share of the limiting view
     * dimension.
     */
    private final float cardAspectRatio = 1.55f;
    private final float frameScale = 0.8f;

    private Rect frameRect = null;
    private Paint framePaint = null;
    private Rect dimRect = null;
    private Rect scanRect = null;

    private Bitmap scanLineBitmap;
    private Bitmap cardBitmap;
    private Paint bitmapPaint;
    private List<Bitmap> loadedBitmaps;

    private boolean front;
    private int cardSide;
    Matrix matrix;
    int scanOffsetX = 0, scanOffsetY = 0;
    private int frameColor = 0xff00d3ff;
    private boolean scanMovingBack = false;
    private Handler handler = new Handler();

    public ScanOverlayView(Context context, boolean front, int cardSide) {
        super(context);
        this.front = front;
        this.cardSide = cardSide;
        loadedBitmaps = new ArrayList<Bitmap>();
        initialize();
        handler.post(scanRunnable);
    }

    Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            if (scanMovingBack) {
                scanOffsetX -= 5;
            } else {
                scanOffsetX += 5;
            }
            matrix = new Matrix();
            matrix.setTranslate(scanOffsetX, scanOffsetY);
            postInvalidate();
            int scanWidth = scanRect.right - scanRect.left;
            int frameWidth = frameRect.right - frameRect.left;
            scanOffsetX = (scanOffsetX < (frameWidth - scanWidth)) ? scanOffsetX
                    : 0;
            // After release the handler is null, so a run already under way does not post again.
            if (handler != null) handler.postDelayed(this, 5);
        }
    };

    private void drawFrame(Canvas canvas) {
        framePaint.setStyle(Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(8);

        // Each bracket arm is one sixteenth of the frame height, e.g. 34 px for a 557 px frame;
        // the 8 px strokes sit 4 px outside the edges, and horizontal arms start 8 px out to close
        // the corner.
        int step = frameRect.height() / 16;

        canvas.drawLine(frameRect.left - 8, frameRect.top - 4, frameRect.left
                + step, frameRect.top - 4, framePaint);
        canvas.drawLine(frameRect.left - 4, frameRect.top, frameRect.left - 4,
                frameRect.top + step, framePaint);

        canvas.drawLine(frameRect.right + 8, frameRect.top - 4, frameRect.right
                - step, frameRect.top - 4, framePaint);
        canvas.drawLine(frameRect.right + 4, frameRect.top, frameRect.right + 4,
                frameRect.top + step, framePaint);

        canvas.drawLine(frameRect.left - 8, frameRect.bottom + 4,
                frameRect.left + step, frameRect.bottom + 4, framePaint);
        canvas.drawLine(frameRect.left - 4, frameRect.bottom, frameRect.left
                - 4, frameRect.bottom - step, framePaint);

        canvas.drawLine(frameRect.right + 8, frameRect.bottom + 4,
                frameRect.right - step, frameRect.bottom + 4, framePaint);
        canvas.drawLine(frameRect.right + 4, frameRect.bottom, frameRect.right
                + 4, frameRect.bottom - step, framePaint);

        if (cardBitmap != null)
            canvas.drawBitmap(cardBitmap, null, frameRect, bitmapPaint);

        // Drawn last because drawScanLine concatenates the matrix onto the canvas without
        // restoring it, which would shift anything drawn afterwards.
        drawScanLine(canvas);
    }

    private void initialize() {
        frameRect = new Rect();
        scanRect = new Rect();
        dimRect = new Rect();

        framePaint = new Paint();
        framePaint.setDither(true);
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(10);
        framePaint.setStyle(Style.STROKE);
        framePaint.setColor(0xff0000ff);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Style.FILL);
        matrix = new Matrix();
        // Only cardSide 0 loads a card image, decoded as RGB_565 (2 bytes per pixel, no alpha) and
        // listed for release.
        if (cardSide == 0) {
            BitmapFactory.Options options = new Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int id = front ? R.drawable.id_front : R.drawable.id_back;
            cardBitmap = BitmapFactory.decodeResource(getResources(), id,
                    options);
            loadedBitmaps.add(cardBitmap);
        }
    }

    private void drawScanLine(Canvas canvas) {
        // Decoded on the first draw: a bounds-only pass sets scanRect.right from the image width,
        // then the full decode reuses the same options. The line keeps its own width and is
        // stretched to the frame height.
        if (scanLineBitmap == null) {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.scan_to_right, options);
            options.inJustDecodeBounds = false;
            scanRect.right = scanRect.left + options.outWidth;
            scanLineBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.scan_to_right, options);
            loadedBitmaps.add(scanLineBitmap);
        }
        canvas.concat(matrix);
        canvas.drawBitmap(scanLineBitmap, null, scanRect, bitmapPaint);
    }

    private int scanY;

    /**
     * Advances scanY one pixel per call and wraps it back to the frame top once it passes the
     * bottom.
     */
    private int getStartTop() {
        scanY += 1;
        if (scanY > frameRect.bottom)
            scanY = frameRect.top;
        return scanY;
    }

    /** 释放图片内存 */
    public void release() {
        if (handler != null) {
            // Removes the pending scanRunnable, and nulling the handler stops it from posting
            // itself again.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadedBitmaps.size() > 0) {
            for (Bitmap bitmap : loadedBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Example: a frame left of 108 in a 1080-wide view gives 0.1. Before layout, the zero sizes
     * make the float divisions give NaN rather than throw.
     */
    public RectF getPosition() {
        RectF rectF = new RectF();
        rectF.left = (float) frameRect.left / (float) getWidth();
        rectF.top = (float) frameRect.top / (float) getHeight();
        rectF.right = (float) frameRect.right / (float) getWidth();
        rectF.bottom = (float) frameRect.bottom / (float) getHeight();
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shared paint is reset to translucent black fill each time, since drawFrame leaves it
        // as a coloured stroke.
        framePaint.setStyle(Style.FILL);
        framePaint.setColor(0xa0000000);

        // Four strips cover the area above and below the frame and to its left and right, leaving
        // only the interior undimmed.
        dimRect.set(0, 0, getWidth(), frameRect.top);
        canvas.drawRect(dimRect, framePaint);
        dimRect.set(0, frameRect.bottom, getWidth(), getHeight());
        canvas.drawRect(dimRect, framePaint);
        dimRect.set(0, frameRect.top, frameRect.left, frameRect.bottom);
        canvas.drawRect(dimRect, framePaint);
        dimRect.set(frameRect.right, frameRect.top, getWidth(),
                frameRect.bottom);
        canvas.drawRect(dimRect, framePaint);

        drawFrame(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        int height = bottom - top;
        int centerX = width >> 1;
        int centerY = height >> 1;

        int frameWidth = 0;
        int frameHeight = 0;

        // Below the card ratio, the width is the limit. Example: 1080x1920 gives 864x557, spanning
        // 108 to 972 across and 682 to 1238 down; 1920x1080 takes the other branch and gives
        // 1339x864.
        if ((float) width / (float) height < cardAspectRatio) {
            frameWidth = (int) (width * frameScale);
            frameHeight = (int) (frameWidth / cardAspectRatio);
        } else {
            frameHeight = (int) (height * frameScale);
            frameWidth = (int) (frameHeight * cardAspectRatio);
        }

        frameRect.left = centerX - (frameWidth / 2);
        frameRect.top = centerY - (frameHeight / 2);
        frameRect.right = centerX + (frameWidth / 2);
        frameRect.bottom = centerY + (frameHeight / 2);

        // The right edge of scanRect is set in drawScanLine from the image width.
        scanRect.left = frameRect.left;
        scanRect.top = frameRect.top;
        scanRect.bottom = frameRect.bottom;

        scanY = frameRect.top;
    }
}
