/*
 * Bridges an identity check page for opening an account to a VerifyAccountCallBack: the check call
 * reads identityNumber and name from JSON, and load completion and alerts go straight to the
 * callback. It extends BaseProtocolJS, and its alert overrides the base version so messages reach
 * the callback.
 */
package cn.valtarix.cfuap.bean;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.inter.VerifyAccountCallBack;
import cn.valtarix.cfuap.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountJS extends BaseProtocolJS{

	private VerifyAccountCallBack mCallBack;
    private Activity context;
    private WebView webView;

    public VerifyAccountJS(BaseActivity context, VerifyAccountCallBack mCallBack, WebView webView) {
    	super(context);
        this.context = context;
        this.mCallBack = mCallBack;
        this.webView = webView;
    }

    /**
     * 客户开户验证
     */
    @JavascriptInterface
    public void onLineCheckIdentity(String jsonData) {
        Log.i("JS", "onLineCheckIdentity "+jsonData);
        try {
        	// Bad JSON is logged and onLineCheckIdentity is not called; the callback takes the
        	// identity number first, then the name.
        	JSONObject jsonObject = new JSONObject(jsonData);
        	String identityNumber = jsonObject.optString("identityNumber");
			String name = jsonObject.optString("name");
			mCallBack.onLineCheckIdentity(identityNumber, name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @JavascriptInterface
    public void onPageFinish() {
        Log.i("JS", "onPageFinish");
        mCallBack.onPageFinish();
    }
    
    @Override
	@JavascriptInterface
	public void alert(String msg){
    	mCallBack.alert(msg);
	}
}
