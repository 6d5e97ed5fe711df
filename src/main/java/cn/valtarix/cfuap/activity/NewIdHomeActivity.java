/*
 * Runs a two-step ID card scan and identity check on a web page screen. startOCR opens the camera
 * preview and records the card side in mStatus. The OCR callback registered in loadData stores the
 * front's name, number and image path, then posts message 2 so mHandler prompts for the back. The
 * back's image path, validity period and issuing authority are pushed to the page as identityInfo,
 * together with the front fields. clickIdentitySubmit stores the page's values, sendFour posts
 * them with both images, and mHandler reads the reply. The front must be scanned before the back,
 * because the back's JSON reuses the front fields.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewIdJS;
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

public class NewIdHomeActivity extends BaseActivity {

    /**
     * Read from the launching intent in initView, defaulting to 0, and passed on with
     * pushMessageType when the check passes.
     */
    private int openflag;
    private String pushMessageType;
    /**
     * Set true in initView and false in onDestroy; being static, one value is shared by every
     * instance of this screen.
     */
    public static boolean NewIdClose;
    @Override
    public Object getJsObject() {
        return new NewIdJS(this);
    }

    @Override
    public void initView() {
        NewIdClose = true;
        openflag = getIntent().getIntExtra("openflag",0);
        pushMessageType = getIntent().getStringExtra("pushMessageType");

        // The toolbar back button, onBackPressed and a close-all intent all run the same exit.
        // Only when a listener is set is it told of the exit with a fixed code and message and the
        // manager's data cleared. The manager instance is then always dropped and the screen
        // finished.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(  StaffsManager.newInstance().getListener() != null){
                    StaffsManager.newInstance().getListener().userExit(0x9999, "退出员工贷");
                    StaffsManager.newInstance().clearAll();
                }
                StaffsManager. clearInstance();
                NewIdHomeActivity.this.finish();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isNeedUpdata = intent.getBooleanExtra("isNeedUpdata", false);

        // Only a new intent with isCloseAllPages=true ends the flow; any other new intent leaves
        // this screen as it is.
        boolean isCloseAllPages = intent.getBooleanExtra("isCloseAllPages", false);
        if (isCloseAllPages) {
            if(  StaffsManager.newInstance().getListener() != null){
                StaffsManager.newInstance().getListener().userExit(0x9999, "退出员工贷");
                StaffsManager.newInstance().clearAll();
            }
            StaffsManager. clearInstance();
            NewIdHomeActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(  StaffsManager.newInstance().getListener() != null){
            StaffsManager.newInstance().getListener().userExit(0x9999, "退出员工贷");
            StaffsManager.newInstance().clearAll();
        }
        StaffsManager. clearInstance();
        NewIdHomeActivity.this.finish();
    }

    /**
     * Fields prefixed m hold what the scans produced. The other four hold the values to submit;
     * issuingAuthority and expirationDate are first filled by the back scan, then overwritten by
     * clickIdentitySubmit.
     */
    private String mName, mFrontPic, mIdNo, mBackPic, name, idNo, issuingAuthority, expirationDate;
    /**
     * True while the front is scanned and false for the back. The OCR callback reads it to decide
     * which fields a result fills, so startOCR must set it before the camera opens.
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
        // Registers the handler for OCR results on the shared MaOcrInstance. Result code 0 is
        // handled as a read, and any other code is only logged.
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
                                // After 400 ms, what=2 makes mHandler show the prompt to turn the
                                // card, and tapping it starts the back-side scan.
                                mHandler.sendEmptyMessageDelayed(2, 400);
                            } else {
                                mBackPic = result.get("ID_IMAGE_PATH");
                                expirationDate = result.get("ID_DATE");
                                issuingAuthority = result.get("ID_ISSUING_AUTHORITY");
                                // Combines the front fields kept from the earlier scan with the
                                // back's date and authority. If no front scan came first, mName
                                // and mIdNo are null, and JSONObject.put leaves those keys out.
                                JSONObject jo = new JSONObject();
                                jo.put("name", mName);
                                jo.put("idNo", mIdNo);
                                jo.put("expirationDate", expirationDate);
                                jo.put("issuingAuthority", issuingAuthority);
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
        mWebView.loadUrl(URL.getComWeb("personalInformation_there.html"));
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
    public void clickIdentitySubmit(String name1, String idNo1, String issuingAuthority1, String expirationDate1) {
        name = name1;
        idNo = idNo1;
        issuingAuthority = issuingAuthority1;
        expirationDate = expirationDate1;
        sendFour();
    }

    public void sendFour() {
        // The validity period is split at its first '-'. For example, "2015.01.01-2035.01.01"
        // gives startDt "2015.01.01" and expiryDt "2035.01.01". Without a '-', nothing is sent
        // and the user is prompted. Checked before showLoadDialog, whose show is posted.
        int dash = expirationDate == null ? -1 : expirationDate.indexOf("-");
        if (dash < 0) {
            showMsg("身份证有效期格式不正确");
            return;
        }
        String mobilePhone = StaffsManager.newInstance().getPhoneNumber();
        showLoadDialog();
        String pic1 = AppUtil.imageToBase64(mBackPic);
        String pic2 = AppUtil.imageToBase64(mFrontPic);
        // Every newline is removed so each base64 image is one unbroken string in the JSON body.
        String backSide = pic1.replaceAll("\\n", "");
        String frontSide = pic2.replaceAll("\\n", "");

        String startDt = expirationDate.substring(0, dash);
        String expiryDt = expirationDate.substring(dash + 1, expirationDate.length());
        // Keys and values are paired by position, so a change to one array must be mirrored in the
        // other.
        String[] keys = { "userName", "idNo", "mobile", "backSide", "frontSide", "issuingAuthority", "startDt", "expiryDt" };
        String[] values = { name, idNo, mobilePhone, backSide, frontSide, issuingAuthority, startDt, expiryDt };
        JSONObject params = JSONUtil.StringToJson(keys, values);
        URL.getComMethod("credit/firstPersonInfoCheck");
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/firstPersonInfoCheck"), params, new int[]{1});
    }

    /**
     * Handles both network replies and the local scan prompt. Each message first closes the
     * loading dialog, including what=2, which is sent without one being shown.
     */
    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        Log.e("--------人脸请求------", msg.obj.toString());
                        JSONObject jsonobj = new JSONObject(msg.obj.toString());
                        String isWhite = jsonobj.optString("isWhite");
                        String checkResult = jsonobj.optString("checkResult");
                        String resultMesg = jsonobj.optString("resultMesg");
                        String windControl = jsonobj.optString("windControl");
                        // A non-empty windControl wins over the other fields. Its text is read
                        // from resultMsg rather than resultMesg and shown, and setNewToken runs
                        // before returning without navigating.
                        if(!TextUtils.isEmpty(windControl)){
                            String resultMsg = jsonobj.optString("resultMsg");
                            showMsg(resultMsg);
                            setNewToken();
                            return;
                        }
                        // A reply with no isWhite is dropped with no message to the user.
                        if(TextUtils.isEmpty(isWhite)){
                            return;
                        }
                        // Only isWhite "1" with checkResult "0" opens feed recognition and closes
                        // this screen. For example, isWhite "1" with checkResult "2", or isWhite
                        // "0", shows resultMesg and keeps the user here.
                        if(isWhite.equals("1")){//白名单
                            if(checkResult.equals("0")){
                                goToNewHomeFeedRecognitionActivity("NewFeedRecognition_Type_Identity",openflag,pushMessageType);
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
                    showMsg("身份证正面已扫描完成，请更换反面", new View.OnClickListener() {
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

    /**
     * Routes by pushMessageType. "-1" and "T01" return to HomeActivity, reusing an existing
     * instance and clearing the screens above it via CLEAR_TOP with SINGLE_TOP. "T02" opens the
     * main record list, and any other value starts nothing.
     */
    private void Intent() {
        Log.i("Staff", pushMessageType);
        switch (pushMessageType){
            case "-1":
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isNeedUpdata", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case "T01":
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("isNeedUpdata", false);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                break;
            case "T02"://返回订单列表
                Intent intent2 =new Intent(this,RecordListActivity.class);
                intent2.putExtra("isBackHome", true);
                intent2.putExtra("RecordList_Type", "RecordList_Type_Main");
                startActivity(intent2);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewIdClose = false;
    }

    public void clickIdentityProtocol() {
    }
}
