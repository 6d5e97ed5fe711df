/*
 * Connects a company-details WebView page to NewApplyCompanyActivity, which is also handed to
 * BaseProtocolJS. Six field clicks share the activity's onClickListener, each sending a fixed
 * string key. The submit passes the page's data string to sendData unparsed.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewApplyCompanyActivity;

public class NewCompanyJS extends BaseProtocolJS {
    private NewApplyCompanyActivity mContext;

    public NewCompanyJS(NewApplyCompanyActivity base) {
        super(base);
        mContext = base;
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyAddress() {
        // The keys are literal strings. Renaming one changes what onClickListener receives, so
        // each must stay in step with the activity.
        mContext.onClickListener("address");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyScale() {
        mContext.onClickListener("scale");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyIndustry() {
        mContext.onClickListener("industry");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyDuty() {
        mContext.onClickListener("duty");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyProfession() {
        mContext.onClickListener("profession");
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanyTitle() {
        mContext.onClickListener("title");
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickCompanySubmit(String params) {
        // No JSON is parsed here, so whatever string the page sends reaches sendData as is.
        mContext.sendData(params);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }


}
