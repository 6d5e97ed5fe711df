/*
 * Drives ID card capture by OCR for a web page in the shared webview layout, then has the server
 * check the result. The page calls startOCR through the bridge from getJsObject; startOCR records
 * the side in mStatus and opens the camera screen. The OCR singleton then calls the callback set
 * in loadData, which reads mStatus to decide which fields to push back to the page. sendData posts
 * the four values for checking, and mHandler turns the reply into either the next recognition
 * screen or a message.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewOcrJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import com.valtarix.ocr.CameraPreviewActivity;
import com.valtarix.ocr.MaOcrInstance;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版OCR
 */
public class NewOcrActivity extends BaseActivity {


    /**
     * Side chosen by the last startOCR call: true sends name and ID number to the page, false
     * sends the validity dates. The OCR callback reads it later, so startOCR must run before a
     * result arrives.
     */
    private boolean mStatus;

    @Override
    public Object getJsObject() {
        return new NewOcrJS(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            // Case 0 is a failed request; case 1 carries the server's JSON text in msg.obj and is
            // the same value sendData passes in its int array.
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1://请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String show_status_str = jsonObject.optString("ocrCheckResult");
                        String message_str = jsonObject.optString("resultMesg");
                        // optString gives an empty string for a missing key, so a reply without
                        // ocrCheckResult takes the else branch and shows resultMesg.
                        if (show_status_str.equals("0")) {
                            goToNewFeedRecognitionActivity("NewFeedRecognition_Type_RestPwd");
                        } else {
                            showMsg(message_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }
    @Override
    public void loadData() {

        MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
            @Override
            public void notifyMaOcrResult(int retCode, HashMap<String, String> retMap) {
                // A non-zero code is only logged, and the page gets no data.
                if (retCode != 0) {
                    Log.e("------->", "sdk未知结果");
                } else {
                    Log.e("----身份信息----->", retMap.toString());
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (mStatus) {
                            String name = retMap.get("ID_NAME");
                            String num = retMap.get("ID_NUM");
                            jsonObject.put("name", name);
                            jsonObject.put("idCardNo", num);
                            androidSetDataToJS(mWebView, "setPersionInfo", jsonObject.toString());
                        } else {
                            String date = retMap.get("ID_DATE");
                            // Only an ID_DATE with exactly one dash, such as "a-b", gives two
                            // parts; "a-b-c" or a value with no dash gives length 3 or 1, and
                            // nothing is sent.
                            String[] split = date.split("-");
                            if (split != null && split.length == 2) {
                                jsonObject.put("startDate", split[0]);
                                jsonObject.put("endDate", split[1]);
                                androidSetDataToJS(mWebView, "setPersionDate", jsonObject.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onDestroy() {
        // Clears the singleton's callback so it no longer holds or calls into this destroyed
        // activity.
        MaOcrInstance.getMaOcr().setOcrCallback(null);
        super.onDestroy();
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("psiofomocr.html"));
    }

    /**
     * ocr扫描
     *
     * @param status true-正面，false-反面
     */
    public void startOCR(boolean status) {
        this.mStatus = status;
        // The side travels in the ocrSide extra; the result comes back through the callback set in
        // loadData, since startActivity returns no result here.
        Intent data = new Intent(getApplicationContext(), CameraPreviewActivity.class);
        data.putExtra("ocrType", 0);
        data.putExtra("appKey", URL.OCR_KEY);
        data.putExtra("ocrSide", status);
        startActivity(data);
    }

    /**
     * 校验身份证信息
     */
    public void sendData(String name, String idNo, String startDate, String endDate) {
        showLoadDialog();
        JSONObject reqObject = JSONUtil.StringToJson(new String[]{"name", "idNo", "startDate", "endDate"}, new String[]{name, idNo, startDate, endDate});
        // The reply is handled in mHandler's case 1, which checks ocrCheckResult.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/checkOcrIdNo"), reqObject, new int[]{1});
    }
}
