package com.intsig.ccrengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import stub.ocr.CardText;

/**
 * Stand-in for the Intsig bank-card OCR engine. init checks the key; detectBorder reports the
 * guide box as the card corners when a card is in view; recognize reads the card number printed on
 * the card (stub.ocr.CardText), accepts it only when it passes the Luhn check and names the bank
 * from the number's BIN; ProcessImage crops the greyscale of the frame to the corners and rotates it.
 */
public class CCREngine {
    public static final String[][] BINS = {{"622202", "工商银行"}, {"621700", "建设银行"},
            {"622848", "农业银行"}, {"621661", "中国银行"}, {"622588", "招商银行"}};

    public CCREngine() {}

    public int init(Activity activity, String key) {
        return key == null || key.length() == 0 ? -1 : 0;
    }

    public int[] detectBorder(byte[] frame, int w, int h, int l, int t, int r, int b) {
        if (frame == null || CardText.read(frame, w, h, l, t, r, b).length() == 0) return null;
        return new int[] {l, t, r, t, r, b, l, b};
    }

    public ResultData recognize(byte[] frame, int w, int h) {
        String number = CardText.read(frame, w, h, 0, 0, w, h).replaceAll("[^0-9]", "");
        if (number.length() < 12 || !luhn(number)) return null;
        ResultData result = new ResultData();
        result.code = 1;
        result.cardNumber = number;
        String[] bin = bankOf(number);
        result.cardInsName = bin == null ? "" : bin[1];
        return result;
    }

    /** The BINS row (BIN, bank) the card number starts with; null when none. */
    public static String[] bankOf(String number) {
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) return bin;
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    public Bitmap ProcessImage(byte[] frame, int w, int h, int[] corners, int angle) {
        Bitmap bmp = CardText.crop(frame, w, h, corners[0], corners[1], corners[4], corners[5]);
        if (angle == 0) return bmp;
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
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
