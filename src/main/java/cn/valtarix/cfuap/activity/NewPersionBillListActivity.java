/*
 * Lists contracts on a web page. Once the page finishes loading, onPageFinish posts an empty
 * request to the contract-list method. mHandler then closes the loading dialog and passes the JSON
 * reply text straight to the page's setCreditApplyInfo.
 */
package cn.valtarix.cfuap.activity;

import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewPersionBillListJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

public class NewPersionBillListActivity extends BaseActivity {

    @Override
    public Object getJsObject() {
        return new NewPersionBillListJS(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    UIHandler mHandler = new UIHandler() {
        @Override
        protected void handleUIMessage(Message msg) {
            // The dialog is closed before the switch, so it goes away on failure as well as on
            // success.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    // msg.obj is only converted with toString, not parsed, so the page receives
                    // the reply text as it is.
                    androidSetDataToJS(mWebView, "setCreditApplyInfo", msg.obj.toString());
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

    public void onPageFinish() {
        showLoadDialog();
        // Both arrays are empty, so the request carries no fields.
        JSONObject jsonObject = JSONUtil.StringToJson(new String[]{}, new Object[]{});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("borrow/queryContractList"), jsonObject, new int[]{1});
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("creditapply.html"));
    }

}
