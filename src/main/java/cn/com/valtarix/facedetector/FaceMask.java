/*
 * Draws a stroked rectangle around the detected face over the camera preview. setFaceInfo takes
 * the face position from a DetectionFrame and calls postInvalidate, so it may be called from a
 * non-UI thread. onDraw treats that position as fractions of the view's width and height. It
 * mirrors the rectangle horizontally when frontal is set and draws nothing when no face is known.
 */
package cn.com.valtarix.facedetector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.megvii.livenessdetection.DetectionFrame;

public class FaceMask extends View {

    Paint paint = null;
    /**
     * Face bounds as fractions of the view size; null means nothing is drawn.
     */
    RectF faceRect = new RectF();
    /**
     * Reused on every draw, so no RectF is allocated per frame.
     */
    RectF mappedRect = null;

    private int maskColor = 0xFF00B4FF;
    private int failColor = 0xFFFF0000;

    private boolean frontal = true;

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        mappedRect = new RectF();
        paint = new Paint();
        paint.setColor(maskColor);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (faceRect == null) {
            return;
        }

        // mirror horizontally for the front camera
        if (frontal) {
            // Mirroring swaps the edges: with left 0.2, right 0.4 and a width of 1000, the box
            // spans x 600 to 800.
            mappedRect.set(getWidth() * (1 - faceRect.right), getHeight()
                            * faceRect.top, getWidth() * (1 - faceRect.left),
                    getHeight() * faceRect.bottom);
        } else {
            mappedRect.set(getWidth() * faceRect.left, getHeight()
                    * faceRect.top, getWidth() * faceRect.right, getHeight()
                    * faceRect.bottom);
        }

        canvas.drawRect(mappedRect, paint);

    }

    public void setFaceInfo(DetectionFrame detectionFrame) {
        if (detectionFrame != null) {
            faceRect = detectionFrame.getFacePos();
        } else {
            // A null frame clears the rectangle on the next draw.
            faceRect = null;
        }
        postInvalidate();
    }

    /**
     * No redraw is requested here, so the change shows on the next draw.
     */
    public void setFrontal(boolean frontal) {
        this.frontal = frontal;
    }

}
