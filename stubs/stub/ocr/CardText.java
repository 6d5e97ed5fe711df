package stub.ocr;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/**
 * What the OCR stand-ins (com.intsig.*) read from a camera frame (NV21, luminance plane first).
 * There is no optical recogniser here: the text line of a card is taken from the middle row of
 * the card box, where each byte of the text (UTF-8) stands as a run of pixels of that grey level,
 * runs parted by black pixels; white is the card.
 */
public final class CardText {
    private CardText() {}

    /** The text on the middle row between left and right, "" when there is none. */
    public static String read(byte[] frame, int w, int h, int left, int top, int right, int bottom) {
        int y = (top + bottom) / 2;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int run = -1;
        for (int x = Math.max(0, left); x < Math.min(w, right) && y * w + x < frame.length; x++) {
            int v = frame[y * w + x] & 0xff;
            if (v != run && v != 0 && v != 255) {
                text.write(v);
            }
            run = v;
        }
        return new String(text.toByteArray(), Charset.forName("UTF-8"));
    }

    /** The luminance of the box as a grey bitmap. */
    public static Bitmap crop(byte[] frame, int w, int h, int left, int top, int right, int bottom) {
        int l = Math.max(0, left), t = Math.max(0, top);
        int cw = Math.max(1, Math.min(w, right) - l), ch = Math.max(1, Math.min(h, bottom) - t);
        int[] px = new int[cw * ch];
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int i = (t + y) * w + (l + x);
                int v = i < frame.length ? frame[i] & 0xff : 0;
                px[y * cw + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(px, cw, ch, Bitmap.Config.ARGB_8888);
    }

    /** Writes the bitmap as JPEG into dir and gives its path. */
    public static String save(Bitmap bmp, String dir, String name) {
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
