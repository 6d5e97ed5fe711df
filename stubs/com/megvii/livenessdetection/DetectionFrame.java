package com.megvii.livenessdetection;

import android.graphics.RectF;

/** Stand-in for a Megvii liveness frame: the face box found in one camera frame, if any. */
public class DetectionFrame {
    private final RectF facePos;

    public DetectionFrame(RectF facePos) {
        this.facePos = facePos;
    }

    public RectF getFacePos() {
        return facePos;
    }
}
