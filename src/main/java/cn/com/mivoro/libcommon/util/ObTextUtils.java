package cn.com.mivoro.libcommon.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Text helpers of the SDK layer. */
public final class ObTextUtils {
    private ObTextUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** MD5 of the UTF-8 bytes as lower-case hex; null when s is null. */
    public static String string2MD5(String s) {
        if (s == null) return null;
        try {
            return HexUtil.byte2hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** A date as yyyyMMdd (ID-card validity), e.g. 20200131, or the word "长期" (no end). */
    public static boolean isDateValid(String s) {
        if (isEmpty(s)) return false;
        if ("长期".equals(s)) return true;
        if (!s.matches("\\d{8}")) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String base64Decode(String s) {
        if (s == null) return null;
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String base64encode(byte[] b) {
        if (b == null) return null;
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
