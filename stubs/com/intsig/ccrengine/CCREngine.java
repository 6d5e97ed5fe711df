package com.intsig.ccrengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Stand-in for the Intsig bank-card OCR engine. No recogniser: init checks the key,
 * detectBorder reports the guide box as the card corners, recognize finds no number,
 * ProcessImage crops the greyscale (Y plane) of the frame to the corners and rotates it.
 */
public class CCREngine {
    public CCREngine() {}

    public int init(Activity activity, String key) {
        return key == null || key.length() == 0 ? -1 : 0;
    }

    public int[] detectBorder(byte[] frame, int w, int h, int l, int t, int r, int b) {
        if (frame == null || frame.length == 0) return null;
        return new int[] {l, t, r, t, r, b, l, b};
    }

    public ResultData recognize(byte[] frame, int w, int h) {
        return null;
    }

    public Bitmap ProcessImage(byte[] frame, int w, int h, int[] corners, int angle) {
        int l = Math.max(0, corners[0]), t = Math.max(0, corners[1]);
        int r = Math.min(w, corners[4]), b = Math.min(h, corners[5]);
        int cw = Math.max(1, r - l), ch = Math.max(1, b - t);
        int[] px = new int[cw * ch];
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                int i = (t + y) * w + (l + x);
                int v = i < frame.length ? frame[i] & 0xff : 0;
                px[y * cw + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(px, cw, ch, Bitmap.Config.ARGB_8888);
        if (angle == 0) return bmp;
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, cw, ch, m, true);
    }

    public void release() {}

    /** Result of one bank-card recognition. */
    public static class ResultData {
        int code;
        String cardNumber, cardInsName;
        int rotateAngle;

        public int getCode() { return code; }
        public String getCardNumber() { return cardNumber; }
        public String getCardInsName() { return cardInsName; }
        public int getRotateAngle() { return rotateAngle; }
    }
}
