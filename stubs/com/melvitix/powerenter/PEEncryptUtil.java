package com.melvitix.powerenter;

/** Stand-in for the PowerEnter image-resource cleanup; the stand-in keyboard holds no images. */
public class PEEncryptUtil {
    public static int imageResourceDestroy() {
        return 0;
    }
}
