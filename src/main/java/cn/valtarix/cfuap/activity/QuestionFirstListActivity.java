/*
 * Shows the FAQ categories. It loads faq_there.html, and once the page finishes it posts an empty
 * body to faq/queryFaqTypeList. The handler pushes the reply to the page's "setfaq" function.
 * Callbacks from the page open QuestionListActivity for a category or QuestionDetailActivity for a
 * single question.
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

public class QuestionFirstListActivity extends BaseActivity implements QuestionListCallBack{

    private String faqTitle;
    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
        faqTitle=getIntent().getStringExtra( "faqTitle");
    }

    @Override
    public void loadData() {

    }

    private UIHandler mUIHandler=new UIHandler() {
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
                        // An empty reply is skipped. The text is parsed before being passed on, so
                        // a body that is not JSON is only logged and never reaches the page.
                        if (!StringUtil.isEmpty(msg.obj.toString())) {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            androidSetDataToJS(mWebView, "setfaq", obj.toString());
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
        // Each call builds a new bridge from this activity, which also serves as the
        // QuestionListCallBack, and the WebView.
        return new QuestionListJS(this,this,mWebView);
    }

    @Override
    public void loadWebView() {
        mWebView.loadUrl(URL.getComWeb("faq_there.html"));
    }
    
    @Override
    public void onPageFinish() {
        // The request waits for the page to finish, so the "setfaq" data is pushed into a loaded
        // page.
        showLoadDialog();
        // Empty key and value arrays give an empty request body.
        JSONObject obj = JSONUtil.StringToJson(new String[] {}, new String[] {});
        NetWorkHelper.post(getUIHandler(), URL.getComMethod("faq/queryFaqTypeList"), obj, new int[] {1});
   }

    @Override
    public void alert(String msg) {
        showMsg(msg);
    }

   /**
    * Here the question text itself becomes the detail screen's title.
    */
   @Override
    public void FAQItem(String faqNo, String faqQuestion) {
       Intent intent=new Intent(bContext, QuestionDetailActivity.class);
       intent.putExtra( "faqNo",faqNo);
       intent.putExtra( "faqQuestion", faqQuestion);
       intent.putExtra( "faqTitle", faqQuestion);
       startActivity(intent);
        
    }

    /**
     * Page calls to commonQuestion and debitInstruction do nothing on this screen.
     */
    @Override
    public void commonQuestion() {
        
        
    }

    @Override
    public void debitInstruction() {
      
        
    }


    /**
     * The faqTitle parameter shadows the field. The "faqcodetype" and "faqTitle" keys must match
     * what QuestionListActivity.initView reads.
     */
    @Override
    public void faqCode(String faqCodeType, String faqTitle) {
        Intent intent=new Intent(bContext, QuestionListActivity.class);
        intent.putExtra( "faqcodetype", faqCodeType);
        intent.putExtra( "faqTitle", faqTitle);
        startActivity(intent);
        
    }
  

}
