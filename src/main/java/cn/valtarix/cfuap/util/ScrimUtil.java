/*
 * Builds a rectangular gradient Drawable that fades baseColor from transparent to its own alpha
 * along a cubic curve toward the edge named by gravity. Built drawables are kept in an LRU cache
 * keyed on the three arguments. The shader is created by a ShaderFactory at the drawable's current
 * size.
 */
package cn.valtarix.cfuap.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

/**
 * <p>
 * 三次曲线渐变的遮罩背景
 * </p>
 */
public class ScrimUtil {
	private ScrimUtil() {
	
	}

	
	
	
	/**
	 * Holds at most 10 entries. The first build returns the very instance it caches, and later
	 * hits return fresh mutated copies.
	 */
	private static final LruCache<Integer, Drawable> cubicGradientScrimCache =
			new LruCache<Integer, Drawable>(10);

	
	public static Drawable makeCubicGradientScrimDrawable(int baseColor, int numStops,
			int gravity) {
		// A 31-based hash of the raw arguments, taken before numStops is raised to 2, so numStops
		// 0, 1 and 2 cache separate but equal drawables. Different argument sets can also share a
		// key.
		int cacheKey = 0;
		cacheKey = cacheKey * 31 + baseColor;
		cacheKey = cacheKey * 31 + numStops;
		cacheKey = cacheKey * 31 + gravity;
		
		Drawable cachedBg = cubicGradientScrimCache.get(cacheKey);
		if (cachedBg != null) {

			return cachedBg.getConstantState().newDrawable().mutate();
		}
		
		numStops = Math.max(numStops, 2);
		
		final PaintDrawable paintDrawable = new PaintDrawable();

		paintDrawable.setShape(new RectShape());

		final int[] stopColors = new int[numStops];
		
		int red = Color.red(baseColor);
		int green = Color.green(baseColor);
		int blue = Color.blue(baseColor);
		int alpha = Color.alpha(baseColor);

		for (int i = 0; i < numStops; i++) {
			float x = i * 1f / (numStops - 1);
			// Opacity is x cubed. With 3 stops, x is 0, 0.5 and 1 and opacity is 0, 0.125 and 1,
			// so with alpha 255 the stop alphas are 0, 31 and 255.
			float opacity = MathUtil.constrain(0, 1, (float) Math.pow(x, 3));
			stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
		}
		
		float x0 = 0, x1 = 0;
		float y0 = 0, y1 = 0;

		// LEFT runs the gradient from x = width (transparent) to x = 0 (full alpha), putting the
		// dense end at the left. Other horizontal values leave x0 = x1 = 0, so there is no
		// horizontal change.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.LEFT:
				x0 = 1;
				x1 = 0;
				break;
			case Gravity.RIGHT:
				x0 = 0;
				x1 = 1;
				break;
		}
		
		// TOP puts the dense end at the top and BOTTOM at the bottom. Other vertical values give
		// no vertical change.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				y0 = 1;
				y1 = 0;
				break;
			case Gravity.BOTTOM:
				y0 = 0;
				y1 = 1;
				break;
		}
		
		final float startX = x0, startY = y0, endX = x1, endY = y1;
		
		// The coordinates are fractions scaled by the size passed to resize, so the gradient fits
		// whatever bounds the drawable receives.
		paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(startX * width, startY * height, endX * width,
						endY * height, stopColors, null, Shader.TileMode.CLAMP);
			}
		});
		
		cubicGradientScrimCache.put(cacheKey, paintDrawable);

		return paintDrawable;
	}

}
