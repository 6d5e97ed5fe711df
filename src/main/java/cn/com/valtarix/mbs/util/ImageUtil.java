package cn.com.valtarix.mbs.util;

import android.text.TextUtils;

/**
 * Images handed to H5 pages.
 */
public class ImageUtil {

    /**
     * Turns base64 image data into a data URI an H5 img can show: line breaks are dropped and the
     * png prefix is added unless the data already has one. Empty data is returned as it is.
     */
    public static String formatImageData(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return base64;
        }
        String data = base64.replaceAll("\\s", "");
        return data.startsWith("data:image") ? data : "data:image/png;base64," + data;
    }
}
