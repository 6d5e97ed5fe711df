/*
 * Empty marker interface. BaseFragment implements it and AppView extends it.
 */
package cn.com.valtarix.mbs.android.base;

public interface View2 {
}
