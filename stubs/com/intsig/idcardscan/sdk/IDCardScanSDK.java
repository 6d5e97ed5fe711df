package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import stub.ocr.CardText;

/**
 * Stand-in for the Intsig ID-card OCR engine. init checks the key; detectBorder reports the guide
 * box as the card corners when a card is in view; recognize reads the card's printed line
 * (stub.ocr.CardText): the front "name|ID number|address|nation", the back "issuing
 * authority|yyyy.mm.dd-yyyy.mm.dd". Sex and birthday come from the ID number; the front is complete
 * (1) only when the number's check digit (ISO 7064 MOD 11-2) holds, otherwise -1. The frame, the
 * card and the portrait are written as JPEG into the given directory.
 */
public class IDCardScanSDK {
    public IDCardScanSDK() {}

    /** 0 ok, -1 no licence key. */
    public int initIDCardScan(Activity activity, String key) {
        return key == null || key.length() == 0 ? -1 : 0;
    }

    /** Corners (x,y) x4 of the box left/top/right/bottom, or null when no card is in view. */
    public int[] detectBorder(byte[] frame, int w, int h, int l, int t, int r, int b) {
        if (frame == null || CardText.read(frame, w, h, l, t, r, b).length() == 0) return null;
        return new int[] {l, t, r, t, r, b, l, b};
    }

    public ResultData recognize(byte[] frame, int w, int h, String dir, int mode) {
        String[] f = CardText.read(frame, w, h, 0, 0, w, h).split("\\|");
        if (f.length != 4 && f.length != 2) return null;
        ResultData r = new ResultData();
        long stamp = System.nanoTime();
        r.oriImagePath = CardText.save(CardText.crop(frame, w, h, 0, 0, w, h), dir, stamp + "_ori.jpg");
        Bitmap card = CardText.crop(frame, w, h, w / 8, h / 8, w - w / 8, h - h / 8);
        r.trimImagePath = CardText.save(card, dir, stamp + "_trim.jpg");
        r.front = f.length == 4;
        if (r.front) {
            r.name = f[0];
            r.id = f[1];
            r.address = f[2];
            r.national = f[3];
            r.complete = validId(r.id) ? 1 : -1;
            if (r.complete == 1) {
                r.sex = (r.id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
                r.birthday = r.id.substring(6, 10) + "-" + r.id.substring(10, 12) + "-" + r.id.substring(12, 14);
            }
            r.avatarPath = CardText.save(Bitmap.createBitmap(card, card.getWidth() * 2 / 3, 0,
                    card.getWidth() / 3, card.getHeight()), dir, stamp + "_head.jpg");
        } else {
            r.issueauthority = f[0];
            r.validity = f[1];
            r.complete = f[1].matches("\\d{4}\\.\\d{2}\\.\\d{2}-\\d{4}\\.\\d{2}\\.\\d{2}") ? 1 : -1;
        }
        return r;
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    public void release() {}
}
