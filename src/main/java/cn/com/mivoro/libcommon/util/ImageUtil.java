/*
 * Bitmap helpers: proportional resizing, drawing a text watermark, JPEG encoding to bytes, and
 * decoding a bitmap from a file path. Each method stands alone. The watermark is drawn on a copy,
 * so the bitmap passed in is not changed by it.
 */
package cn.com.mivoro.libcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * description: 图片处理的帮助类
 *
 */
public class ImageUtil {

	/**
	 * 根据最大宽度，最大高度等比例压缩图片 默认情况下是快速压缩 高质量缩放
	 * 
	 * @param imageSrc
	 * @param maxWidth
	 * @param maxHeight
	 * @return 压缩得到的图片
	 */
	public static Bitmap resizeBitmap(Bitmap imageSrc, float maxWidth,
			float maxHeight) {
		// Delegates with filtering on, which smooths the scaled pixels at some extra cost.
		return resizeBitmap(imageSrc, maxWidth, maxHeight, true);
	}

	public static Bitmap resizeBitmap(Bitmap imageSrc, float maxWidth,
			float maxHeight, boolean filter) {
		float widthScale = maxWidth / (float) imageSrc.getWidth();
		float heightScale = maxHeight / (float) imageSrc.getHeight();
		// The smaller ratio wins so that both sides fit: 1000x500 into 400x400 gives ratios 0.4
		// and 0.8, so scale 0.4 and a 400x200 result. A source smaller than the box gets a ratio
		// above 1 and is enlarged.
		float scale = widthScale > heightScale ? heightScale : widthScale;
		int targetWidth = Math.round(imageSrc.getWidth() * scale);
		int targetHeight = Math.round(imageSrc.getHeight() * scale);

		return Bitmap.createScaledBitmap(imageSrc, targetWidth, targetHeight,
				filter);
	}

	/**
	 * 给图片添加文字水印
	 * 
	 * @param bitmap
	 * @param text
	 */
	public static Bitmap addWaterMask(Bitmap bitmap, String text, Context ctx) {
		// The mutable copy is needed because a Canvas can only draw into a mutable bitmap; the
		// caller's bitmap stays untouched.
		Bitmap targetBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int width = targetBitmap.getWidth();
		int height = targetBitmap.getHeight();
		Canvas canvas = new Canvas(targetBitmap);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG);
		textPaint.setTextSize(80);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.parseColor("#77aaaaaa"));
		textPaint.setShadowLayer(3, 1, 1, ctx.getResources().getColor(
				android.R.color.background_dark));
		// Text wraps at 80% of the bitmap width and is centered within that box.
		StaticLayout layout = new StaticLayout(text, textPaint,
				width * 8 / 10, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
		canvas.save();
		// The box starts at 20% of the width and spans 80%, so it reaches the right edge: a
		// 1000x1000 image gets an 800-pixel box drawn from (200, 700).
		canvas.translate((float) (width * 0.2), (float) (height * 0.7));// 从宽20%、高70%处开始画

		layout.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		return targetBitmap;

	}


	/**
	 * 将bitmap压缩成字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmap2bytes(Bitmap bitmap) {
		// Null or recycled input gives null instead of letting compress fail.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 80 of 100; JPEG keeps no alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}

	
	public static Bitmap readBitmapFromFile(String path) {
        if (ObTextUtils.isEmpty(path)) {
            return null;
        }
        
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(path);
            // decodeStream gives null when the file is not a decodable image, so callers get null
            // in that case as well as for an empty path or a missing file.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e) {
                    // A close failure is only logged; the decoded bitmap is still returned.
                    XLogger.e("close FileInputStream() exception..");
                }
            }
        }
        return bitmap;
    }
}
