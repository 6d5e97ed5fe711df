/*
 * Shows the current-period loans in a web view without making any request of its own. The JSON
 * string from the intent extra is passed unchanged to the page under receiptList once the page
 * finishes loading. With no extra, the page gets nothing.
 */
package cn.valtarix.cfuap.activity;

import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.RepayNowJS;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

/**
 * <p>描述：本期应还借据信息</p>
 */
public class RepayNowActivity extends BaseActivity {

    public static String RepayNow_Data = "RepayNow_Data";
    private String mData;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }


    @Override
    public void initView() {

        mData = getIntent().getStringExtra(RepayNow_Data);
    }

    @Override
    public void loadData() {

    }

    public void onPageFinish() {
        if (TextUtils.isEmpty(mData)) return;
        androidSetDataToJS(mWebView, "receiptList", mData.toString());
    }
    @Override
    public UIHandler getUIHandler() {
        return null;
    }

    @Override
    public Object getJsObject() {
        return new RepayNowJS(this);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("nowShouldPay.html"));
    }
}
