/*
 * Stacks a full-size camera preview TextureView, a ScanOverlayView with the card frame, and a hint
 * label. Preview sizing works as in CaptureView: setCamera caches the camera's supported sizes and
 * requests layout, onMeasure picks previewSize, and surfaceChanged applies it before starting the
 * preview. release stops the overlay's animation and frees its bitmaps.
 */
package com.valtarix.idcard;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CardCameraView extends ViewGroup implements
        SurfaceHolder.Callback {

    private float density = 2.0f;

    private Camera camera = null;
    private TextureView textureView = null;
    private ScanOverlayView overlay = null;
    private Size previewSize = null;
    private List<Size> supportedPreviewSizes = null;
    private TextView hintText;

    public CardCameraView(Context context,
                          SurfaceTextureListener surfaceTextureListener, boolean front,
                          int llCardState) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        addView(textureView, params);

        // front selects the front or back card image, and llCardState becomes the overlay's
        // cardSide, where 0 loads that image.
        overlay = new ScanOverlayView(context, front, llCardState);
        addView(overlay, params);

        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(16);
        hintText.setTextColor(0xffffffff);
        // Default prompt, replaced through setHintText.
        hintText.setText("请将证件放置再框中");
        addView(hintText);
    }

    /**
     * Same rule as in CaptureView: ratio within 0.1 of w/h with the nearest height to h, otherwise
     * the nearest height alone; a null or empty list gives null.
     */
    private Size chooseOptimalSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null)
            return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /** 释放内部图片资源 */
    public void release() {
        if (overlay != null)
            overlay.release();
    }

    public final void setHintText(String string) {
        // A null or empty string keeps the current hint.
        if (!TextUtils.isEmpty(string))
            hintText.setText(string);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out only when the bounds change: index 0 is the texture and 1 the
        // overlay, both filling the view. The hint spans from 8 dp below the top to the bottom,
        // and its centre gravity puts the text in the middle of that area.
        if (changed && getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            getChildAt(1).layout(0, 0, r - l, b - t);
            hintText.layout(0, (int) (8 * density), r - l, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Stays null until setCamera supplies sizes, then is recomputed on every measure.
        if (supportedPreviewSizes != null) {
            previewSize = chooseOptimalSize(supportedPreviewSizes, width,
                    height);
        }
    }

    public void setCamera(Camera cameraView) {
        camera = cameraView;
        if (camera != null) {
            supportedPreviewSizes = camera.getParameters()
                    .getSupportedPreviewSizes();
            requestLayout();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Applies the size picked in the most recent onMeasure.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            requestLayout();

            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e("SDK", "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

}
