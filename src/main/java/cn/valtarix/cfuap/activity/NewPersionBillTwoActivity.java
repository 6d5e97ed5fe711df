/*
 * Shows contract details the caller already holds: initView keeps the data extra, and onPageFinish
 * hands it to the page's setCreditApplyDetailInfo without any request.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewPersionBillTwoJS;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

public class NewPersionBillTwoActivity extends BaseActivity {

    private String mData;

    @Override
    public Object getJsObject() {
        return new NewPersionBillTwoJS(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public UIHandler getUIHandler() {
        // No requests are made from this screen, so no handler is supplied.
        return null;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        mData = getIntent().getStringExtra("data");
    }

    public void onPageFinish() {
        // If the data extra was absent, mData is null, and that is what the page call receives.
        androidSetDataToJS(mWebView, "setCreditApplyDetailInfo", mData);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("personalAllowanceBorrowingB.html"));
    }
}
