/*
 * Help-centre web screen whose methods open the common-question and loan-question screens or fetch
 * a service phone number. The phone request (code 1) stores the number in phone and shows a
 * card-list dialog. A broadcast receiver, registered in initView and unregistered in onDestroy,
 * acts on the option chosen there: index 0 opens the dialer and 1 opens an add-contact screen,
 * both using the stored phone.
 */
package cn.valtarix.cfuap.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.NewHelpJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NewHelpActivity extends BaseActivity{

    private BroadcastReceiver receiver;
    /**
     * Filled in by the code-1 reply; the receiver reads it when dialling or adding a contact, so
     * it is null until that reply arrives.
     */
    String phone;

    @Override
    public Object getJsObject()
    {
        return new NewHelpJS(this);
    }
    
    private UIHandler mUIHandler = new UIHandler() {

        @Override
        protected void handleUIMessage(Message msg) {
            // The dialog is closed before dispatch, so errors and replies alike dismiss it.
            closeLoadDialog();
            switch (msg.what)
            {
            case 0:// 错误
                requestFail(msg);
                break;
            case 1:
                try{
                    JSONObject js=new JSONObject(msg.obj.toString());

                    phone = js.optString("phone");
                    // The phone is stored before the dialog opens, so a later choice broadcast can
                    // use it.
                    showDialog_CardList("", "CardList_Type_Phone", 2);

                }catch(JSONException e){
                    e.printStackTrace();
                }

                break;
            default:
                break;
            }
        }
    };

    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public void initView() {
        registerReceiver();
    }

    @Override
    public void loadData() {

    }
    
    /**常见问题*/
    public void commonQuestion(){

        Intent questionFirstListActivity = new Intent(bContext, QuestionFirstListActivity.class);

        startActivity(questionFirstListActivity);

    }
    
    /**贷款问题*/
    public void loanQuestion(){

        Intent questionActivityIntent =  new Intent(bContext, NewCommonActivity.class);

        startActivity(questionActivityIntent);
    }
    
    /**联系问题*/
    public void contactQuestion(){

        // The phone request sends an empty applyNo, since no application is involved here.
        JSONObject param = JSONUtil.StringToJson(new String[]{"applyNo"},new String[]{""});

        // The reply arrives in mUIHandler under code 1.
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("system/getServicePhone"), param,new int[]{1});

    }

    private void registerReceiver() {
        // Kept in a field so onDestroy can unregister the same instance.
        receiver = new ChooseCardDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Action_EBJ_Select_Card");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration made in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    class ChooseCardDialogReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ("Action_EBJ_Select_Card".equals(intent.getAction()) ) {
                // A broadcast without "index" defaults to 0 and so opens the dialer.
                int index = intent.getIntExtra("index", 0);
                switch (index){
                    case 0://电话
                        // ACTION_DIAL only fills in the dialer with a "tel:" URI and does not
                        // place the call; NEW_TASK is set on the intent.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                        break;
                    case 1://添加至通讯录
                        addContact("示例机构客服", phone);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void addContact(String name, String number) {
        // ACTION_INSERT on the contacts content URI, with the "vnd.android.cursor.dir/person" type
        // and "name" and "phone" extras, opens a new-contact screen prefilled with these values.
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtra("name", name);//联系人的姓名name
        intent.putExtra("phone",number);//联系人的电话号码  number
        startActivity(intent);
    }



    @Override
    public  void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("helpcenter.html"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

}
