/*
 * Checks the environment before a password change chosen on the settings web page, then routes to
 * the next step. The page calls loadData(String) with a scene type, which is stored in mType and
 * posted as scenId. mHandler reads modifyResult and mType from the reply and opens the password,
 * recognition or bind-card screen, or shows a message. A non-empty windControl field overrides all
 * of this.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewPwdOperationJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码操作
 */
public class NewPwdOperationActivity extends BaseActivity {

    /**
     * Scene type from the last loadData(String) call; the handler compares it with "0" and "1", so
     * a request must go through that method before a reply is handled.
     */
    private String mType;

    @Override
    public Object getJsObject() {
        return new NewPwdOperationJS(this);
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
                case 1://请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String show_status_str = jsonObject.optString("modifyResult");
                        String message_str = jsonObject.optString("resultMesg");

                        // windControl takes priority: its text is read from resultMsg, a new token
                        // is set, and the method returns before modifyResult is looked at.
                        if (!TextUtils.isEmpty(jsonObject.optString("windControl"))) {
                            String msgContent = jsonObject.optString("resultMsg");
                            showMsg(msgContent, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Once the user dismisses the message, the page's empty
                                    // function is called with an empty argument.
                                    androidSetDataToJS(mWebView, "empty", "");
                                }
                            });
                            setNewToken();
                            return;
                        }
                        // modifyResult "0" opens the password screen when mType is "0" or bind
                        // card with "100" when it is "1". "1" shows resultMesg. "2" opens
                        // recognition for password editing, or bind card with "200". Any other
                        // modifyResult, or another mType, does nothing.
                        if (show_status_str.equals("0")) {
                            if (mType.equals("0")) {
                                goToPwdActivity(5, "", "cn.valtarix.cfuap.activity.NewPwdOperationActivity");
                            } else if (mType.equals("1")) {
                                goToBindCardActivity("100", BindCardActivity.BindCardForm_Pwd);
                            }

                        } else if (show_status_str.equals("1")) {
                            showMsg(message_str);
                        } else if (show_status_str.equals("2")) {
                            if (mType.equals("0")) {
                                goToNewFeedRecognitionActivity("NewFeedRecognition_Type_EditPwd");
                            } else if (mType.equals("1")) {
                                goToBindCardActivity("200", BindCardActivity.BindCardForm_Pwd);
                            }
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
    public void initView() {
    }
    @Override
    public void loadData() {
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("PasswordSetting.html"));
    }

    /**
     * An overload separate from the empty loadData() override; only this one sends a request.
     */
    public void loadData(String type) {
        showLoadDialog();
        this.mType = type;
        JSONObject reqObject = JSONUtil.StringToJson(new String[]{"scenId"}, new String[]{mType});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/ambientTesting"), reqObject, new int[]{1});
    }
}
