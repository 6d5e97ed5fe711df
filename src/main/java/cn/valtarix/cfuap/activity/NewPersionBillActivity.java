/*
 * Shows one contract's details. initView takes the loan number from the launching intent. When the
 * page reports it has finished loading, onPageFinish posts that number to the contract-details
 * method, and mHandler forwards the JSON reply unchanged to the page's setCreditApplyDetailInfo
 * function.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;
import android.text.TextUtils;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewPersionBillJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

public class NewPersionBillActivity extends BaseActivity {

    /**
     * Set from the loanNumber extra in initView; null or empty when the extra is absent.
     */
    private String mCode;

    @Override
    public Object getJsObject() {
        return new NewPersionBillJS(this);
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
                    androidSetDataToJS(mWebView, "setCreditApplyDetailInfo", msg.obj.toString());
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
        mCode = getIntent().getStringExtra("loanNumber");
    }

    public void onPageFinish() {
        // With no loan number there is nothing to query, so no dialog is shown and no request is
        // sent, and the page gets no detail data.
        if (TextUtils.isEmpty(mCode)) return;
        showLoadDialog();
        JSONObject jsonObject = JSONUtil.StringToJson(new String[]{"loanNumber"}, new Object[]{mCode});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("borrow/queryContractDetails"), jsonObject, new int[]{1});
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("personalAllowanceBorrowing.html"));
    }
}
