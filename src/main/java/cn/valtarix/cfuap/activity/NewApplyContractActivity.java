/*
 * Hosts a web page where two contacts, one family and one other, are shown and submitted for the
 * application number passed in the "applyNo" extra. onPageFinish posts a query whose reply reaches
 * mHandler as what 1. There each contact's relation code is turned into a label by getRelation,
 * which also stores the raw code in mFamilyRelation or mOtherRelation, before the JSON goes to the
 * page. The family and other pick methods open a SingleChoiceDialog whose confirmation overwrites
 * those same fields. clickContactsSubmit reads the fields and posts the list, and the reply comes
 * back as what 2.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewContractJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;
import cn.valtarix.cfuap.widget.dialog.SingleChoiceDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewApplyContractActivity extends BaseActivity {

    /**
     * Read from the launching intent in initView, so it is null if the extra is absent; it is sent
     * unchanged as "applyNo" on submit.
     */
    private String mApplyNO = null;

    // 联系人
    UIHandler mHandler = new UIHandler() {
        // Every reply first closes the loading dialog that onPageFinish or clickContactsSubmit
        // opened before posting; what 0 is passed to requestFail, and 1 and 2 match the codes
        // given to NetWorkHelper.post.
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
            case 0:
                requestFail(msg);
                break;
            case 1:// 查询联系人
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // optJSONArray returns null when "contactList" is missing or not an array, and
                    // then nothing is sent to the page.
                    JSONArray listJson = jsonObject.optJSONArray("contactList");
                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject singleJson = listJson.getJSONObject(i);
                            String contactRelation = singleJson.optString("contactRelation");
                            String contactType = singleJson.optString("contactType");
                            // The code is replaced in place by its label: contactType "1" with
                            // contactRelation "1112" becomes mValuse[1]. getRelation also stores
                            // the raw code, so a submit without a new pick still sends the loaded
                            // relation.
                            contactRelation = getRelation(contactType, contactRelation);
                            singleJson.put("contactRelation", contactRelation);
                        }
                        androidSetDataToJS(mWebView, "getContactsInfoAll", jsonObject.toString());// 获取所有联系人
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:// 提交联系人
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String rspCode = jsonObject.optString("rspCode");
                    String resultMesg = jsonObject.optString("resultMesg");
                    // Only when rspCode equals "0000" does dismissing the message go back through
                    // goToNewApplyActivity; any other code shows resultMesg and stays on the page.
                    if (rspCode.equals("0000")) {
                        showMsg(resultMesg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

    /**
     * Parallel arrays: index i of a key array pairs with index i of its value array, so each pair
     * must keep the same length and order, since getRelation and showDialog both index the values
     * by the key's position.
     */
    String[] mKeys = { "1111", "1112", "1113", "1114" };
    String[] mValuse = { "父母", "配偶", "兄弟姐妹", "子女" };
    String[] mOtherKeys = { "1132", "1133", "9900" };
    String[] mOtherValuse = { "朋友", "同事", "其他关系" };

    /**
     * Hold relation codes, not labels, set either by loading or by a dialog pick. While one is
     * empty, its contact is left out of the submitted list.
     */
    private String mFamilyRelation;
    private String mOtherRelation;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mApplyNO = intent.getStringExtra("applyNo");

        // The title back button and onBackPressed both call goToNewApplyActivity(true).
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNewApplyActivity(true);
            }
        });
    }

    @Override
    public Object getJsObject() {
        return new NewContractJS(this);
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("ContactInformationtext.html"));
    }

    @Override
    public void onBackPressed() {
        goToNewApplyActivity(true);
    }

    public void onPageFinish() {
        // 获取联系人列表
        showLoadDialog();
        JSONObject jsonObject = JSONUtil.StringToJson(new String[] {}, new String[] {});
        // The request body is built from empty key and value arrays, and the reply arrives in
        // mHandler as what 1.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/queryPersonalContact"), jsonObject, new int[] { 1 });
    }

    @Override
    public void loadData() {
    }

    public void clickContactsOther() {
        showDialog("other", mOtherKeys, mOtherValuse);
    }

    public void clickContactsFamily() {
        showDialog("family", mKeys, mValuse);
    }

    /**
     * Names and phones come from the page's JSON, with optString giving "" for a missing key, but
     * relation codes come from the fields. A contact is added only if its relation is set, even
     * when its name or phone is blank.
     */
    public void clickContactsSubmit(String jsonStr) {
        try {
            Log.e("---提交联系人---", "" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            String familyName = jsonObject.optString("familyName");
            String familyPhone = jsonObject.optString("familyPhone");
            String otherName = jsonObject.optString("otherName");
            String otherPhone = jsonObject.optString("otherPhone");

            JSONArray jsonArray = new JSONArray();
            if (!TextUtils.isEmpty(mFamilyRelation)) {
                JSONObject object1 = new JSONObject();
                // The "1" and "2" contactType values are the same ones getRelation checks when the
                // list is loaded.
                object1.put("contactType", "1");
                object1.put("contactRelation", mFamilyRelation);
                object1.put("contactName", familyName);
                object1.put("contactPhone", familyPhone);
                jsonArray.put(object1);
            }
            if (!TextUtils.isEmpty(mOtherRelation)) {
                JSONObject object2 = new JSONObject();
                object2.put("contactType", "2");
                object2.put("contactRelation", mOtherRelation);
                object2.put("contactName", otherName);
                object2.put("contactPhone", otherPhone);
                jsonArray.put(object2);
            }

            showLoadDialog();
            jsonObject = JSONUtil.StringToJson(new String[] { "applyNo", "contactList" }, new Object[] { mApplyNO, jsonArray });
            NetWorkHelper.post(getUIHandler(), URL.getComMethod("credit/submitPersonalContact"), jsonObject, new int[] { 2 });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when either argument is empty. For type "2" with "1133", it stores "1133" in
     * mOtherRelation and returns mOtherValuse[1]. A code not in the table is returned unchanged.
     * For a type other than "1" or "2", no field is set and the lookup arrays stay empty, so the
     * value comes back as given.
     */
    public String getRelation(String type, String value) {
        String[] mKeys_arr = new String[] {};
        String[] mValuse_arr = new String[] {};
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (type.equals("1")) {
            mKeys_arr = mKeys;
            mValuse_arr = mValuse;
            mFamilyRelation = value;
        } else if (type.equals("2")) {
            mKeys_arr = mOtherKeys;
            mValuse_arr = mOtherValuse;
            mOtherRelation = value;
        }

        for (int i = 0; i < mKeys_arr.length; i++) {
            String key = mKeys_arr[i];
            if (key.equals(value)) {
                value = mValuse_arr[i];
                break;
            }
        }

        return value;
    }

    public SingleChoiceDialog mDialog;
    /**
     * One list is reused by every dialog, cleared and refilled on each call so that it holds only
     * the current type's items.
     */
    public ArrayList<SingleChoiceDialog.DataItem> listEdu;

    public void showDialog(final String type, String[] keys, String[] values) {
        if (mDialog != null) {
            mDialog = null;
        }
        if (listEdu == null) {
            listEdu = new ArrayList<SingleChoiceDialog.DataItem>();
        } else {
            listEdu.clear();
        }

        for (int i = 0; i < keys.length; i++) {
            SingleChoiceDialog.DataItem dataItem = new SingleChoiceDialog.DataItem();
            dataItem.id = keys[i];
            dataItem.text = values[i];
            listEdu.add(dataItem);
        }

        // The captured type picks which field gets the item's id code and which page function
        // receives its text label.
        mDialog = new SingleChoiceDialog(this, new SingleChoiceDialog.ConfirmListener() {
            @Override
            public void onConfirm(SingleChoiceDialog.DataItem item) {
                if (type.equals("family")) {
                    mFamilyRelation = item.id;
                    androidSetDataToJS(mWebView, "contactsFamily", item.text);
                } else if (type.equals("other")) {
                    mOtherRelation = item.id;
                    androidSetDataToJS(mWebView, "contactsOther", item.text);
                }
            }
        }, listEdu, 0);
        mDialog.show();
    }
}
