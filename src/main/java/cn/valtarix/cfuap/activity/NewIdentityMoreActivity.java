/*
 * Backs a WebView form for the applicant's other personal details: address, contact numbers,
 * graduation year, marriage, education, degree and housing. When the page finishes loading, it
 * fetches the stored details. It then turns the coded answers into Chinese labels with
 * replaceValue and pushes the whole object into the page, while keeping the raw codes in fields.
 * Picks made in single-choice dialogs or in the address screen update those code fields and the
 * page label. sendData later submits the codes together with the free-text values the page sends
 * back. The toolbar back button and the system back key both return through
 * goToNewApplyActivity(true).
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewIdentityMoreJS;
import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 信息采集_其他信息_新
public class NewIdentityMoreActivity extends BaseActivity {

    /**
     * Receives the network replies, keyed by the code passed to NetWorkHelper.post: 1 answers the
     * query from onPageFinish and 2 answers the submit from sendData. The load dialog is closed
     * first for every code.
     */
    UIHandler mHandler = new UIHandler() {
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
                // 请求异常
                case 0:
                    requestFail(msg);
                    break;
                // 身份信息回显
                case 1:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // 地址编码及毕业年份
                        mAddressProvince = json.optString("adrOneCode");
                        mAddressCity = json.optString("adrTwoCode");
                        mAddressArea = json.optString("adrThreeCode");
                        mCompleteCode = mAddressArea;
                        mGraduate = json.optString("graduationYear");
                        // A readable address is only built when an area code exists, by joining
                        // the three names with single spaces, so names P, C and D become "P C D".
                        // areaCode in the page data is overwritten with this text, not the code.
                        if (!TextUtils.isEmpty(mAddressArea)) {
                            mCompleteAddress = json.optString("adrOneName") + " " + json.optString("adrTwoName") + " " + json.optString("adrThreeName");
                            json.put("areaCode", mCompleteAddress);
                        } else {
                            json.put("areaCode", "");
                        }
                        // 替换数据
                        replaceValue(json, "address", false);
                        replaceValue(json, "mobile", false);
                        replaceValue(json, "email", false);
                        replaceValue(json, "areaCode", false);
                        replaceValue(json, "graduationYear", false);
                        replaceValue(json, "homePhone", false);
                        replaceValue(json, "married", true);
                        replaceValue(json, "education", true);
                        replaceValue(json, "degree", true);
                        replaceValue(json, "housingStatus", true);
                        // 更新数据到web
                        androidSetDataToJS(mWebView, "identityAllInfo", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsg("数据解析失败");
                    }
                    break;
                // 保存信息回显
                case 2:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String resultCode = json.optString("rspCode");
                        String resultMsg = json.optString("resultMesg");
                        // Only rspCode 0000 counts as saved, and the user is sent back to the
                        // apply screen once the message is dismissed. Any other code just shows
                        // the server message and stays on the form.
                        if (resultCode.equals("0000")) {
                            showMsg(resultMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    goToNewApplyActivity(true);
                                }
                            });
                        } else {
                            showMsg(resultMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMsg("数据解析失败");
                    }
                    break;
            }
        }
    };
    // 学历
    String[] mKeysEducation = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "99"};
    String[] mValuseEducation = new String[]{"博士研究生", "硕士研究生", "大学本科", "大学专科", "中等专业学校", "技工学校", "高中", "初中", "小学", "其他"};
    // 婚姻
    String[] mKeysMarriage = new String[]{"10", "20", "21", "22", "23", "30", "40", "90"};
    String[] mValuseMarriage = new String[]{"未婚", "已婚", "初婚", "再婚", "复婚", "丧偶", "离婚", "其他"};
    // 学位
    String[] mKeysDegree = new String[]{"200", "300", "400", "998", "999"};
    String[] mValuseDegree = new String[]{"博士类", "硕士类", "学士类", "无学位", "其他"};
    // 住宅
    String[] mKeysHourse = new String[]{"10", "11", "12", "20", "21", "22", "23", "24", "25", "30", "90"};
    String[] mValuseHourse = new String[]{"自有住房", "自置无按揭", "自置有按揭", "无自有住房", "与父母合住", "与亲属合住", "集体宿舍", "租房", "廉租房", "共有住房", "其他"};
    /**
     * These fields hold the raw codes last loaded or chosen for each coded answer. These codes,
     * not the labels shown in the page, are what sendData submits.
     */
    String mHourse, mGraduate, mMarriage, mEducation, mDegree, mApplyNo;
    String mAddress, mCompleteAddress, mCompleteCode, mAddressProvince, mAddressCity, mAddressArea;
    public SingleChoiceDialog mEduDialog;
    public ArrayList<SingleChoiceDialog.DataItem> listEdu;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // The application number is passed in by the caller and sent with the submit, so the
        // details attach to that application.
        mApplyNo = getIntent().getStringExtra("applyNo");
        // The toolbar back button leaves through the apply screen rather than a plain finish,
        // matching onBackPressed.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goToNewApplyActivity(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        goToNewApplyActivity(true);
    }

    /**
     * Runs once the page has loaded, so the page functions called from the reply handler exist.
     * The query sends an empty body, and its reply arrives as code 1.
     */
    public void onPageFinish() {
        showLoadDialog();
        JSONObject json = JSONUtil.StringToJson(new String[]{}, new String[]{});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryPersonalInfo"), json, new int[]{1});
    }

    /**
     * Combines the values typed in the page (address, mobile, email, graduation year, home phone)
     * with the coded choices held in fields. A choice that was never loaded or picked is still
     * null at this point. Malformed params are only logged, and no request is sent.
     */
    public void sendData(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String address = json.optString("address");
            String mobile = json.optString("mobile");
            String email = json.optString("email");
            String graduationYear = json.optString("graduationYear");
            String homePhone = json.optString("homePhone");
            showLoadDialog();
            JSONObject jsonParams = JSONUtil.StringToJson(new String[]{"applyNo", "address", "married", "education", "mobile", "email", "degree", "housingStatus", "areaCode", "graduationYear", "homePhone"},
                    new String[]{mApplyNo, address, mMarriage, mEducation, mobile, email, mDegree, mHourse, mCompleteCode, graduationYear, homePhone});
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitPersonalInfo"), jsonParams, new int[]{2});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an intent carrying addressStatus true changes state. The chosen code replaces
     * mCompleteCode for the next submit, and the address name is shown in the page. Intents
     * without that flag do nothing here.
     */
    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        boolean addressStatus = paramIntent.getBooleanExtra("addressStatus", false);
        if (addressStatus) {
            mCompleteCode = paramIntent.getStringExtra("addressCode");
            mCompleteAddress = paramIntent.getStringExtra("addressName");
            androidSetDataToJS(mWebView, "identityInfoAddress", mCompleteAddress);
        }
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("psoninfo_more.html"));
    }

    @Override
    public void loadData() {
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public Object getJsObject() {
        return new NewIdentityMoreJS(this);
    }

    // 将返回来的数字替换成实际的文字描述
    public void replaceValue(JSONObject json, String key, boolean translated) {
        try {
            if (json.has(key)) {
                String value = json.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    if (translated) {
                        String resultValue = "";
                        if (key.equals("married")) {
                            mMarriage = value;
                            for (int i = 0; i < mKeysMarriage.length; i++) {
                                if (mKeysMarriage[i].equals(value)) {
                                    resultValue = mValuseMarriage[i];
                                    break;
                                }
                            }
                        } else if (key.equals("education")) {
                            mEducation = value;
                            for (int i = 0; i < mKeysEducation.length; i++) {
                                if (mKeysEducation[i].equals(value)) {
                                    resultValue = mValuseEducation[i];
                                    break;
                                }
                            }
                        } else if (key.equals("degree")) {
                            mDegree = value;
                            for (int i = 0; i < mKeysDegree.length; i++) {
                                if (mKeysDegree[i].equals(value)) {
                                    resultValue = mValuseDegree[i];
                                    break;
                                }
                            }
                        } else if (key.equals("housingStatus")) {
                            mHourse = value;
                            for (int i = 0; i < mKeysHourse.length; i++) {
                                if (mKeysHourse[i].equals(value)) {
                                    resultValue = mValuseHourse[i];
                                    break;
                                }
                            }
                        }
                        json.put(key, resultValue);
                    }
                }
            } else {
                json.put(key, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a tap from the page by the field name it reports. The coded fields and the
     * graduation year open a single-choice dialog, while "address" opens the province picker.
     * Unknown names do nothing.
     */
    public void onClickListener(String status) {
        Log.e("--->", "状态：" + status);
        if (status.equals("education")) {
            education(mKeysEducation, mValuseEducation, status);
        } else if (status.equals("degree")) {
            education(mKeysDegree, mValuseDegree, status);
        } else if (status.equals("marriage")) {
            education(mKeysMarriage, mValuseMarriage, status);
        } else if (status.equals("hourse")) {
            education(mKeysHourse, mValuseHourse, status);
        } else if (status.equals("address")) {
            Intent paramBundle = new Intent(this, NewAddressProvincesActivity.class);
            // The current region codes let the picker preselect the stored address, and type names
            // the screen that started it.
            paramBundle.putExtra("defultProvince", mAddressProvince);
            paramBundle.putExtra("defultCity", mAddressCity);
            paramBundle.putExtra("defultArea", mAddressArea);
            paramBundle.putExtra("type", "NewIdentityMoreActivity");
            startActivity(paramBundle);
        } else if (status.equals("graduate")) {
            // Years serve as both the id and the label, so the chosen year string is stored
            // unchanged.
            education(getYears(), getYears(), status);
        }
    }

    /**
     * Builds one single-choice dialog for any of the pickers. listEdu is reused and cleared, so
     * items from a previous picker never mix in, and each item pairs a key with the label at the
     * same index. On confirm, type decides which code field receives item.id and which page
     * function receives item.text.
     */
    public void education(String[] keys, String[] values, final String type) {
        if (mEduDialog != null) {
            mEduDialog = null;
        }
        if (listEdu == null) {
            listEdu = new ArrayList<SingleChoiceDialog.DataItem>();
        } else {
            listEdu.clear();
        }
        for (int i = 0; i < keys.length; i++) {
            SingleChoiceDialog.DataItem data = new SingleChoiceDialog.DataItem();
            data.text = values[i];
            data.id = keys[i];
            listEdu.add(data);
        }
        mEduDialog = new SingleChoiceDialog(NewIdentityMoreActivity.this, new SingleChoiceDialog.ConfirmListener() {
            @Override
            public void onConfirm(SingleChoiceDialog.DataItem item) {
                if (type.equals("education")) {
                    mEducation = item.id;
                    androidSetDataToJS(mWebView, "identityInfoEducation", item.text);
                } else if (type.equals("degree")) {
                    mDegree = item.id;
                    androidSetDataToJS(mWebView, "identityInfoDegree", item.text);
                } else if (type.equals("marriage")) {
                    mMarriage = item.id;
                    androidSetDataToJS(mWebView, "identityInfoMarriage", item.text);
                } else if (type.equals("hourse")) {
                    mHourse = item.id;
                    androidSetDataToJS(mWebView, "identityInfoHouse", item.text);
                } else if (type.equals("address")) {
                    mAddress = item.id;
                    androidSetDataToJS(mWebView, "identityInfoAddress", item.text);
                } else if (type.equals("graduate")) {
                    mGraduate = item.id;
                    androidSetDataToJS(mWebView, "identityInfoGraduate", item.text);
                }
            }
        }, listEdu, 0);
        mEduDialog.show();
    }

    /**
     * Lists years from the current one down to 1949, newest first. With current year Y, the array
     * has Y - 1948 entries, and entry i is Y - i.
     */
    private String[] getYears() {
        int yearNow = Integer.parseInt(AppUtil.getTimeByYear());
        String[] result = new String[yearNow - 1948];
        for (int i = 0; i < result.length; i++) {
            result[i] = (yearNow - i) + "";
        }
        return result;
    }
}
