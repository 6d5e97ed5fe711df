package com.intsig.idcardscan.sdk;

import android.app.Activity;

/**
 * Stand-in for the Intsig ID-card OCR engine. There is no recogniser here: init checks the key,
 * detectBorder reports the guide box it is given as the card corners, recognize finds no card.
 */
public class IDCardScanSDK {
    public IDCardScanSDK() {}

    /** 0 ok, -1 no licence key. */
    public int initIDCardScan(Activity activity, String key) {
        return key == null || key.length() == 0 ? -1 : 0;
    }

    /** Corners (x,y) x4 of the box left/top/right/bottom, or null for an empty frame. */
    public int[] detectBorder(byte[] frame, int w, int h, int l, int t, int r, int b) {
        if (frame == null || frame.length == 0) return null;
        return new int[] {l, t, r, t, r, b, l, b};
    }

    public ResultData recognize(byte[] frame, int w, int h, String dir, int mode) {
        return null;
    }

    public void release() {}
}
