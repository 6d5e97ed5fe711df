/*
 * Connects a card-binding WebView page to NewApplyCardActivity, which is also handed to
 * BaseProtocolJS. The verification-code, submit and card-number methods receive JSON strings, pull
 * named fields out with optString and call the activity with them as separate strings. The bind
 * and page-finished clicks forward directly.
 */
package cn.valtarix.cfuap.bean;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewApplyCardActivity;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardJS extends BaseProtocolJS {

    private NewApplyCardActivity mContext;

    public NewCardJS(NewApplyCardActivity base) {
        super(base);
        mContext = base;
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickBindCard() {
        mContext.clickBindCard();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void getVertifyCode(String str) {
        // optString gives an empty string for a missing key, so a partial object still reaches
        // sendSMS with blanks. Only text that isn't valid JSON stops the call, and that case is
        // just logged.
        try {
            JSONObject object = new JSONObject(str);
            String cardNo = object.optString("cardNo");
            String phone = object.optString("phone");
            String idNo = object.optString("idNo");
            // The page's userName key becomes the idName argument.
            String idName = object.optString("userName");

            mContext.sendSMS(cardNo, phone, idNo, idName);
        } catch (JSONException e) {
            Log.e("----");
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void clickBindCardSubmit(String str) {
        try {
            JSONObject object = new JSONObject(str);
            String cardNo = object.optString("cardNo");
            String phone = object.optString("phone");
            // The code is read from the key verfiyCode, spelled exactly as the page must send it.
            String code = object.optString("verfiyCode");
            String idNo = object.optString("idNo");
            String idName = object.optString("userName");
            mContext.bindCard(cardNo, phone, code, idNo, idName);
        } catch (JSONException e) {
            Log.e("----");
        }
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void bankCardInputComplete(String name) {
        try {
            // The parameter holds a JSON object, not a name; only its cardNo value is passed to
            // getCardName.
            JSONObject object = new JSONObject(name);
            String cardNo = object.optString("cardNo");
            mContext.getCardName(cardNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
