/*
 * Contract for presenters. Activities and fragments call destroy from their onDestroy.
 */
package cn.com.valtarix.mbs.android.base;

public interface Presenter {

    void destroy();
}
