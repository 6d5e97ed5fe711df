/*
 * Lets a protocol list page open one item and report load completion through ProtocolActivity; an
 * item arrives as JSON carrying protNo and protocolName.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.ProtocolActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolJS {

    private ProtocolActivity mContext;

    public ProtocolJS(ProtocolActivity context) {
        this.mContext = context;
    }

	@JavascriptInterface
    public void doProtocolItem(String data){
		try {
			// Invalid JSON is logged and doProtocolItem is skipped; a missing key yields an empty
			// string, e.g. {"protNo":"7"} gives protNo "7" and protocolName "".
			JSONObject object = new JSONObject(data);
			String protNo = object.optString("protNo");
			String protocolName = object.optString("protocolName");
			mContext.doProtocolItem(protNo, protocolName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * 页面加载完成 onPageFinish();
     */
    @JavascriptInterface
    public void onPageFinish() {
        mContext.onPageFinish();
    }
}
