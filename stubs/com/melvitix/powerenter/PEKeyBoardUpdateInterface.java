package com.melvitix.powerenter;

/** Stand-in for the PowerEnter keyboard update listener. */
public interface PEKeyBoardUpdateInterface {
    void update(String funcName, String kbdName, int length);
}
