/*
 * Runs a face check inside a web-page screen and routes the user by the server's verdict.
 * onPageFinish shows a prompt dialog. Its start button calls startFeedRecognition, which registers
 * a callback on the DetectEngine singleton and then opens LivenessActivity. On success, upload
 * posts the returned data to one of two endpoints chosen by mType. mHandler then dispatches on the
 * request code: password replies (1) lead to goToPwdActivity, and identity replies (2) chain an
 * account query (4) and a credit query (3) before choosing a home screen. Failures open
 * NewFeedRecognitionErrorActivity for result, and onActivityResult either retries the scan or
 * leaves.
 */
package cn.valtarix.cfuap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.com.valtarix.facedetector.DetectCallback;
import cn.com.valtarix.facedetector.DetectEngine;
import cn.com.valtarix.facedetector.LivenessActivity;
import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.StaffsManager;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewFeedJS;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Desc : 人脸识别页面
 */
public class NewFeedRecognitionActivity extends BaseActivity{

    /**
     * Read from the intent with default 0; in the account-query reply, 0 skips the haveAccount
     * check and goes straight to the credit query.
     */
    private int openflag;
    /**
     * Starts as an intent extra, is overwritten by the account-query reply, and is the message
     * passed to ResponseAuthorizeFail when haveAccount is 0.
     */
    private String tooltip;
    /**
     * Parsed from the account-query reply; a missing field becomes 0 through the "00" default.
     */
    private int haveAccount;
    /**
     * Parsed from the credit-query reply and passed on to NewHomeActivity as the "havePayPwd"
     * extra.
     */
    private int havePayPwd;
    /**
     * An int field; it is separate from the finish() method, which the same class also calls. Zero
     * means the credit reply lets creditFlag pick the home screen.
     */
    private int finish;
    /**
     * Chooses between Intent() (0) and IntentNew() (nonzero), but only while finish is 0.
     */
    private int creditFlag;
    /**
     * Push-message code that picks where Intent() and IntentNew() go; null is treated as "-1".
     */
    private String pushMessageType;
    private int openResult;

    /**
     * Intent extra key for the application number, which is sent as applyNo in the identity check.
     */
    public static final String NewFeedRecognition_ApplyNo = "NewFeedRecognition_ApplyNo";
    /**
     * Intent extra key whose value must be one of the three type constants below for exit and
     * upload to do anything.
     */
    public static final String NewFeedRecognition_Type = "NewFeedRecognition_Type";
    /*** 重置支付密码 */
    public static final String NewFeedRecognition_Type_RestPwd = "NewFeedRecognition_Type_RestPwd";
    /*** 修改支付密码 */
    public static final String NewFeedRecognition_Type_EditPwd = "NewFeedRecognition_Type_EditPwd";
    /*** 用户身份校验 */
    public static final String NewFeedRecognition_Type_Identity = "NewFeedRecognition_Type_Identity";


    /*** 识别类型及申请编号 */
    private String mType, mApplyNo;

    /**
     * The request codes 1–4 in the int arrays passed to NetWorkHelper.post alongside this handler
     * match the cases switched on in mHandler.
     */
    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public void loadData() {

    }

    @Override
    public Object getJsObject()
    {
        return new NewFeedJS(this);
    }

    @Override
    public void initView() {
        // All extras are read once here. mType and mApplyNo drive both the exit target and the
        // upload endpoint.
        Intent intent = getIntent();
        mType = intent.getStringExtra(NewFeedRecognition_Type);
        mApplyNo = intent.getStringExtra(NewFeedRecognition_ApplyNo);
        pushMessageType = intent.getStringExtra("pushMessageType");
        openflag = intent.getIntExtra("openflag", 0);
        tooltip = intent.getStringExtra("tooltip");

        // The toolbar back button takes the same route as the system back key.
        setOnBackClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exit();
                    }
                }
        );

    }

    /**
     * Reset and edit both leave through goToNewPwdOperationActivity, and identity through
     * goToNewApplyActivity(true). Any other mType matches no branch, so nothing happens and the
     * screen stays open.
     */
    public void exit(){
        if(mType.equals(NewFeedRecognition_Type_RestPwd)){//重置密码
           goToNewPwdOperationActivity();
        }else if(mType.equals(NewFeedRecognition_Type_EditPwd)){//修改密码
            goToNewPwdOperationActivity();
        }else if(mType.equals(NewFeedRecognition_Type_Identity)){//身份验证
            goToNewApplyActivity(true);
        }
    }

    /**
     * super is not called, so the system back key never simply finishes this screen; it always
     * goes through exit.
     */
    public void onBackPressed(){
       exit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isNeedUpdata = intent.getBooleanExtra("isNeedUpdata", false);
        boolean isCloseAllPages = intent.getBooleanExtra("isCloseAllPages", false);
        if (isCloseAllPages) {
            if (StaffsManager.newInstance().getListener() != null) {
                StaffsManager.newInstance().getListener().userExit(39321, "退出员工贷");
                StaffsManager.newInstance().clearAll();
            }
            StaffsManager.clearInstance();
            finish();
        }
    }


    /**
     * 页面加载完毕开始人脸识别
     */
    public void onPageFinish() {
        // Posted through runOnUiThread so the dialog is built on the UI thread whichever thread
        // calls this. Cancel leaves through exit, just as back does.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //人脸识别提示
                showMsg( "人脸识别说明", "为了您的账户和资金安全，\n请做人脸识别", false,
                        "开始扫描",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedRecognition();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exit();
                            }
                        }
                );

            }
        });
    }

    @Override
    public  void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("psoninfo_background.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    /**
     * 跳转到人脸识别界面并开始人脸识别
     */
    public void startFeedRecognition() {
        // Each call replaces the singleton's callback before LivenessActivity starts, so only the
        // latest registration receives the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //调用人脸识别验证
                DetectEngine.getInstance().setDetectCallback(new DetectCallback() {
                    @Override
                    public void notifyDetectResult(int code, String reason, String data) {
                        // Code 0 is success: the engine is acknowledged, then the data is uploaded
                        // with newlines removed by the regex, e.g. "ab\ncd" becomes "abcd".
                        if (code == 0) {//验证成功
                            //调用成功的回调函数
                            DetectEngine.getInstance().sendFeedBack(0, "人脸识别返回成功");
                            upload(data.replaceAll("\\n", ""));
                        } else { //验证失败,跳转到失败页面
                            // On failure the error page opens with request code 1 for the password
                            // types and 2 for identity; onActivityResult relies on these codes to
                            // pick the way out.
                            if(mType.equals(NewFeedRecognition_Type_RestPwd) || mType.equals(NewFeedRecognition_Type_EditPwd)){
                                //人脸识别错误页面...
                                Intent intent = new Intent(NewFeedRecognitionActivity.this, NewFeedRecognitionErrorActivity.class);
                                startActivityForResult(intent, 1);
                            }else if(mType.equals(NewFeedRecognition_Type_Identity)){
                                Intent intent = new Intent(NewFeedRecognitionActivity.this, NewFeedRecognitionErrorActivity.class);
                                startActivityForResult(intent, 2);
                            }
                        }
                    }
                });
                // LivenessActivity is started without a request code; its outcome comes back only
                // through the callback set above.
                Intent intent = new Intent(bContext, LivenessActivity.class);
                startActivity(intent);
            }
        });
    }

    /**提交图片到后台*/
    private void upload(String base64String) {
        // No request is sent when mType is empty or unknown. Identity with an empty mApplyNo also
        // falls to the else branch, matches neither password type, and returns.
        if(StringUtil.isEmpty(mType)) return;

        String scenId = "";
        int messageType = -1 ;

        // scenId is the application number for identity, "1" for reset and "0" for edit;
        // messageType 1 or 2 then selects the endpoint and the reply code.
        if(mType.equals(NewFeedRecognition_Type_Identity) && !TextUtils.isEmpty(mApplyNo)){//身份验证
            scenId = mApplyNo;
            messageType = 2;
        }else{
            if(mType.equals(NewFeedRecognition_Type_RestPwd)){//重置密码
                scenId = "1";
                messageType = 1;
            }else if(mType.equals(NewFeedRecognition_Type_EditPwd)){//修改密码
                scenId = "0";
                messageType = 1;
            }else{
                return;
            }
        }

        // The loading dialog is shown only after the checks pass; every handler message closes it
        // first.
        showLoadDialog();
        JSONObject paramJs = null;
        // Both requests send the device id hashed with StringUtil.MD5 rather than the raw id.
        if(messageType == 1){//密码场景验证
            paramJs = JSONUtil.StringToJson(new String[]{"scenId", "faceBase64","deviceId"}
                    , new String[]{scenId,base64String , StringUtil.MD5(AppUtil.getDeviceId(bContext))});
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/pwdVerifyPersonFace"), paramJs, new int[]{1});
        }else if(messageType == 2){//身份验证
            // The identity request sends scenId (the application number) under the key "applyNo".
            paramJs = JSONUtil.StringToJson(new String[]{"applyNo", "faceBase64","deviceId"}
                    , new String[]{scenId,base64String ,StringUtil.MD5(AppUtil.getDeviceId(bContext)) });
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/verifyPersonFace"), paramJs, new int[]{2});
        }
    }

    /**
     * Code 0 errors go to requestFail; 1 and 2 carry face-check verdicts, 4 the account query and
     * 3 the credit query, in that chained order.
     */
    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0://错误
                    requestFail(msg);

                    break;
                case 1://根据验证结果判断,重置和修改都走这
                    try {

                        JSONObject js=new JSONObject(msg.obj.toString());

                        // optString returns "" for a missing key, so a reply without verfiyResult
                        // matches no branch and nothing follows.
                        String verfiyResult = js.optString("verfiyResult");
                        String resultMesg = js.optString("resultMesg");

                        // "04" means the face matched: this screen finishes and goToPwdActivity is
                        // called with 5 for edit or 3 for reset.
                        if (verfiyResult.equals("04")) {//识别为本人，跳去设置新密码页面

                            if(mType.equals(NewFeedRecognition_Type_EditPwd)){
                                finish();
                                goToPwdActivity(5,"","cn.valtarix.cfuap.activity.NewPwdOperationActivity");
                            }else if(mType.equals(NewFeedRecognition_Type_RestPwd)){
                                finish();
                                goToPwdActivity(3,"","cn.valtarix.cfuap.activity.NewPwdOperationActivity");
                            }


                        } else if (verfiyResult.equals("05")) {//识别失败，重置路径

                            //人脸识别错误页面...
                            Intent intent = new Intent(NewFeedRecognitionActivity.this, NewFeedRecognitionErrorActivity.class);
                            // "05" reopens the error page with code 1, the same way out as a
                            // detector failure on the password path.
                            startActivityForResult(intent, 1);


                        } else if (verfiyResult.equals("06")) {//认证失败，提示返回信息
                           // "06" only shows the server's message and leaves the user on this
                           // screen.
                           showMsg(resultMesg);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the loading dialog was already closed
                        // above.
                        Log.e("----异常---");
                    }
                    break;
                case 2://根据验证结果判断
                    try{
                        JSONObject js=new JSONObject(msg.obj.toString());
                        String verfiyResult = js.optString("verfiyResult");
                        String resultMesg = js.optString("resultMesg");

                        // "01" starts the chain: the account query answers under code 4, which
                        // then issues the credit query under code 3.
                        if (verfiyResult.equals("01")) {//识别为本人，跳去设下一步

                            JSONObject paramJs = JSONUtil.StringToJson(new String[]{},new String[]{});
                            NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/queryHaveAccount"), paramJs, new int[]{4});

                        } else if (verfiyResult.equals("02")) {//识别失败，重置路径

                            //人脸识别错误页面...
                            Intent intent = new Intent(NewFeedRecognitionActivity.this, NewFeedRecognitionErrorActivity.class);
                            // "02" reopens the error page with code 2, the identity way out.
                            startActivityForResult(intent, 2);


                        } else if (verfiyResult.equals("03")) {//身份不匹配，提示返回信息
                            showMsg(resultMesg);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try{
                        JSONObject js=new JSONObject(msg.obj.toString());

                        // Missing fields default to "00", which parses to 0. Non-numeric text
                        // throws NumberFormatException and lands in the catch below.
                        creditFlag = Integer.parseInt(js.optString("creditFlag","00"));
                        havePayPwd = Integer.parseInt(js.optString("havePayPwd","00"));
                        finish = Integer.parseInt(js.optString("finish","00"));

                        // finish 0 with creditFlag 0 goes to Intent(), finish 0 with any other
                        // creditFlag goes to IntentNew(), and any nonzero finish goes to Intent().
                        if (finish==0){
                            if(creditFlag == 0){
                                Intent();
                            }else{
                                IntentNew();
                            }
                        } else {
                            Intent();
                        }
                    }catch(JSONException | NumberFormatException e){
                        e.printStackTrace();
                        // Any parse failure is reported as authorization failure code 1, after
                        // which StaffsManager is cleared and the screen closes.
                        if (StaffsManager.newInstance() != null) {
                            if (StaffsManager.newInstance().getListener() != null) {
                                StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                            }
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                            finish();
                        }
                    }

                    break;


                case 4:
                    try{
                        JSONObject js=new JSONObject(msg.obj.toString());
                        haveAccount = Integer.parseInt(js.optString("haveAccount","00"));
                        tooltip = js.optString("tooltip");
                        // With openflag 0 the credit query runs whatever haveAccount is. Otherwise
                        // haveAccount 0 reports failure with tooltip, and any other value runs the
                        // same credit query.
                        if(openflag == 0) {
                            JSONObject paramJs = JSONUtil.StringToJson(new String[]{}, new String[]{});
                            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryDoingCredit"), paramJs, new int[]{3});
                        } else if (haveAccount == 0){
                            // Reporting, clearing and finishing all sit inside the listener check;
                            // with no listener the screen stays open.
                            if (StaffsManager.newInstance().getListener() != null) {
                                StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1, tooltip);
                                StaffsManager.newInstance().clearAll();
                                StaffsManager.clearInstance();
                                finish();
                            }
                        } else{
                            JSONObject paramJs = JSONUtil.StringToJson(new String[]{}, new String[]{});
                            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryDoingCredit"), paramJs, new int[]{3});
                        }
                    }catch (JSONException | NumberFormatException e){
                        e.printStackTrace();
                        // Same failure handling as the credit reply, but again only when a
                        // listener is set.
                        if(StaffsManager.newInstance().getListener() != null)
                        {
                            StaffsManager.newInstance().getListener().ResponseAuthorizeFail(1, "身份可疑，禁止使用。");
                            StaffsManager.newInstance().clearAll();
                            StaffsManager.clearInstance();
                            finish();
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    };

    //跳转页面
    private void Intent(){
        // "-1" (also used for null) and "T01" open HomeActivity with SINGLE_TOP|CLEAR_TOP, and
        // "T02" opens the record list. Any other code starts nothing, but finish still runs.
        Log.i("Staff",pushMessageType);

        switch (pushMessageType == null ? "-1" : pushMessageType){
            case "-1":   //无消息，跳到主页
            case "T01":
                Intent mIntent = new Intent(NewFeedRecognitionActivity.this,HomeActivity.class);
                mIntent.putExtra("isNeedUpdata", false);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;

            case "T02":   //跳到记录列表
                Intent mRecordListIntent = new Intent(this, RecordListActivity.class);
                mRecordListIntent.putExtra("isBackHome",true);
                mRecordListIntent.putExtra("RecordList_Type","RecordList_Type_Main");
                startActivity(mRecordListIntent);
                break;
        }

        finish();
    }

    //跳转页面
    private void IntentNew(){
        // Same routing as Intent(), except the home target is NewHomeActivity and it also receives
        // havePayPwd.
        Log.i("Staff",pushMessageType);

        switch (pushMessageType == null ? "-1" : pushMessageType){
            case "-1":   //无消息，跳到主页
            case "T01":
                Intent mIntent = new Intent(NewFeedRecognitionActivity.this,NewHomeActivity.class);
                mIntent.putExtra("isNeedUpdata", false);
                mIntent.putExtra("havePayPwd",havePayPwd);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;

            case "T02":   //跳到记录列表
                Intent mRecordListIntent = new Intent(this, RecordListActivity.class);
                mRecordListIntent.putExtra("isBackHome",true);
                mRecordListIntent.putExtra("RecordList_Type","RecordList_Type_Main");
                startActivity(mRecordListIntent);
                break;
        }

        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A true "status" retries the scan; false leaves by the same
        // targets as exit, chosen by request code 1 (password) or 2 (identity).
        if (resultCode == Activity.RESULT_OK) {
            boolean status = data.getBooleanExtra("status", false);
            if (requestCode == 1) { //修改/重置密码的失败页返回
                if (status) {//继续识别
                    startFeedRecognition();
                } else {
                    goToNewPwdOperationActivity();
                }
            } else if (requestCode == 2) {//身份验证的失败页返回
                if (status) {//继续识别
                    startFeedRecognition();
                } else {
                    goToNewApplyActivity(true);
                }
            }
        }
    }
}
