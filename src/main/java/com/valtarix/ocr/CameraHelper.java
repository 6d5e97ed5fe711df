/*
 * Opens a camera, picks its preview size and display rotation, and sizes a view to show the
 * preview. openCamera must run first: it records the screen size and fills previewWidth and
 * previewHeight, which createLayoutParams and the scan threads read, and it sets opened for
 * closeCamera.
 */
package com.valtarix.ocr;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

	private int cameraId = 0;
	public Camera camera;
	private boolean landscape = false;
	private int screenWidth;
	private int screenHeight;
	public int previewWidth;
	public int previewHeight;
	/**
	 * Starts true, becomes false when openCamera fails and true again when it succeeds;
	 * closeCamera skips the release while it is false.
	 */
	private boolean opened = true;

	public CameraHelper(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * 选择最合适的预览尺寸，优先使用1280x720
	 */
	public static Camera.Size findBestPreviewSize(Camera.Parameters parameters,
			final int width, final int height) {
		// A 1280x720 entry wins outright. Otherwise the list is sorted so the size whose aspect
		// ratio is closest to width/height comes first, with larger widths first among equal
		// ratios.
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

		for (Camera.Size size : previewSizes) {
			if (size.width == 1280 && size.height == 720)
				return size;
		}

		Collections.sort(previewSizes, new Comparator<Camera.Size>() {

			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				// The ratio gap times 1000 is shifted into the high bits so it dominates, and
				// subtracting the width breaks ties. For a 1920x1080 target, 1920x1080 scores
				// -1920 and 1600x1200 scores (444 << 16) - 1600, so 1920x1080 sorts first.
				int a = ((int) (Math.abs((float) lhs.width / lhs.height
						- (float) width / height) * 1000) << 16)
						- lhs.width;
				int b = ((int) (Math.abs((float) rhs.width / rhs.height
						- (float) width / height) * 1000) << 16)
						- rhs.width;
				return a - b;
			}

		});
		return previewSizes.get(0);
	}

	/**
	 * 打开相机
	 */
	public Camera openCamera(Activity act) {
		try {
			screenWidth = act.getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = act.getWindowManager().getDefaultDisplay()
					.getHeight();

			camera = Camera.open(cameraId);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			Camera.Parameters parameters = camera.getParameters();


			Camera.Size bestSize = findBestPreviewSize(camera.getParameters(),
					screenWidth, screenHeight);
			previewWidth = bestSize.width;
			previewHeight = bestSize.height;
			parameters.setPreviewSize(previewWidth, previewHeight);
			if (parameters.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			camera.setDisplayOrientation(getDisplayOrientation(act));
			camera.setParameters(parameters);
			opened = true;
			return camera;
		} catch (Exception e) {
			// Any failure releases the camera if it was opened and returns null to the caller.
			opened = false;

			if (null != camera)
				camera.release();

			Log.e("SDK", "camera error!!!" + e.getMessage());
			return null;
		}
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void startPreview(SurfaceTexture st1) {
		if (null != camera)
			try {
				camera.setPreviewTexture(st1);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();

			}
	}

	public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
		if (camera != null) {
			camera.setPreviewCallback(previewCallback);
		}
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * 生成布局
	 */
	public RelativeLayout.LayoutParams createLayoutParams(Activity act) {

		// Fits the preview inside the screen while keeping its aspect ratio; the landscape flag
		// swaps preview width and height. A 1280x720 preview on a 1080x1920 screen gives scale
		// 0.84375 and 1080x607, or, with the flag, scale 1.5 and 1080x1920.
		float scale = Math.min(screenWidth * 1.0f / previewWidth,
				screenHeight * 1.0f / previewHeight);
		int w = (int)(previewWidth * scale);
		int h = (int)(previewHeight * scale);
		if (landscape) {
			scale = Math.min(screenWidth * 1.0f / previewHeight,
					screenHeight * 1.0f / previewWidth);
			w = (int)(previewHeight * scale);
			h = (int)(previewWidth * scale);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				w, h);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		return params;
	}

	public void closeCamera() {
		// Stops the preview and detaches the frame callback before releasing; camera is then
		// nulled, so a second call does nothing.
		if (opened && camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * Combines the sensor mounting angle with the current display rotation. A back camera mounted
	 * at 90 with rotation 0 gives 90. A front camera at 270 gives (270 + 0) % 360 = 270, then 360
	 * - 270 = 90, which undoes the mirror.
	 */
	public int getDisplayOrientation(Activity act) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
		int orientation = 0;
		switch (rotation) {
		case Surface.ROTATION_90:
			orientation = 90;
			break;
		case Surface.ROTATION_180:
			orientation = 180;
			break;
		case Surface.ROTATION_270:
			orientation = 270;
			break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + orientation) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - orientation + 360) % 360;
		}
		return result;
	}
}
