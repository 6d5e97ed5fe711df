/*
 * Renders bytes as lower-case hex, two digits per byte; the 0xf masks make a negative byte such as
 * -1 come out as ff.
 */
package cn.com.mivoro.libcommon.util;

/** Lower-case hex rendering of bytes. */
public final class HexUtil {
    private HexUtil() {}

    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
