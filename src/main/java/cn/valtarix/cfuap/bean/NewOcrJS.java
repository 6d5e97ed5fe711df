/*
 * Lets page JavaScript drive NewOcrActivity: the two click methods start OCR with true or false,
 * and the submit call unpacks a JSON object into four strings for sendData.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewOcrActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NewOcrJS {
	private NewOcrActivity mContext;
	public NewOcrJS(NewOcrActivity mContext) {
		this.mContext = mContext;
	}
	
	@JavascriptInterface
	public void getPersionInfoClick(){
		mContext.startOCR(true);
	}
	
	@JavascriptInterface
	public void getPersionDateClick(){
		mContext.startOCR(false);
	}
	
	@JavascriptInterface
	public void persionSubmitClick(String data){
		try {
			// Malformed JSON stops here and is only logged, so sendData is not called; a missing
			// key becomes an empty string through optString.
			JSONObject object = new JSONObject(data);
			String name = object.optString("name");
			String idNo = object.optString("idNo");
			String startDate = object.optString("startDate");
			String endDate = object.optString("endDate");
			mContext.sendData(name, idNo, startDate,endDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
