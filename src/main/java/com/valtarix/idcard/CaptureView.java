/*
 * Builds a camera capture screen with a full-size TextureView for the preview, a round capture
 * button and, after a shot, cancel and confirm buttons along the bottom. A capture click animates
 * the capture button away, slides the other two in and reports 0 to the registered listener.
 * Confirm reports 1, and cancel restarts the preview and reverses the animations. setCamera caches
 * the camera's supported preview sizes and requests layout, so the next onMeasure picks
 * previewSize, which surfaceChanged applies before starting the preview.
 */
package com.valtarix.idcard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;

import com.valtarix.libocridcard.R;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CaptureView extends ViewGroup implements SurfaceHolder.Callback {

	/**
	 * Receives 0 when the capture button is clicked and 1 when the confirm button is clicked;
	 * cancel clicks are handled inside the view and not reported.
	 */
	public static interface OnButtonClickListener {
		public void onButtonClick(int viewId);

	}

	/**
	 * Set through setOnButtonClickListener and called without a null check, so it must be set
	 * before the first capture or confirm click.
	 */
	private OnButtonClickListener cameraView;
	private int viewWidth, viewHeight;
	/**
	 * Scales the dp values used in the constructor and onLayout to pixels; the constructor
	 * replaces this default with the display density.
	 */
	private float density = 2f;
	private Camera camera = null;
	/**
	 * Chosen in onMeasure from supportedPreviewSizes and applied to the camera in surfaceChanged.
	 */
	private Size previewSize = null;
	private List<Size> supportedPreviewSizes = null;
	private TextureView textureView = null;
	private Button captureButton;
	private ImageButton cancelButton, confirmButton;
	private final int fixedWidth = 600;

	/**
	 * Children are added in a fixed order (texture, capture, cancel, confirm) because onLayout
	 * reaches the texture, cancel and confirm views by child index 0, 2 and 3.
	 */
	@SuppressLint("ResourceType")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public CaptureView(Context context,
			SurfaceTextureListener surfaceTextureListener) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(surfaceTextureListener);
		addView(textureView, params);
		// Each radius is 32.5 dp, half of the 65 dp square that onLayout gives the capture button;
		// at density 3 each entry becomes (int) 97.5 = 97.
		float[] outerRadius = { (int) (32.5 * density), (int) (32.5 * density),
				(int) (32.5 * density), (int) (32.5 * density), (int) (32.5 * density),
				(int) (32.5 * density), (int) (32.5 * density), (int) (32.5 * density) };
		RectF inset = new RectF((int) (6f * density), (int) (6f * density), (int) (6f * density),
				(int) (6f * density));
		float[] innerRadii = { (int) (32.5 * density), (int) (32.5 * density),
				(int) (32.5 * density), (int) (32.5 * density), (int) (32.5 * density),
				(int) (32.5 * density), (int) (32.5 * density), (int) (32.5 * density) };
		// Rounded shapes for a normal and a pressed state; they are not set on any view
		RoundRectShape rr = new RoundRectShape(outerRadius, inset, innerRadii);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		ShapeDrawable pressedDrawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(Color.GRAY);
		pressedDrawable.getPaint().setColor(Color.parseColor("#990000ff"));
		drawable.getPaint().setStyle(Style.FILL);
		pressedDrawable.getPaint().setStyle(Style.FILL);

		// 拍照按钮
		captureButton = new Button(context);
		captureButton.setGravity(Gravity.END);
		captureButton.setBackgroundResource(R.drawable.take_photo_normal);
		captureButton.setTextColor(Color.WHITE);
		captureButton.setClickable(true);

		// Swaps the capture image on press and release; returning false leaves the event to the
		// button, so its click listener still runs.
		captureButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.take_photo_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.take_photo_normal);
				}else{
					return false;
				}
				return false;
			}
		});

		cancelButton = new ImageButton(context);
		// animateButton compares against this id to tell the cancel button from the confirm
		// button, which keeps its default id.
		cancelButton.setId(0);
		cancelButton.setBackgroundResource(R.drawable.cancle_normal);
		cancelButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.cancle_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.cancle_normal);
				}else{
					return false;
				}
				return false;
			}
		});
		confirmButton = new ImageButton(context);
		confirmButton.setBackgroundResource(R.drawable.finished_normal);
		confirmButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.finished_pressed);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.finished_normal);
				}else{
					return false;
				}
				return false;
			}
		});

		addView(captureButton);
		addView(cancelButton);
		addView(confirmButton);

		// At first only the capture button shows; switchMode(true) brings these two in.
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);

		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The animations start before the listener is told of the capture with 0.
				switchMode(true);
				cameraView.onButtonClick(0);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restarts the preview, when a camera is set, before the capture button comes
				// back.
				if (camera != null) {
					camera.startPreview();
				}
				switchMode(false);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cameraView.onButtonClick(1);
			}
		});
	}

	/**
	 * Picks the size whose width/height ratio is within 0.1 of w/h and whose height is nearest h;
	 * if no ratio is close enough, it takes the nearest height alone, and a null or empty list
	 * gives null. Example: a 1080x1920 view has target 0.5625, so 1920x1080 and 1280x720 both fail
	 * the ratio test and the fallback picks 1920x1080, whose height is 840 from 1920 against 1200.
	 * Ties keep the earlier size.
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

	/**
	 * 包装一个动画
	 */
	private void animateButton(ImageButton button, boolean show) {

		// Slides one button sideways over 600 ms, in from its side when show is true and out to it
		// when false. The distance is the cancel button's x plus its width, negated for the cancel
		// button so it travels to the left and kept positive for the confirm button so it travels
		// to the right.
		TranslateAnimation animator;
		int width = cancelButton.getWidth();
		float flagLeft = cancelButton.getX() + width;
		ImageButton shownButton;

		if(button.getId() == cancelButton.getId()) {
			flagLeft = -flagLeft;
			shownButton = cancelButton;
		}else shownButton=confirmButton;

		// Made visible before either slide so the motion can be seen; when hiding, GONE is set
		// only once the slide ends.
		shownButton.setVisibility(View.VISIBLE);

		if (show) {
			animator = new TranslateAnimation(flagLeft, 0, 0, 0);
		} else {
			animator = new TranslateAnimation(0, flagLeft, 0, 0);
			final View finalView = button;
			animator.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finalView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
		animator.setDuration(600);
		button.startAnimation(animator);
	}

	/**
	 * 拍照按钮的动画。
	 */
	private void animateCaptureButton(Boolean show) {
		// Moves the capture button along y between 0 and half its height while scaling both axes,
		// e.g. 97 px for a 195 px button. With show true it moves down and shrinks from 1 to 0,
		// then becomes GONE; with show false it is made visible first and the motion reverses.
		AnimatorSet set = new AnimatorSet();
		float from = show ? 0 : captureButton.getHeight() / 2;
		float to = show ? captureButton.getHeight() / 2 : 0;
		if (!show) {
			captureButton.setVisibility(VISIBLE);
		} else {
			// 设置动画结束之后，进行的操作。
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(android.animation.Animator animator) {

				}

				@Override
				public void onAnimationEnd(android.animation.Animator animator) {

					captureButton.setVisibility(GONE);
				}

				@Override
				public void onAnimationCancel(android.animation.Animator animator) {

				}

				@Override
				public void onAnimationRepeat(android.animation.Animator animator) {

				}
			});
		}
		ObjectAnimator translate = ObjectAnimator.ofFloat(captureButton,
				"translationY", from, to);

		float aFrom = show ? 1 : 0;
		float aTo = show ? 0 : 1;

		ObjectAnimator alphaX = ObjectAnimator.ofFloat(captureButton, "scaleX",
				aFrom, aTo);
		ObjectAnimator alphaY = ObjectAnimator.ofFloat(captureButton, "scaleY",
				aFrom, aTo);
		// Playing all three in one set gives the move and both scales the same start and 600 ms
		// duration.
		set.play(translate).with(alphaX).with(alphaY);
		set.setDuration(600);
		set.start();
	}

	/**
	 * 调整按钮的显示状态
	 * 
	 * @param show
	 *            true是拍照过程，false是结束拍照。
	 */
	public void switchMode(boolean show) {
		animateButton(cancelButton, show);
		animateButton(confirmButton, show);
		animateCaptureButton(show);

		if (!show) {
			captureButton.setBackgroundResource(R.drawable.take_photo_normal);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right and bottom are turned into width and height, and the children are laid out in
		// the view's own coordinates.
		r -= l;
		b -= t;
		viewWidth = r;
		viewHeight = b;
		getChildAt(0).layout(0, 0, r, b);

		// The capture button is a 65 dp square centred across, 15 dp above the bottom; cancel and
		// confirm are 40 dp squares centred at one eighth and seven eighths of the width. For
		// 1080x1920 at density 3: capture spans x 442 to 637, cancel 75 to 195, confirm 885 to
		// 1005, the last two at y 1755 to 1875.
		captureButton.layout((int) (r / 2 - 32.5 * density),
				(int) (b - 80f * density), (int) (r / 2 + 32.5 * density),
				(int) (b - 15f * density));
		getChildAt(2).layout((int) (r / 8 - 20f * density),
				(int) (b - 55f * density), (int) (r / 8 + 20f * density),
				(int) (b - 15f * density));
		getChildAt(3).layout(
				(int) (r / 8 * 7 - 20f * density),
				(int) (b - 55f * density),
				(int) (r / 8 * 7 + 20f * density),
				(int) (b - 15f * density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Children are not measured here; onLayout gives them their bounds directly.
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

	/**
	 * Null leaves the cached sizes as they were; a camera replaces them and requests layout so
	 * onMeasure chooses a new previewSize.
	 */
	public void setCamera(Camera cameraView) {
		camera = cameraView;
		if (camera != null) {
			supportedPreviewSizes = camera.getParameters()
					.getSupportedPreviewSizes();
			requestLayout();
		}
	}

	public void setOnButtonClickListener(OnButtonClickListener onClickListener) {
		cameraView = onClickListener;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Uses the size chosen in the most recent onMeasure and sets NV21 frames before the
			// preview starts.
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
			// When attaching fails, the error is logged and the preview stays unattached.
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
