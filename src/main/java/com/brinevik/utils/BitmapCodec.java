/*
 * Converts between Bitmaps and Base64 text. Decoding goes from Base64 to bytes and then through
 * BitmapFactory. Encoding compresses to JPEG at quality 90 and Base64-encodes with no line breaks.
 * encode is the same as bitmapToBase64.
 */
package com.brinevik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Pictures to and from Base64 text (JPEG), as pages and the service exchange them. */
public class BitmapCodec {

	public static Bitmap base64ToBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String encode(Bitmap bitmap) {
		return bitmapToBase64(bitmap);
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
