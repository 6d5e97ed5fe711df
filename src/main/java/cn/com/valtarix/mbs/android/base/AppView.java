/*
 * Marker interface that adds nothing beyond View2 and has no members.
 */
package cn.com.valtarix.mbs.android.base;

public interface AppView extends View2 {
}
