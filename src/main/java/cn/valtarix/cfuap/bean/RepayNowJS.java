/*
 * Passes a repay-now page's item selection and load-finished signal to RepayNowActivity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.RepayNowActivity;
import cn.valtarix.cfuap.util.Log;

public class RepayNowJS {

    private RepayNowActivity mContext;

    public RepayNowJS(RepayNowActivity mContext) {
        this.mContext = mContext;

    }

    @JavascriptInterface
    public void reviewRePayDetailItem(String data) {
        Log.e("---RepayNowJS--->", "reviewRePayDetailItem");
        // Same call as in RepayNoticeJS: one item becomes a one-element array with the
        // RepayInfo_Type_Other tag.
        mContext.goToRepayInfoActivity(new String[] { data }, "RepayInfo_Type_Other");
    }

    @JavascriptInterface
    public void onPageFinish() {
        Log.e("----JS---", "onPageFinish");
        mContext.onPageFinish();
    }
}
