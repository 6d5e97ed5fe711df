/*
 * Presenter for the web page screen; it only passes the view to EmptyPresenter.
 */
package cn.com.valtarix.mbs.android.module.webview.presenter;

import cn.com.valtarix.mbs.android.contract.EmptyContract;

public class WebViewPresenter extends EmptyContract.EmptyPresenter {

    public WebViewPresenter(EmptyContract.EmptyView v) {
        super(v);
    }

}
