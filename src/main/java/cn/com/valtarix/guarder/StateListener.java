/*
 * Single-method callback interface that delivers one boolean value, isSupported.
 */
package cn.com.valtarix.guarder;

public interface StateListener {

    public void onStateChanged(boolean isSupported);
}
