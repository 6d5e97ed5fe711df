/*
 * Bridges an application-status WebView page to NewApplyActivity. Eight click methods share one
 * handler, onClickListener, which tells them apart by an int code. Submit and page finished go to
 * their own activity methods.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewApplyActivity;
import cn.valtarix.cfuap.util.Log;

public class NewApplyJS {
    private NewApplyActivity mContext;

    public NewApplyJS(NewApplyActivity base) {
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        Log.e("---NewApplyActivity JS----", "onPageFinish");
        mContext.onPageFinish();
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusPerson() {
        // The codes follow a pattern. The tens digit is the section (1 person, 2 contacts, 3
        // company, 4 card), and the ones digit is 1 for the plain click or 2 for the matching Pic
        // click. For example, clickApplyStatusCompanyPic sends 32.
        mContext.onClickListener(11);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusPersonPic() {
        mContext.onClickListener(12);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusContacts() {
        mContext.onClickListener(21);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusContactsPic() {
        mContext.onClickListener(22);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusCompany() {
        mContext.onClickListener(31);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusCompanyPic() {
        mContext.onClickListener(32);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusCard() {
        mContext.onClickListener(41);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyStatusCardPic() {
        mContext.onClickListener(42);
    }


    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickApplyInfoSubmit() {
        mContext.clickApplyInfoSubmit();
    }
}
