/*
 * Hosts the bank card management page, loads the card list once the page finishes, and fetches it
 * again whenever a bind reports success. That report can come as a new intent or as an
 * "Action_EBJ_Bind_Card_Status" broadcast, and both carry the "bindCardStatus" extra. The receiver
 * is registered in initView and unregistered in onDestroy.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewCardManagerJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONObject;

public class NewCardManagerActivity extends BaseActivity {

    // 卡管理
    UIHandler mHandler = new UIHandler() {
        // Closes the loading dialog opened by getCardList; for what 1 the raw reply string goes to
        // the page without being parsed.
        protected void handleUIMessage(Message msg) {
            closeLoadDialog();
            switch (msg.what) {
            case 0:
                requestFail(msg);
                break;
            case 1:// 查询卡列表
                androidSetDataToJS(mWebView, "setBankCardList", msg.obj.toString());// 刷新银行卡列表
                break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        registerReceiver();
    }

    @Override
    public Object getJsObject() {
        return new NewCardManagerJS(this);
    }

    @Override
    public UIHandler getUIHandler() {
        return mHandler;
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("Bankcardmanagement.html"));
    }

    public void onPageFinish() {
        getCardList();
    }

    @Override
    public void loadData() {
    }

    /**
     * 获取卡列表
     */
    public void getCardList() {
        showLoadDialog();
        // The body is {"type":"1"}, and the reply arrives in mHandler as what 1.
        JSONObject jsonObject = JSONUtil.StringToJson(new String[] { "type" }, new Object[] { "1" });
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("account/queryUserCardList"), jsonObject, new int[] { 1 });
    }

    /**
     * 新增银行卡
     */
    public void addNewBankCard() {
        Intent intent = new Intent(this, ChangeCardActivity.class);
        // An empty applyNo is passed because this screen manages cards outside any application.
        intent.putExtra("applyNo", "");
        startActivity(intent);
    }

    /**
     * 新增借款人银行卡
     */
    public void addOneBankCardAccount() {
        // 开户
        goToSelectCardActivity("Card_Type_Home", "");
    }

    /**
     * 点击卡管理返回重新刷新数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to false, so only an intent that carries true triggers a
        // refresh.
        boolean bindCardStatus = intent.getBooleanExtra("bindCardStatus", false);
        if (bindCardStatus) {
            getCardList();
        }
    }

    private void registerReceiver() {
        cardDialogReceiver = new BankNewCardDialogReceiver();
        IntentFilter filter = new IntentFilter();
        // The action must match the string checked in onReceive, or broadcasts are either never
        // delivered or ignored.
        filter.addAction("Action_EBJ_Bind_Card_Status");
        registerReceiver(cardDialogReceiver, filter);
    }

    /**
     * Set in registerReceiver from initView; onDestroy unregisters this same instance, so it
     * relies on initView having registered it.
     */
    private BroadcastReceiver cardDialogReceiver;

    @Override
    public void onDestroy() {
        unregisterReceiver(cardDialogReceiver);
        super.onDestroy();
    }

    class BankNewCardDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_EBJ_Bind_Card_Status".equals(intent.getAction())) {
                boolean bindCardStatus = intent.getBooleanExtra("bindCardStatus", false);
                if (bindCardStatus) {
                    getCardList();
                }
            }
        }
    }
}
