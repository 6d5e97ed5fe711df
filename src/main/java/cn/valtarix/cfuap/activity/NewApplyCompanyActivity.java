/*
 * Shows a web page where an applicant enters employer details, loads any saved details from the
 * server and submits the edited form. onPageFinish posts a query, and mHandler turns the stored
 * codes into labels before passing the record to the page. Coded fields are picked in
 * single-choice dialogs built from the parallel key and label arrays, and the area through a
 * separate address screen whose result arrives in onNewIntent. The chosen codes live in the mData
 * fields and mCompleteCode, which sendData combines with the page's free-text fields and posts.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewCompanyJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewApplyCompanyActivity extends BaseActivity {

    private String mApplyNo;

    public SingleChoiceDialog mEduDialog;
    public ArrayList<SingleChoiceDialog.DataItem> listEdu;

    /**
     * Each mKeys array pairs with its mValuse array by index: key i is the code exchanged with the
     * server and label i is the text shown. Both must keep the same length and order, or
     * showDialog and replaceValue read the wrong label or run past the end.
     */
    String[] mKeysDuty = {"100",
            "110", "111", "112", "120", "121", "122", "123", "124",
            "125", "126", "127", "128", "130", "131", "132", "140",
            "141", "142", "143", "150", "160", "161",
            "200", "210", "220", "230", "240",
            "999",
    };
    String[] mValuseDuty = {"企事业单位、人民团体",
            "负责人", "董事长", "总经理", "高级管理人员", "董事", "监事会成员",
            "财务总监", "人力资源总监", "市场总监", "技术总监", "运营总监",
            "合伙人", "中层管理人员", "部门总经理", "部门经理",
            "一般管理人员", "助理", "主管", "顾问", "一般员工",
            "其他",
            "一般股东", "党政机关、军队", "厅局级及以上", "处级", "科级", "一般干部",
            "其他团体职务",
    };
    String[] mKeysProfession = {"101",
            "102", "103", "104", "105", "106", "107", "108", "109",
            "110", "111", "112",
            "199"
    };
    String[] mValuseProfession = {"一般工商业",
            "电脑/咨询/网络", "广告/行销/娱乐", "医疗/法律", "财经/保险/不动产", "学生", "科教/文体",
            "非营利事业/政府", "农、林、牧、渔、水利业生产人员", "国家机关、党群组织、企业、事业单位负责人",
            "军人", "生产、运输设备操作人员及有关人员",
            "其他"
    };
    String[] mKeysTitle = {"101",
            "102", "103", "104", "105",
            "199"
    };
    String[] mValuseTitle = {"初级",
            "中级", "高级", "正高级", "副高级",
            "其他"
    };
    String[] mKeysScale = {"20",
            "30", "40", "41",
            "99",
    };
    String[] mValuseScale = {"大型企业",
            "中型企业", "小型企业", "微型企业",
            "其他",
    };
    /**
     * ID	名称
     A	农、林、牧、渔业
     B	采矿业
     C	制造业
     D	电力、热力、燃气及水生产和供应业
     E	建筑业
     F	批发和零售业
     G	交通运输、仓储和邮政业
     H	住宿和餐饮业
     I	信息传输、软件和信息技术服务业
     J	金融业
     K	房地产业
     L	租赁和商务服务业
     M	科学研究和技术服务业
     N	水利、环境和公共设施管理业
     O	居民服务、修理和其他服务业
     P	教育
     Q	卫生和社会工作
     R	文化、体育和娱乐业
     S	公共管理、社会保障和社会组织
     T	国际组织
     X	未知
     */
    String[] mKeysIndustry = {"A",
            "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "X"
    };
    String[] mValuseIndustry = {"农、林、牧、渔业",
            "采矿业", "制造业", "电力、热力、燃气及水生产和供应业", "建筑业",
            "批发和零售业", "交通运输、仓储和邮政业", "住宿和餐饮业", "信息传输、软件和信息技术服务业",
            "金融业", "房地产业", "租赁和商务服务业", "科学研究和技术服务业",
            "水利、环境和公共设施管理业", "居民服务、修理和其他服务业", "教育",
            "卫生和社会工作", "文化、体育和娱乐业", "公共管理、社会保障和社会组织",
            "国际组织", "未知"
    };

    /**
     * Codes for each coded field; these, not the page's labels, are what sendData submits. They
     * are set by replaceValue from the server reply or by a dialog pick, and are null until one of
     * those happens.
     */
    private String mDataDuty, mDataProfession, mDataTitle, mDataScale, mDataIndustry;
    /**
     * The mDefault fields hold the province, city and area codes from the server reply and seed
     * the address picker. mCompleteCode and mCompleteAddress hold the area code and display text
     * used for submission, and a picker result in onNewIntent overwrites them.
     */
    private String mDefaultProvince, mDefaultCity, mDefaultArea, mCompleteCode, mCompleteAddress;

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public Object getJsObject() {
        return new NewCompanyJS(this);
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // Dismisses the loading dialog opened before every post, whatever the reply.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        // Reply to the query posted by onPageFinish.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        mDefaultProvince = obj.optString("adrOneCode");
                        mDefaultCity = obj.optString("adrTwoCode");
                        mDefaultArea = obj.optString("adrThreeCode");
                        // The area-level code alone stands for the address when submitting.
                        mCompleteCode = mDefaultArea;
                        // With no area code the address stays unset and the page gets an empty
                        // areaCode.
                        if (!TextUtils.isEmpty(mDefaultArea)) {
                            mCompleteAddress = obj.optString("adrOneName") + " " +
                                    obj.optString("adrTwoName") + " " +
                                    obj.optString("adrThreeName");
                            // The page receives the joined names under areaCode, so names "P",
                            // "C", "D" become "P C D", while the code itself stays in
                            // mCompleteCode.
                            obj.put("areaCode", mCompleteAddress);
                        } else {
                            obj.put("areaCode", "");
                        }
                        // Plain fields are only guaranteed to exist, empty if missing; coded
                        // fields are also translated from code to label, and the code is kept for
                        // resubmission.
                        replaceValue(obj, "companyName", false);
                        replaceValue(obj, "companyAddress", false);
                        replaceValue(obj, "monthlyIncome", false);
                        replaceValue(obj, "companyPhone", false);
                        replaceValue(obj, "companyScale", true);
                        replaceValue(obj, "industry", true);
                        replaceValue(obj, "duties", true);
                        replaceValue(obj, "occupation", true);
                        replaceValue(obj, "positionalTitles", true);
                        androidSetDataToJS(mWebView, "getCompanyInfoAll", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // Reply to the submit posted by sendData; rspCode "0000" means success.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        String rspCode = object.optString("rspCode");
                        String resultMesg = object.optString("resultMesg");
                        if (rspCode.equals("0000")) {
                            showMsg(resultMesg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The screen moves on only when the user clicks through the
                                    // success message.
                                    goToNewApplyActivity(true);
                                }
                            });
                        } else {
                            showMsg(resultMesg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void initView() {
        mApplyNo = getIntent().getStringExtra("applyNo");
        // The toolbar back button and the system back key take the same path.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewApplyActivity(true);
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onBackPressed() {
        goToNewApplyActivity(true);
    }

    public void onPageFinish() {
        showLoadDialog();
        // Empty body: the query sends no parameters.
        JSONObject object = JSONUtil.StringToJson(new String[]{}, new Object[]{});
        NetWorkHelper.post(getUIHandler(),
                URL.getComMethod("credit/queryPersonalCompany"),
                object, new int[]{1});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean bool = intent.getBooleanExtra("addressStatus", false);
        if (bool) {
            // Logs the previous values, before the picker result replaces them.
            Log.e("---地址回掉---", mCompleteCode + "," + mCompleteAddress);
            mCompleteCode = intent.getStringExtra("addressCode");
            mCompleteAddress = intent.getStringExtra("addressName");
            // The mDefault fields are not updated here, so reopening the picker starts from the
            // server's stored area, not from this pick.
            androidSetDataToJS(mWebView, "companyAddress", mCompleteAddress);
        }
    }

    /**
     * description comes from the page; any value other than the six listed does nothing.
     */
    public void onClickListener(String description) {
        Log.e("--点击--", description + "");
        if (description.equals("address")) {
            Intent intent = new Intent(this, NewAddressProvincesActivity.class);
            intent.putExtra("defultProvince", mDefaultProvince);
            intent.putExtra("defultCity", mDefaultCity);
            intent.putExtra("defultArea", mDefaultArea);
            // Tells the picker which screen opened it; onNewIntent accepts a result only when it
            // carries addressStatus true.
            intent.putExtra("type", "NewApplyCompanyActivity");
            startActivity(intent);
        } else if (description.equals("scale")) {
            showDialog(mKeysScale, mValuseScale, description);
        } else if (description.equals("industry")) {
            showDialog(mKeysIndustry, mValuseIndustry, description);
        } else if (description.equals("duty")) {
            showDialog(mKeysDuty, mValuseDuty, description);
        } else if (description.equals("profession")) {
            showDialog(mKeysProfession, mValuseProfession, description);
        } else if (description.equals("title")) {
            showDialog(mKeysTitle, mValuseTitle, description);
        }
    }

    public void sendData(String json) {
        try {
            Log.e("---公司信息---", json);
            JSONObject object = new JSONObject(json);
            // optString gives "" for any field the page leaves out.
            String comName = object.optString("name");
            String comAddress = object.optString("addressDetail");
            String comMonthIn = object.optString("salary");
            String comPhone = object.optString("tel");

            showLoadDialog();
            // Free-text values come from the page, while the area and coded fields come from the
            // codes held in this activity, so a label shown on the page is never what gets
            // submitted.
            JSONObject postJson = JSONUtil.StringToJson(new String[]{"applyNo", "companyName", "areaCode", "companyAddress",
                    "companyScale", "industry", "duties", "occupation", "positionalTitles", "monthlyIncome", "companyPhone"},
                    new Object[]{mApplyNo, comName, mCompleteCode, comAddress,
                            mDataScale, mDataIndustry, mDataDuty, mDataProfession, mDataTitle, comMonthIn, comPhone});
            // The 2 routes the reply to the submit case in mHandler.
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitPersonalCompany"),
                    postJson, new int[]{2});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("carreinfo.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    /**
     * Makes sure key exists in json and, for coded fields, swaps the code for its label while
     * saving the code in the matching mData field. For example, companyScale "30" sets mDataScale
     * to "30" and writes the label at index 1 of mValuseScale, while an unknown code such as "50"
     * is still saved but shown as "". An empty value or isReplace false leaves the entry
     * unchanged, and a missing key becomes "".
     */
    public void replaceValue(JSONObject json, String key, boolean isReplace) {
        try {
            if (json.has(key)) {
                String oldValue = json.optString(key);
                String newValue = "";
                if (!TextUtils.isEmpty(oldValue) && isReplace) {
                    if (key.equals("companyScale")) {
                        mDataScale = oldValue;
                        for (int i = 0; i < mKeysScale.length; i++) {
                            if (mKeysScale[i].equals(oldValue)) {
                                newValue = mValuseScale[i];
                                break;
                            }

                        }
                    } else if (key.equals("industry")) {
                        mDataIndustry = oldValue;
                        for (int i = 0; i < mKeysIndustry.length; i++) {
                            if (mKeysIndustry[i].equals(oldValue)) {
                                newValue = mValuseIndustry[i];
                                break;
                            }

                        }
                    } else if (key.equals("duties")) {
                        mDataDuty = oldValue;
                        for (int i = 0; i < mKeysDuty.length; i++) {
                            if (mKeysDuty[i].equals(oldValue)) {
                                newValue = mValuseDuty[i];
                                break;
                            }

                        }
                    } else if (key.equals("occupation")) {
                        mDataProfession = oldValue;
                        for (int i = 0; i < mKeysProfession.length; i++) {
                            if (mKeysProfession[i].equals(oldValue)) {
                                newValue = mValuseProfession[i];
                                break;
                            }

                        }
                    } else if (key.equals("positionalTitles")) {
                        mDataTitle = oldValue;
                        for (int i = 0; i < mKeysTitle.length; i++) {
                            if (mKeysTitle[i].equals(oldValue)) {
                                newValue = mValuseTitle[i];
                                break;
                            }

                        }
                    }
                    // With isReplace true, a key outside the five handled above leaves newValue
                    // "", so its entry is blanked.
                    json.put(key, newValue);
                }
            } else {
                json.put(key, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single-choice list from the parallel arrays. On confirm, it stores the picked code
     * in the mData field for key and sends the label to the page function named for that field.
     * key uses the short names from onClickListener, such as "scale", not the JSON names.
     */
    public void showDialog(final String[] keys, final String[] valuse, final String key) {
        if (mEduDialog != null) {
            mEduDialog = null;
        }
        // listEdu is shared across dialogs, so it is cleared before refilling.
        if (listEdu == null) {
            listEdu = new ArrayList<SingleChoiceDialog.DataItem>();
        } else {
            listEdu.clear();
        }
        for (int i = 0; i < keys.length; i++) {
            SingleChoiceDialog.DataItem dataItem = new SingleChoiceDialog.DataItem();
            dataItem.text = valuse[i];
            dataItem.id = keys[i];
            listEdu.add(dataItem);
        }
        // A new dialog is built each time, so its listener captures the current key.
        mEduDialog = new SingleChoiceDialog(this, new
                SingleChoiceDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(SingleChoiceDialog.DataItem dataItem) {
                        if (key.equals("scale")) {
                            mDataScale = dataItem.id;
                            androidSetDataToJS(mWebView, "companyScale", dataItem.text);
                        } else if (key.equals("industry")) {
                            mDataIndustry = dataItem.id;
                            androidSetDataToJS(mWebView, "companyIndustry", dataItem.text);
                        } else if (key.equals("duty")) {
                            mDataDuty = dataItem.id;
                            androidSetDataToJS(mWebView, "companyDuty", dataItem.text);
                        } else if (key.equals("profession")) {
                            mDataProfession = dataItem.id;
                            androidSetDataToJS(mWebView, "companyProfession", dataItem.text);
                        } else if (key.equals("title")) {
                            mDataTitle = dataItem.id;
                            androidSetDataToJS(mWebView, "companyTitle", dataItem.text);
                        }
                    }
                }, listEdu, 0);

        mEduDialog.show();
    }

}
