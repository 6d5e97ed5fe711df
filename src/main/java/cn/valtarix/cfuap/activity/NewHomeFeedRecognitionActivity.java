/*
 * Hosts a web page that leads the user through a face liveness scan and then decides where the app
 * goes next. onPageFinish and agin show a prompt whose start button calls startFeedRecognition,
 * which registers a DetectCallback on the DetectEngine singleton and opens LivenessActivity. A
 * successful scan is uploaded for server verification, and mHandler chains the follow-up account
 * and credit queries before routing to a home or record screen. A failed scan or a failed check
 * opens NewHomeFeedRecognitionErrorActivity for result, and its status extra decides between
 * retrying and finishing. Every exit path reports to the StaffsManager listener, when one is set,
 * and clears that manager.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewHomeFeedJS;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeFeedRecognitionActivity extends BaseActivity {

    /**
     * Intent extra key for the flow type, which holds one of the three values below. The detect
     * callback calls equals on mType, so callers must supply it, and upload sends nothing when it
     * is empty.
     */
    public static final String NewFeedRecognition_Type = "NewFeedRecognition_Type";
    /**
     * Intent extra key for the apply number, which upload sends as applyNo.
     */
    public static final String NewFeedRecognition_ApplyNo = "NewFeedRecognition_ApplyNo";
    public static final String NewFeedRecognition_Type_RestPwd = "NewFeedRecognition_Type_RestPwd";
    public static final String NewFeedRecognition_Type_EditPwd = "NewFeedRecognition_Type_EditPwd";
    public static final String NewFeedRecognition_Type_Identity = "NewFeedRecognition_Type_Identity";
    private String mType;
    private String mApplyNo;
    /**
     * openflag comes from the intent. The other four are parsed from server replies in mHandler as
     * integers, with a missing value read as "00", which gives 0.
     */
    private int haveAccount, openflag, havePayPwd,creditFlag,finish;
    /**
     * Kept in a field so the dialog's click listener in case 4 can pass the same text on to the
     * StaffsManager listener.
     */
    private String tooltip;

    @Override
    public void initView() {

        Intent intent = getIntent();
        mType = intent.getStringExtra(NewFeedRecognition_Type);
        mApplyNo = intent.getStringExtra(NewFeedRecognition_ApplyNo);
        // A missing extra gives 0, which later skips the account query and goes straight to the
        // credit query.
        openflag = intent.getIntExtra("openflag",0);
        // May be null; Intent() and IntentNew() route null the same way as "-1".
        pushMessageType = intent.getStringExtra("pushMessageType");
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // Stays true until onDestroy resets it.
        newFeedIsClose = true;
    }

    @Override
    public void loadData() {


    }



    /**
     * Static, so it is shared by every instance, and any instance's onDestroy sets it to false.
     */
    public static boolean newFeedIsClose;

    /**
     * The listener is only notified when one is registered, but clearInstance runs in every case
     * before the activity finishes. clearAll comes first so it acts on the instance that is about
     * to be dropped.
     */
    public void exit() {
        if (StaffsManager.newInstance().getListener() != null){
            StaffsManager.newInstance().getListener().userExit(39321,"退出员工贷");
            StaffsManager.newInstance().clearAll();
        }
        StaffsManager.clearInstance();
        finish();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a caller that re-delivers an intent here tear the flow down with the same steps as
        // exit(). getIntent() is not replaced by onNewIntent, so mType, mApplyNo and the other
        // fields keep their first values.
        boolean isCloseAllPages = intent.getBooleanExtra("isCloseAllPages", false);
        if (isCloseAllPages) {
            if (StaffsManager.newInstance().getListener() != null){
                StaffsManager.newInstance().getListener().userExit(39321,"退出员工贷");
                StaffsManager.newInstance().clearAll();
            }
            StaffsManager.clearInstance();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    public void onPageFinish() {
        // runOnUiThread makes the method callable from any thread, while the dialog itself is
        // built on the main thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg("人脸识别说明", "为了您的账户和资金安全，\n请做人脸识别", false, "开始扫描", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        startFeedRecognition();

                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        exit();
                    }
                });

            }
        });
    }

    @Override
    public void loadWebView() {
        // The layout only supplies the web view; the page shown comes from URL.getComWeb.
        this.mWebView.loadUrl(URL.getComWeb("psoninfo_background.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }
    String pushMessageType;


    /**
     * Every call replaces the callback held by the DetectEngine singleton, so only the most recent
     * registration receives the next result. The callback is set before LivenessActivity starts so
     * that a result always has a receiver.
     */
    public void startFeedRecognition() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DetectEngine.getInstance().setDetectCallback(new DetectCallback() {
                    public void notifyDetectResult(int errorCode, String errorMessage, String faceData) {
                        // A non-zero errorCode opens the error screen with request code 1 for the
                        // password types and 2 for the identity type. Any other type opens
                        // nothing, and onActivityResult handles codes 1 and 2 the same way.
                        if (errorCode != 0) {
                            if (mType.equals(NewFeedRecognition_Type_RestPwd) || mType.equals(NewFeedRecognition_Type_EditPwd)) {
                                Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                                startActivityForResult(intent, 1);
                            } else if (mType.equals(NewFeedRecognition_Type_Identity)) {
                                Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                                startActivityForResult(intent, 2);
                            }
                        } else {

                            // On success the engine is acknowledged first. Then replaceAll, using
                            // the regex "\\n", strips every newline from the face data before it
                            // is sent.
                            DetectEngine.getInstance().sendFeedBack(0, "人脸识别返回成功");
                            faceData = faceData.replaceAll("\\n", "");
                            upload(faceData);
                        }
                    }
                });

                // bContext comes from BaseActivity. LivenessActivity reports back through the
                // callback registered above, not through onActivityResult.
                Intent intent = new Intent(bContext, LivenessActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    /**
     * When mType is empty it returns before the loading dialog appears, so no dialog is left open.
     * Otherwise the dialog stays up until mHandler closes it on the reply.
     */
    private void upload(String data) {
        if (StringUtil.isEmpty(mType))
            return;

        showLoadDialog();

        // The raw device id is hashed with StringUtil.MD5 before it is sent.
        JSONObject job = JSONUtil.StringToJson(new String[]{"applyNo", "faceBase64", "deviceId"},
                new String[]{mApplyNo, data, StringUtil.MD5(AppUtil.getDeviceId(bContext))});
        // Posted with tag 2; case 2 of mHandler reads the verfiyResult codes 01 to 03.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/verifyPersonFace"), job, 2);
    }

    /**
     * Every message first closes the loading dialog, then dispatches on msg.what: 0 is a request
     * failure, 1 and 2 parse face checks, 3 parses the credit query, and 4 parses the account
     * query. A scan passing with code 01 leads to case 3 directly when openflag is 0, or through
     * case 4 when haveAccount is non-zero, and case 3 ends in Intent() or IntentNew().
     */
    UIHandler mHandler = new UIHandler() {

        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            JSONObject json;
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        json = new JSONObject(msg.obj.toString());
                        // optString gives "" for a missing key, so no branch below matches and the
                        // message is dropped.
                        String verfiyResult = json.optString("verfiyResult");
                        String resultMesg = json.optString("resultMesg");
                        // Code 04 moves on to the credit query, 05 opens the error screen with
                        // request code 1, and 06 only shows the server's message.
                        if (verfiyResult.equals("04")) {
                            JSONObject job = JSONUtil.StringToJson(new String[]{},
                                    new String[]{});
                            NetWorkHelper.post(mHandler, URL.getComMethod("credit/queryDoingCredit"), job, 3);
                        } else if (verfiyResult.equals("05")) {
                            Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                            startActivityForResult(intent, 1);
                        } else if (verfiyResult.equals("06")) {
                            showMsg(resultMesg);
                        }
                    } catch (JSONException e) {
                        Log.e("----异常---");
                    }
                    break;
                case 2:

                    try {
                        json = new JSONObject(msg.obj.toString());
                        String verfiyResult = json.optString("verfiyResult");
                        String resultMesg = json.optString("resultMesg");
                        // Code 01 continues the chain, while 02 and 03 lead to the error screen
                        // with request code 2, and 03 waits for the user to dismiss the message
                        // first.
                        if (verfiyResult.equals("01")) {
                            if (openflag == 0){
                                JSONObject job = JSONUtil.StringToJson(new String[]{},
                                        new String[]{});
                                NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryDoingCredit"), job, 3);
                            }else {
                                JSONObject job = JSONUtil.StringToJson(new String[]{},
                                        new String[]{});
                                NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/queryHaveAccount"), job, 4);
                            }
                        } else if (verfiyResult.equals("02")) {

                            Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                            startActivityForResult(intent, 2);
                        } else if (verfiyResult.equals("03")) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                                    startActivityForResult(intent, 2);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed still opens the error screen, so the user
                        // can retry or leave.
                        e.printStackTrace();
                        Intent intent = new Intent(NewHomeFeedRecognitionActivity.this, NewHomeFeedRecognitionErrorActivity.class);
                        startActivityForResult(intent, 2);

                    }

                    break;
                case 3:

                    try {
                        json = new JSONObject(msg.obj.toString());
                        // Each value is parsed from a string that defaults to "00", which gives 0.
                        // For example, creditFlag "01" gives 1, while a non-numeric value throws
                        // NumberFormatException and falls into the catch.
                        creditFlag = Integer.parseInt(json.optString("creditFlag", "00"));
                        havePayPwd = Integer.parseInt(json.optString("havePayPwd", "00"));
                        finish = Integer.parseInt(json.optString("finish", "00"));
                        // Any non-zero finish, or finish 0 with creditFlag 0, goes to Intent().
                        // Only finish 0 with a non-zero creditFlag goes to IntentNew(), which also
                        // passes havePayPwd.
                        if (finish == 0){
                            if (creditFlag == 0){
                                Intent();
                            }else {
                                IntentNew();
                            }
                        }else {
                            Intent();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        // Unlike exit(), this path leaves the activity open, and it clears
                        // StaffsManager only when a listener exists.
                        if (StaffsManager.newInstance().getListener() != null){
                            StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1,"身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                        }
                    }

                    break;


                case 4:

                    try {
                        json = new JSONObject(msg.obj.toString());
                        haveAccount = Integer.parseInt(json.optString("haveAccount","00"));
                        tooltip = json.optString("tooltip");
                        // A missing haveAccount reads as "00", which gives 0, so the tooltip is
                        // shown. Dismissing it reports the failure with that text and finishes.
                        if (haveAccount == 0){
                            showMsg("提示", tooltip, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (StaffsManager.newInstance().getListener() != null) {
                                        StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1, tooltip);
                                        StaffsManager.newInstance().clearAll();
                                        StaffsManager.clearInstance();
                                    }
                                    finish();
                                }
                            });
                        }else {
                            JSONObject job = JSONUtil.StringToJson(new String[]{},
                                    new String[]{});
                            // An existing account continues to the same credit query as the
                            // openflag 0 path, posted with tag 3.
                            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryDoingCredit"), job, 3);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (StaffsManager.newInstance().getListener() != null){
                            StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1,"身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                        }
                    }

                    break;
            }
        }

    };

    /**
     * Same prompt as onPageFinish, but with a retry message, and it is likewise safe to call from
     * any thread.
     */
    public void agin() {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMsg("人脸识别说明", "人脸识别失败，请重试", false, "开始扫描", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFeedRecognition();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. NewHomeFeedRecognitionErrorActivity sets it with a status
        // extra on both of its exits, so data is non-null here. For both request codes, status
        // true restarts the scan and false finishes.
        if (resultCode == RESULT_OK) {
            boolean status = data.getBooleanExtra("status", false);
            if (requestCode == 1) {
                if (status) {
                    //再次识别
                    startFeedRecognition();
                } else {
                    finish();
                }
            } else if (requestCode == 2) {
                if (status) {
                    //再次识别
                    startFeedRecognition();
                } else {
                    finish();
                }
            }
        }
    }


    @Override
    public Object getJsObject() {

        // The object the web page calls into is bound to this activity.
        return new NewHomeFeedJS(this);
    }

    // Opens the page matching the push message type, then closes this one
    private void Intent(){
        // A null value maps to "-1". "-1" and "T01" both reuse an existing HomeActivity through
        // CLEAR_TOP with SINGLE_TOP, and "T02" opens the main record list. Any other value opens
        // nothing, but this activity still finishes.
        switch (pushMessageType == null ? "-1" : pushMessageType) {
            case "-1":
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("isNeedUpdata", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;


            case "T01":
                Intent intent1 = new Intent(this, HomeActivity.class);
                intent1.putExtra("isNeedUpdata", false);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                break;

            case "T02":
                Intent intent11 = new Intent(this, RecordListActivity.class);
                intent11.putExtra("isBackHome", true);
                intent11.putExtra("RecordList_Type", "RecordList_Type_Main");
                startActivity(intent11);
                break;
        }
        finish();
    }

    // Same routing as Intent(), but to the new home page with the pay password state
    private void IntentNew(){
        Log.i("Staff", pushMessageType);
        switch (pushMessageType == null ? "-1" : pushMessageType) {
            case "-1":
                Intent intent = new Intent(this, NewHomeActivity.class);
                intent.putExtra("isNeedUpdata", false);
                // havePayPwd holds the integer parsed in case 3, 0 when the reply lacked it.
                intent.putExtra("havePayPwd",havePayPwd);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;


            case "T01":
                Intent intent1 = new Intent(this, NewHomeActivity.class);
                intent1.putExtra("isNeedUpdata", false);
                intent1.putExtra("havePayPwd",havePayPwd);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                break;

            case "T02":
                Intent intent11 = new Intent(this, RecordListActivity.class);
                intent11.putExtra("isBackHome", true);
                intent11.putExtra("RecordList_Type", "RecordList_Type_Main");
                startActivity(intent11);
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag set in initView.
        newFeedIsClose = false;
    }
}
