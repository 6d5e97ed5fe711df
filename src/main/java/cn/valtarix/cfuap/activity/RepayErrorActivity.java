/*
 * Shows the payment-failure page in a web view with no data loading, no message handler and no
 * script bridge, so everything it shows comes from the loaded page.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

/**
 *
 * <p>描述：失败的页面</p>
 */
public class RepayErrorActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public UIHandler getUIHandler() {
        return null;
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("payFail.html"));
    }

    @Override
    public Object getJsObject() {
        return null;
    }
}
