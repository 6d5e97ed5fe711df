/*
 * Lists the questions of one FAQ category. initView reads the category code and title from extras,
 * and loadWebView loads faqList.html under that title. When the page finishes, onPageFinish posts
 * the code to faq/queryFaqInfoList. The handler passes the reply to the page's "FAQList" function,
 * and a chosen question opens QuestionDetailActivity.
 */
package cn.valtarix.cfuap.activity;

import android.content.Intent;
import android.os.Message;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.bean.QuestionListJS;
import cn.valtarix.cfuap.inter.QuestionListCallBack;
import cn.valtarix.cfuap.util.JSONUtil;
import cn.valtarix.cfuap.util.NetWorkHelper;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity implements QuestionListCallBack{
 
  
    private String faqcodetype;

    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        // Both keys are written by QuestionFirstListActivity.faqCode.
        faqcodetype=getIntent().getStringExtra( "faqcodetype");
        faqTitle=getIntent().getStringExtra( "faqTitle");
    }

    @Override
    public void loadData() {

    }

    private UIHandler mUIHandler = new UIHandler() {

        @Override
        protected void handleUIMessage(Message msg) {
            // Closed first so the dialog is dismissed for every result code.
            closeLoadDialog();
            switch (msg.what) {
                case 0:
                    requestFail(msg);
                    break;
                case 1:
                    try {
                        // An empty reply is skipped, and a body that is not JSON is only logged.
                        if (!StringUtil.isEmpty(msg.obj.toString())) {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            androidSetDataToJS(mWebView, "FAQList", obj.toString());
                        }
                    } catch (JSONException e) {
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
    public Object getJsObject() {
        return new QuestionListJS(this,this,mWebView);
    }
    /**
     * Category title from initView, used for the top bar and also as the detail screen's title.
     */
    private String faqTitle;
    @Override
    public void loadWebView() {
        setShowWebTitle(false);
        setTopTitle(faqTitle);
        mWebView.loadUrl(URL.getComWeb("faqList.html"));
    }

    @Override
    public void onPageFinish() {
        showLoadDialog();
        // Example: faqcodetype "A" gives the body {"faqType":"A"}.
        JSONObject obj = JSONUtil.StringToJson(new String[] {"faqType"}, new String[] {faqcodetype});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("faq/queryFaqInfoList"),obj, new int[] {1});
    }
    @Override
    public void alert(String msg) {
        showMsg(msg);
    }
    
    /**
     * Unlike the category screen, this passes the category title rather than the question as
     * faqTitle.
     */
    @Override
    public void FAQItem(String faqNo, String faqQuestion) {
        Intent intent=new Intent(bContext, QuestionDetailActivity.class);
        intent.putExtra( "faqNo",faqNo);
        intent.putExtra( "faqQuestion", faqQuestion);
        intent.putExtra( "faqTitle", faqTitle);
        startActivity(intent);
    }

    /**
     * Page calls to commonQuestion, debitInstruction and faqCode do nothing on this screen.
     */
    @Override
    public void commonQuestion() {

    }

    @Override
    public void debitInstruction() {
       
    }

    @Override
    public void faqCode(String faqCodeType, String faqTitle) {
        
        
    }

   
   

}
