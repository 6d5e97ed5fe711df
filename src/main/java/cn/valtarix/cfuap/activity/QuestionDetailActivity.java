/*
 * Shows one FAQ answer. loadWebView reads the faqNo and faqTitle extras, uses the title for the
 * top bar and loads the answer page. There is no script bridge or network handler.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

public class QuestionDetailActivity extends BaseActivity{

    private String faqTitle;
    @Override
    public int getLayoutId() {
        return R.layout.staff_activity_webview;
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
       
    }

    @Override
    public void loadWebView() {
        String faqNo=getIntent().getStringExtra("faqNo");
        getIntent().getStringExtra("faqQuestion");
        faqTitle=getIntent().getStringExtra( "faqTitle");
        setShowWebTitle(false);
        setTopTitle(faqTitle);
        // Example: faqNo "12" loads URL.getComMethod("faq/queryFAQAnswerDetail/12").
        mWebView.loadUrl(URL.getComMethod("faq/queryFAQAnswerDetail/"+faqNo));
    }

    @Override
    public Object getJsObject() {
        return null;
    }

    @Override
    public UIHandler getUIHandler() {
        return null;
    }

}
