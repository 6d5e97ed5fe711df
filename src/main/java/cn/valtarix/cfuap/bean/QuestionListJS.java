/*
 * Bridges an FAQ list page to a QuestionListCallBack: load completion, opening one question,
 * choosing a category, and showing an alert. The question and category calls each take a JSON
 * string, log it, read two string fields and forward them, while the other two forward directly.
 * The constructor takes a BaseActivity and a WebView, stored in fields beside the callback.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.inter.QuestionListCallBack;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListJS {

	private QuestionListCallBack mCallBack;
    private Activity context;
    private WebView webView;

    public QuestionListJS(BaseActivity context, QuestionListCallBack mCallBack, WebView webView) {
        this.context = context;
        this.mCallBack = mCallBack;
        this.webView = webView;
    }

    /**
     * 页面加载完成 onPageFinish();
     */
    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mCallBack.onPageFinish();

    }

    /**
     * 问题详情 FAQItem();
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void FAQItem(String jsonData) {
        Log.i("JS", "FAQItem " + jsonData);
        try {
            // If jsonData is not a JSON object, the exception is printed and FAQItem is never
            // called on the callback; an absent faqNo or faqQuestion becomes an empty string.
            JSONObject jsonObject = new JSONObject(jsonData);
            String faqNo = jsonObject.optString("faqNo");
            String faqQuestion = jsonObject.optString("faqQuestion");
            mCallBack.FAQItem(faqNo, faqQuestion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分类查询代码 faqCode();
     *
     *
     */
    @JavascriptInterface
    public void faqCode(String jsonData) {
        Log.i("JS", "faqCode " + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The key is all lower-case faqcodetype, unlike faqTitle, so the page must send
            // exactly that spelling or an empty string is forwarded.
            String faqcodetype = jsonObject.optString("faqcodetype");
            String faqTitle = jsonObject.optString("faqTitle");
            mCallBack.faqCode(faqcodetype, faqTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void alert(String msg){
    	mCallBack.alert(msg);
    }

}
