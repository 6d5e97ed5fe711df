/*
 * Runs the personal-center web page and routes its actions to other screens. After the page loads,
 * onPageFinish posts an empty query to the user-info method, and mHandler passes the reply to
 * setPersonalInfo. The page then calls onClickListener with an index that picks the next screen.
 * Both the title-bar back button and the system back key lead to the home screen.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewPersionInfoJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class NewPersionInfoActivity extends BaseActivity {


    @Override
    public Object getJsObject() {
        return new NewPersionInfoJS(this);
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
                case 1:
                    androidSetDataToJS(mWebView, "setPersonalInfo", msg.obj.toString());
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
    }

    @Override
    public void initView() {
        // Replaces the title-bar back action with a jump to the home screen.
        setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHomeActivity(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The usual back handling runs first, and then the home screen is opened.
        super.onBackPressed();
        goToHomeActivity(true);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("PersonaCenterHomepage.html"));
    }

    public void onPageFinish() {
        showLoadDialog();
        // Both arrays are empty, so the user-info request carries no fields.
        JSONObject jsonObject = JSONUtil.StringToJson(new String[]{}, new Object[]{});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/queryUserInfo"), jsonObject, new int[]{1});
    }

    /**
     * 1-首页,2-借还款记录,3-密码管理,4-银行卡管理 ,5-帮助与反馈,7-我的账单
     */
    public void onClickListener(int index) {
        Log.e("--onClickListener--", index + "");
        // Index 6 and any value not listed do nothing; for example 7 opens the bill list and 4
        // opens card management with an empty applyNo extra.
        switch (index) {
            case 1:
                goToHomeActivity(true);
                break;
            case 2:
                startActivity(new Intent(this, RecordListActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, NewPwdOperationActivity.class));
                break;
            case 4:
                Intent intent = new Intent(this, NewCardManagerActivity.class);
                intent.putExtra("applyNo", "");
                startActivity(intent);
                break;
            case 5:
                // This case builds its intent from bContext, while the other cases use this.
                startActivity(new Intent(bContext, NewHelpActivity.class));
                break;
            case 7:
                goToPersionBillListActivity();
                break;
        }
    }
}
