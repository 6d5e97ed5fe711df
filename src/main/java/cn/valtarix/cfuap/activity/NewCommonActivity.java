/*
 * Shows the borrowRequirement.html page and, once it finishes loading, hands the rate from
 * StaffsManager to the page's debitInstruction function. It posts no requests, so getUIHandler
 * returns null and initView and loadData do nothing.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewCommonJS;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

public class NewCommonActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {

    }

    @Override
    public Object getJsObject() {
        return new NewCommonJS(this);
    }

    @Override
    public UIHandler getUIHandler() {
        return null;
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("borrowRequirement.html"));
    }

    public void onPageFinish() {
        String rate = StaffsManager.newInstance().getRate();
        androidSetDataToJS(mWebView, "debitInstruction", rate);// 设置利率
    }

    @Override
    public void loadData() {
    }
}
