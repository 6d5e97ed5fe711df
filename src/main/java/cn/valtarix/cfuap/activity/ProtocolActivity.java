/*
 * Shows the protocols of one protocol type in the WebView. loadData reads the type and title from
 * the JSON "data" extra and posts them to protocol/queryProtocolList. The handler then picks a
 * page by list size. With one entry, that protocol's detail page is loaded directly under its own
 * name. With several, protocolList.html is loaded, and once it finishes onPageFinish hands it the
 * whole response kept in jsonObject. doProtocolItem opens a chosen protocol in
 * ProtocolInfoActivity.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.ProtocolJS;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends BaseActivity {

    private UIHandler mUIHandler = new UIHandler() {

        @Override
        protected void handleUIMessage(Message msg) {

            // Closed before the switch so the dialog goes away on failure, on success and on any
            // other code.
            closeLoadDialog();
            switch (msg.what) {

                // Code 1 is the code passed to NetWorkHelper.post in queryProtocolList; 0 goes to
                // the shared failure handling.
                case 0:
                    requestFail(msg);
                    break;
                case 1:

                    try {

                        // The whole response is kept for onPageFinish, and the text of its
                        // protList field is parsed again as a JSON array.
                        jsonObject = new JSONObject(msg.obj.toString());
                        String protList =jsonObject .getString("protList");
                        protJSonArray=new JSONArray(protList);
                        // Example: a single entry with protNo "P01" loads
                        // URL.getComMethod("protocol/queryProtocolDetail/P01"), titled with that
                        // entry's protocolName.
                        if(protJSonArray.length()==1){
                            String protNo=protJSonArray.getJSONObject(0).getString("protNo");
                            String protocolName=protJSonArray.getJSONObject(0).getString("protocolName");
                            setShowWebTitle(false);
                            setTopTitle(protocolName);
                            mWebView.loadUrl(URL.getComMethod(Base+protNo));

                        }else if(protJSonArray.length()>1){
                            // Several entries load the list page with the intent's title; the list
                            // itself reaches the page later, in onPageFinish. An empty list
                            // matches neither branch and loads nothing.
                            protNos=new String[protJSonArray.length()];
                            for (int i = 0; i < protJSonArray.length(); i++) {
                                protNos[i]=protJSonArray.getJSONObject(i).getString("protNo");
                            }
                            setShowWebTitle(false);
                            setTopTitle(mTitle);
                            mWebView.loadUrl(URL.getComWeb("protocolList.html"));

                        }

                    } catch (JSONException e) {
                        // A malformed response is only logged, and the WebView keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


    /**
     * Path prefix shared by the direct load above and by doProtocolItem, so both build the same
     * detail path.
     */
    final String Base="protocol/queryProtocolDetail/";
    /**
     * Comes from the "title" field of the "data" extra and is shown only when the list has more
     * than one entry.
     */
    private String mTitle;
    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {

        setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void loadData() {


        try {
            // The extra must be JSON text; when it is empty no request is sent. optString turns a
            // missing protType into "", which is still posted.
            String param = getIntent().getStringExtra("data");
            if (!StringUtil.isEmpty(param)) {
                JSONObject object = new JSONObject(param);
                String protocType = object.optString("protType");
                mTitle = object.optString("title");           
                queryProtocolList(protocType);
                
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes only the relative path, for example "protocol/queryProtocolDetail/P01".
     * ProtocolInfoActivity makes it absolute through URL.getComMethod.
     */
    public void doProtocolItem( String protNo, final String protocolName){
        android.content.Intent intent= new android.content.Intent(ProtocolActivity.this, ProtocolInfoActivity.class);
        intent.putExtra("url", Base+protNo);
        intent.putExtra("protocolName",protocolName);
        startActivity(intent);
    }
    /**
     * Set by the handler and read by onPageFinish, which forwards the full object rather than just
     * the list.
     */
    JSONObject jsonObject; //协议列表响应
    JSONArray protJSonArray;
    String[] protNos; //协议编号
    /**
     * Left empty because the page to load is chosen only after the list request returns.
     */
    @Override
    public void loadWebView() {

    }



    /** 协议列表页加载完成后传入协议列表*/
    public void onPageFinish() {
        // Only the multi-entry case loaded protocolList.html, so only then is there a list page to
        // feed.
        if(protJSonArray.length()>1){
            androidSetDataToJS(mWebView, "protocolList",jsonObject.toString());
        }

    }
    /** 查询对应的协议列表*/
    private void queryProtocolList(String protType) {
        showLoadDialog();
        // Request body example: {"protType":"A"} for protType "A".
        JSONObject protObj = JSONUtil.StringToJson(new String[]{"protType"}, new String[]{protType});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("protocol/queryProtocolList"), protObj, new int[]{1});

    }
    @Override
    public UIHandler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public Object getJsObject() {
        // Each call returns a new bridge object bound to this activity.
        return new ProtocolJS(this);
    }

}
