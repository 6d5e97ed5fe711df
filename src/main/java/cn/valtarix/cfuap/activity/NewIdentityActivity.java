/*
 * Runs a front-then-back ID card scan and identity check tied to an application number from the
 * launching intent. The OCR callback registered in loadData records the front's name, number and
 * image path, then prompts via message 2 for the back. After the back scan, name and number go to
 * the page as identityInfo. clickIdentitySubmit posts the submitted name and number with both
 * base64 images and the application number. mHandler moves on to feed recognition when the reply
 * marks a whitelisted, passed check.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewIdentityJS;
import cn.valtarix.cfuap.util.AppUtil;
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

public class NewIdentityActivity extends BaseActivity {

    private String mApplyNo;

    @Override
    public Object getJsObject() {
        return new NewIdentityJS(this);
    }

    @Override
    public void initView() {
        // Application Number
        mApplyNo = getIntent().getStringExtra("applyNo");
        // The toolbar back button and the system back key both call goToNewApplyActivity(true)
        // instead of the default back handling.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewApplyActivity(true);
            }
        });
    }

    @Override
    public void onBackPressed() {

        goToNewApplyActivity(true);
    }
    private String mName, mFrontPic, mIdNo, mBackPic;
    /**
     * True while the front is scanned. The OCR callback reads it to choose which fields a result
     * fills, so startOCR must set it before the camera opens.
     */
    boolean mStatus;

    // 点击身份证扫描
    public void startOCR(boolean status) {
        this.mStatus = status;
        Intent intent = new Intent(getApplicationContext(), CameraPreviewActivity.class);
        intent.putExtra("ocrType", 0);
        intent.putExtra("appKey", URL.OCR_KEY);
        intent.putExtra("ocrSide", mStatus);
        startActivity(intent);
    }

    @SuppressWarnings("serial")
    @Override
    public void loadData() {
        MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
            @Override
            public void notifyMaOcrResult(int resultCode, HashMap<String, String> result) {
                switch (resultCode) {
                    case 0:
                        Log.e("----身份信息----->", result.toString());
                        try {
                            if (mStatus) {
                                mName = result.get("ID_NAME");
                                mIdNo = result.get("ID_NUM");
                                mFrontPic = result.get("ID_IMAGE_PATH");
                                // After 400 ms, what=2 makes mHandler show the turn-the-card
                                // prompt, and tapping it starts the back-side scan.
                                mHandler.sendEmptyMessageDelayed(2, 400);
                            } else {
                                mBackPic = result.get("ID_IMAGE_PATH");
                                // Only the front's name and number go to the page; the back scan
                                // adds just its image path, which is kept for submission.
                                JSONObject jo = new JSONObject();
                                jo.put("name", mName);
                                jo.put("idNo", mIdNo);
                                androidSetDataToJS(mWebView, "identityInfo", jo.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        //  sdk未知结果
                        Log.e("------->", "sdk未知结果");
                        break;
                }
            }
        });
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("personalInformation.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    // 点击身份证扫描
    public void clickIdentityCard() {
        startOCR(true);
    }

    // 提交身份
    public void clickIdentitySubmit(String name, String idNo) {
        String mobilePhone = StaffsManager.newInstance().getPhoneNumber();
        // Without an application number the submit stops silently. The check runs before
        // showLoadDialog, so no dialog is left open.
        if (TextUtils.isEmpty(mApplyNo)) {
            return;
        }
        showLoadDialog();
        String pic1 = AppUtil.imageToBase64(mBackPic);
        String pic2 = AppUtil.imageToBase64(mFrontPic);
        // Newlines are stripped so each base64 image is one continuous string in the request.
        String backSide = pic1.replaceAll("\\n", "");
        String frontSide = pic2.replaceAll("\\n", "");

        // Keys and values are matched by position, so both arrays must change together.
        String[] keys = { "applyNo", "userName", "idNo", "mobile", "backSide", "frontSide" };
        String[] values = { mApplyNo, name, idNo, mobilePhone, backSide, frontSide };
        JSONObject params = JSONUtil.StringToJson(keys, values);
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/onlinePersonInfoCheck"), params, new int[]{1});
    }

    public void clickIdentityProtocol() {
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // Closing the dialog first applies to every message, including the local what=2
            // prompt.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        JSONObject jsonobj = new JSONObject(msg.obj.toString());
                        String isWhite = jsonobj.optString("isWhite");
                        String checkResult = jsonobj.optString("checkResult");
                        String resultMesg = jsonobj.optString("resultMesg");
                        // There is no windControl branch here, and an empty isWhite drops the
                        // reply without a message.
                        if(TextUtils.isEmpty(isWhite)){
                            return;
                        }
                        if(isWhite.equals("1")){//白名单
                            // isWhite "1" with checkResult "0" passes the application number to
                            // feed recognition and finishes. Any other combination shows
                            // resultMesg and keeps the user here.
                            if(checkResult.equals("0")){
                                goToNewFeedRecognitionActivity("NewFeedRecognition_Type_Identity",mApplyNo);
                                finish();
                            }else {
                                showMsg(resultMesg);
                            }
                        }else {//不是白名单
                            showMsg(resultMesg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    showMsg("身份证正面已扫描完成,请更换反面", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startOCR(false);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }
}
