/*
 * Runs the bank card binding web page for an application whose number comes from the launching
 * intent. After the page loads it sends the user's info to the page. A card number can arrive from
 * an OCR scan: the callback registered in loadData opens a picture confirmation for result and
 * then passes the number back to the page. It can also be typed on the page, which triggers a bank
 * name lookup. The page then calls sendSMS and bindCard. Replies come back on mHandler by tag, and
 * a bind result of "04" moves on to the password screen for NewApplyActivity.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewCardJS;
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
 * 银行卡信息
 */
public class NewApplyCardActivity extends BaseActivity {
    /**
     * Read from the "applyNo" extra in initView and sent with the SMS and bind requests.
     */
    private String mApplyNo;

    @Override
    public Object getJsObject() {
        return new NewCardJS(this);
    }

    @Override
    public void initView() {
        mApplyNo = getIntent().getStringExtra("applyNo");
        // Toolbar back and system back both go to NewApplyActivity through
        // goToNewApplyActivity(true) instead of the default back behaviour.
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

    @Override
    public void loadData() {
        // The callback is registered on the shared OCR instance before any scan starts;
        // clickBindCard launches the camera and results arrive here.
        MaOcrInstance.getMaOcr().setOcrCallback(new MaOcrInstance.MaOcrCallback() {
            @Override
            public void notifyMaOcrResult(int notifyMode, HashMap<String, String> data) {
                // Only mode 1 is treated as a recognition result; any other mode is just logged.
                if (notifyMode != 1) {
                    Log.e("------->", "sdk未知结果");
                } else {
                    // OCR识别结果
                    Log.e("----银行卡信息----->", data.toString());
                    // Spaces are stripped from the scanned number, and line breaks from the image
                    // string, before they are passed on.
                    mCardNo = data.get("CARD_NUM").replace(" ", "");
                    String bankName = data.get("BANK_NAME");
                    String cardPic = data.get("CARD_IMG").replaceAll("\\n", "");
                    startCheckActivity(cardPic);
                }
            }
        });
    }

    public void startCheckActivity(String pic) {
        Intent it = new Intent(this, NewApplyCardPicActivity.class);
        it.putExtra("cardNo", mCardNo);
        it.putExtra("cardPic", pic);
        // Request code 1 is the one onActivityResult checks before sending the number to the page.
        startActivityForResult(it, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the picture is confirmed, the stored number is sent to the page as {"cardNo": ...}
        // under "bindCardCodeInfo".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            JSONObject json = new JSONObject();
            try {
                json.put("cardNo", mCardNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            androidSetDataToJS(mWebView, "bindCardCodeInfo", json.toString());

        }
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("bankcardpersoninfo.html"));
    }

    public void onPageFinish() {
        showLoadDialog();
        // Empty body with tag 1; case 1 sends the raw reply to the page without parsing it.
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new Object[]{});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/queryUserInfo"), json, new int[]{1});
    }

    public void clickBindCard() {
        // Started with plain startActivity, so the scan result arrives through the OCR callback,
        // not through onActivityResult.
        Intent it = new Intent(this, CameraPreviewActivity.class);
        it.putExtra("ocrType", 1);
        it.putExtra("appKey", URL.OCR_KEY);
        startActivity(it);
    }

    /**
     * The last card number seen, from the OCR scan (spaces removed) or from getCardName; it is
     * sent back to the page after the picture is confirmed.
     */
    private String mCardNo;

    public void getCardName(String value) {
        Log.e("---", value + "");
        // An empty value is ignored. Otherwise the number is stored and the bank name is looked up
        // with tag 4.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        mCardNo = value;
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{"cardNo"}, new String[]{value});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/getBankName"), json, new int[]{4});
    }

    public void sendSMS(String cardNo, String cardMobile, String idNo, String userName) {
        showLoadDialog();
        // Spaces are removed from the card number before sending; the reply comes back as tag 2.
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "cardNo", "cardMobile", "idNo", "userName"}, new String[]{mApplyNo, cardNo.replaceAll(" ", ""), cardMobile, idNo, userName});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/sendBindCardVerfiyCode"), json, new int[]{2});
    }

    public void bindCard(String cardNo, String cardMobile, String verifyCode, String idNo, String userName) {
        showLoadDialog();
        // Spaces are stripped as in sendSMS; the bind reply comes back as tag 3.
        JSONObject json = JSONUtil.StringToJson(new String[]{"applyNo", "cardNo", "cardMobile", "verfiyCode", "idNo", "userName"}, new String[]{mApplyNo, cardNo.replaceAll(" ", ""), cardMobile, verifyCode, idNo, userName});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/bindCardInfo"), json, new int[]{3});
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:  //查询用户信息
                    androidSetDataToJS(mWebView, "bindCardPersonInfo", msg.obj.toString());
                    break;
                case 2:  //发送绑卡验证码
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // A missing sendResult defaults to "", and parseInt("") throws
                        // NumberFormatException. That exception is caught below, so the reply is
                        // ignored.
                        String sendSts = json.optString("sendResult", "");
                        switch (Integer.parseInt(sendSts)) {
                            // 1 tells the page that the code was sent; 2 and 3 stop the page
                            // countdown and show the server message or a fallback; other values do
                            // nothing.
                            case 1:
                                androidSetDataToJS(mWebView, "finishGetCode", "");
                                break;
                            case 2:
                                androidSetDataToJS(mWebView, "stopCountDown", "");
                                showResultMesg(msg, "验证码发送失败，请稍后重试");
                                break;
                            case 3:
                                androidSetDataToJS(mWebView, "stopCountDown", "");
                                showResultMesg(msg, "验证码发送失败，请稍后重试");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:  //绑卡结果
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String bindResult = json.optString("bindResult");
                        String resultMesg3 = json.optString("resultMesg");
                        // A non-empty "windControl" shows "resultMsg", clears the page through
                        // "empty" when tapped, refreshes the token and returns before bindResult
                        // is checked.
                        if (!TextUtils.isEmpty(json.optString("windControl"))) {
                            String resultMsg = json.optString("resultMsg");
                            showMsg(resultMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    androidSetDataToJS(mWebView, "empty", "");
                                }
                            });

                            setNewToken();

                            return;
                        }
                        // optString gives "" for a missing field, so equals never sees null. "04"
                        // closes this screen and opens the password screen for NewApplyActivity;
                        // any other result shows the server message.
                        if (bindResult.equals("04")) {
                            NewApplyCardActivity.this.finish();
                            goToPwdActivity(0, mApplyNo, NewApplyActivity.class.getName());
                        } else {
                            showMsg(resultMesg3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:  //根据卡号查询银行名称
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // A missing bankName becomes "", which is sent to the page under
                        // "cardName".
                        String bankName = json.optString("bankName");
                        JSONObject data = new JSONObject();
                        data.put("cardName", bankName);
                        androidSetDataToJS(mWebView, "bindCardNameInfo", data.toString());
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
}
