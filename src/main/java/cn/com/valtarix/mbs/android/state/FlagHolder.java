/*
 * Holds one boolean set at construction and only readable afterwards.
 */
package cn.com.valtarix.mbs.android.state;

/**
 * 布尔类型的状态持有对象
 */

public class FlagHolder {
    private boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
