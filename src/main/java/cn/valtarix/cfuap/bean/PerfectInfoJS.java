/*
 * Receives calls from a profile-completion page and passes them to a PerfectInfoCallBack: picker
 * requests for education and marital status, a submit that unpacks an address and an emergency
 * contact from JSON, load completion, and alert messages. Every method except alert logs its input
 * before forwarding. The activity and WebView are kept in fields alongside the callback.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.inter.PerfectInfoCallBack;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料
 */
public class PerfectInfoJS {
    PerfectInfoCallBack mCallBack;
    private Activity context;
    private WebView webView;

    public PerfectInfoJS(Activity context, PerfectInfoCallBack mCallBack, WebView webView) {
        this.context = context;
        this.mCallBack = mCallBack;
        this.webView = webView;
    }

    /**
     * 选择教育程度
     *
     */
    @JavascriptInterface
    public void education(String jsonString) {
        Log.i("JS", "education " + jsonString);
        // The JSON argument is only logged; the callback method takes no parameters.
        mCallBack.education();
    }

    /**
     * 选择婚姻状况
     *
     */
    @JavascriptInterface
    public void marry(String jsonString) {
        Log.i("JS", "marry " + jsonString);
        mCallBack.marry();
    }

    /**
     * 完善资料提交
     *
     */
    @JavascriptInterface
    public void completeInformationCommit(String jsonData) {
        Log.i("JS", "completeInformationCommit " + jsonData);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String address = jsonObject.optString("address");
            // The page's emgName and emgPhone keys map to the contact name and phone passed to the
            // callback; an absent key gives an empty string, and invalid JSON skips the callback
            // entirely.
            String linkMenName = jsonObject.optString("emgName");
            String linkMenTel = jsonObject.optString("emgPhone");
            mCallBack.completeInformationCommit(address, linkMenName, linkMenTel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mCallBack.onPageFinish();
    }
    
    @JavascriptInterface
	 public void alert(String msg){
		 mCallBack.alert(msg);
	 }
}
