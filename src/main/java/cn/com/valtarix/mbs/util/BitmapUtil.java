/*
 * Image helpers for photos. loadBitmapFromUri decodes an image from a URI with subsampling and
 * passes it through compressBitmap, which re-encodes it as JPEG at falling quality until it is
 * about 100 KB. readExifRotation and rotateBitmap together let a caller turn an image to match the
 * orientation in its EXIF data. saveBitmapToUri writes a bitmap as JPEG to the file path of a URI.
 * Failures are logged and show up as a null bitmap, a zero angle or an unchanged input rather than
 * as exceptions.
 */
package cn.com.valtarix.mbs.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.brinevik.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 根据URI读取压缩的图片
     *
     * @param activity activity
     * @param uri      image uri
     * @return bitmap
     */
    public static Bitmap loadBitmapFromUri(Activity activity, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error("OBBitmapUtil", "getBitmapFormUri: ", e);
                }
            }

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // outWidth and outHeight stay -1 when the stream could not be decoded, so such input
            // returns null.
            if (imageWidth == -1 || imageHeight == -1) {
                return null;
            }

            // Landscape or square images are scaled against a width of 480 and portrait ones
            // against a height of 800. For example, 1920x1080 gives (int)(1920/480)=4, while
            // 1000x1500 gives (int)(1500/800)=1 and is decoded at full size.
            int sampleSize = 1;
            if (imageWidth >= imageHeight && imageWidth > 480) {
                sampleSize = (int)(imageWidth / 480.0f);
            } else if (imageWidth < imageHeight && imageHeight > 800) {
                sampleSize = (int)(imageHeight / 800.0f);
            }
            if (sampleSize <= 0) {
                sampleSize = 1;
            }

            // A fresh Options is needed because the first one still has inJustDecodeBounds set,
            // which would return no bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = activity.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error("OBBitmapUtil", "getBitmapFormUri: ", e);
                }
            }
        } catch (Exception e) {
            Logger.error("OBBitmapUtil", "getBitmapFormUri: ", e);
        }

        // This runs even when decoding failed; compressBitmap returns null for a null bitmap.
        return compressBitmap(bitmap);
    }

    /**
     * 将原图像压缩到约100KB以内
     *
     * @param source 原始图像
     * @return 处理后的图像
     */
    public static Bitmap compressBitmap(Bitmap source) {
        Bitmap compressedBitmap = null;
        if (source == null) {
            return compressedBitmap;
        }

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int quality = 100;
            // The first encode is at full quality; the loop runs only if that output exceeds 100
            // KB.
            source.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // Each pass re-encodes at the current quality and then lowers it by 10, stopping once
            // the output is at most 100 KB or quality falls below 0. The size uses integer
            // kilobytes, so up to 103423 bytes counts as 100. The first pass repeats quality 100,
            // then 90, 80 and so on.
            while (outputStream.toByteArray().length / 1024 > 100 && quality >= 0) {
                outputStream.reset();
                source.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                quality -= 10;
            }
            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            // The result is decoded back from the JPEG bytes, so it is a new bitmap carrying JPEG
            // loss, and the source is left untouched.
            compressedBitmap = BitmapFactory.decodeStream(inputStream, null, null);
        } catch (Exception e) {
            Logger.error("OBBitmapUtil", "compressImage: ", e);
        }

        return compressedBitmap;
    }

    /**
     * 读取图片被旋转的角度
     *
     * @param imageSavePath 图片的保存路径
     * @return bitmap正确旋转比例，如：90,180,270
     */
    public static int readExifRotation(String imageSavePath) {
        if (TextUtils.isEmpty(imageSavePath)) {
            return 0;
        }

        int degree = 0;

        try {
            //read the exif information of picture for getting rotate angle
            ExifInterface exifInterface = new ExifInterface(imageSavePath);
            // A missing orientation tag reads as ORIENTATION_NORMAL, which gives 0.
            int orientation = exifInterface
                    .getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to angles; flipped or transposed orientations fall
            // through and return 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            Logger.error("OBBitmapUtil", "getBitmapDegree: ", e);
        }

        return degree;
    }

    /**
     * 根据角度旋转图片
     *
     * @param source 原图像
     * @param angle  角度
     * @return 处理后的图像
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        if (source == null) {
            return null;
        }

        Matrix mtx = new Matrix();
        mtx.postRotate(angle);

        Bitmap rotatedBitmap = null;
        try {
            // Passing true filters pixels during rotation; for 90 or 270 the result has width and
            // height swapped.
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mtx, true);
        } catch (java.lang.OutOfMemoryError e) {
            Logger.error("OBBitmapUtil", "rotateBitmapByDegree: ", e);
        }

        // If memory ran out, the original bitmap is returned unchanged.
        if (rotatedBitmap == null) {
            rotatedBitmap = source;
        }

        // The source is recycled only when createBitmap returned a distinct bitmap, so a caller
        // must not use the source after a successful rotation.
        if (source != rotatedBitmap) {
            source.recycle();
        }

        return rotatedBitmap;
    }

    /**
     * 保存bitmap 到相应的Uri
     *
     * @param source bitmap
     * @param uri    image uri
     * @return uri
     */
    public static Uri saveBitmapToUri(Bitmap source, Uri uri) {
        // Nothing is written when either argument is null, and the URI is returned in every case,
        // so the return value does not signal success.
        if (source == null || uri == null) {
            return uri;
        }

        FileOutputStream fileOutputStream = null;
        try {
            // The URI's path is treated as a file-system path.
            fileOutputStream = new FileOutputStream(new File(uri.getPath()));
            source.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (Exception e) {
            Logger.error("OBBitmapUtil", "saveBitmap: ", e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uri;
    }
}
