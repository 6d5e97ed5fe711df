/*
 * Shows an enlarged copy of a pressed key in a floating window above it. show sizes and places the
 * window from the key, draws the key's label into a new bitmap and adds the view; hide removes it.
 * Whether a preview is attached is tracked only by imageView.getParent(), so show does nothing
 * while one is up, and callers switching keys must hide first.
 */
package com.brinevik.android.widget.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.brinevik.android.widget.keyboard.R;
import com.brinevik.utils.ScreenUtils;

public class KeyPreview {

	protected WindowManager windowManager;
	protected ImageView imageView;
	protected WindowManager.LayoutParams layoutParams;
	Paint paint = new Paint();
	Bitmap bitmap = null;
	protected Context context;

	public KeyPreview(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.key_qwerty_enlarge);
		// Decoded only to read the background's aspect ratio, which show uses to scale the preview
		// height.
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.key_qwerty_enlarge);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// The window takes neither focus nor touches, so touch events keep reaching the keyboard
		// underneath while a preview is visible.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
	}

	private void drawLabel(String key, Canvas canvas, RectF rect) {
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText(true);
		paint.setTextSize(context.getResources().getDimension(R.dimen.keyboard_enlarge_text_size));
		paint.setColor(context.getResources().getColor(R.color.keyboard_enlarge_text_color));
		paint.setUnderlineText(false);

		// Centres the text horizontally: the rect's midpoint minus half the measured text width.
		float x = (rect.left + rect.right) / 2 - paint.measureText(key) / 2;
		// Baseline sits at 30% of the height from the top, vertically centred on the text
		float y = (float) (rect.top * 0.7 + rect.bottom * 0.3 + (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2 - paint.getFontMetrics().descent);
		canvas.drawText(key, x, y, paint);
	}

	void hide() {
		if (imageView.getParent() != null)
			windowManager.removeViewImmediate(imageView);
	}

	void show(Button button) {
		if (button == null)
			return;
		if (imageView.getParent() != null)
			return;
		int padding = 10;

		// Example: a 100 px key with a 200x300 background gives width 190 and height
		// 300*190/200+10 = 295. dx is 45, so the preview sticks out equally on both sides of the
		// key.
		int width = button.getWidth() * 2 - padding;
		int height = bitmap.getHeight() * width / bitmap.getWidth() + padding;
		int dx = (width - button.getWidth()) / 2;

		int[] screenPosition = new int[2];
		button.getLocationOnScreen(screenPosition);
		// Place the preview centred over the key, its bottom aligned with the key's bottom
		layoutParams.x = screenPosition[0] - dx;
		layoutParams.y = screenPosition[1] - ScreenUtils.getStatusBarHeight(context) - height + button.getHeight();
		layoutParams.width = width;
		layoutParams.height = height;
		RectF rect = new RectF(0, 0, layoutParams.width, layoutParams.height);
		// A new bitmap is made on each show and holds only the label; the enlarged key shape comes
		// from the ImageView background behind it.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		drawLabel(button.getText().toString(), canvas, rect);
		imageView.setImageBitmap(image);
		windowManager.addView(imageView, layoutParams);
	}
}
