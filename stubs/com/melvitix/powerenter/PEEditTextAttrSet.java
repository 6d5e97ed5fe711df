package com.melvitix.powerenter;

/** Stand-in for the PowerEnter keyboard attribute set (plain fields read by the keyboard). */
public class PEEditTextAttrSet {
    public String name;
    public boolean clearWhenOpenKbd;
    public boolean kbdRandom;
    public boolean kbdVibrator;
    public boolean whenMaxCloseKbd;
    public boolean inScrollView;
    public boolean immersiveStyle;
    public short softkbdType;
    public short softkbdMode;
    public int minLength;
    public int maxLength;
    public int encryptType;
    public int textColor;
    public String accept;
}
