/*
 * Maps each menu tap on a personal info page to NewPersionInfoActivity.onClickListener with its
 * own code from 1 to 7, and relays the load-finished signal. It extends BaseProtocolJS, so the
 * page also reaches whatever bridge methods that base class exposes, and the same activity is
 * given to both the base and this class.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewPersionInfoActivity;
import cn.valtarix.cfuap.util.Log;

public class NewPersionInfoJS extends BaseProtocolJS{

    private NewPersionInfoActivity mContext;

    public NewPersionInfoJS(NewPersionInfoActivity context){
        super(context);
        this.mContext = context;
    }

    /**
     * 员工贷款
     */
    @JavascriptInterface
    public void staffloanClick(){
    	Log.e("---StaffloanClick---");
    	// The number is the only thing telling the activity which item was tapped, so a changed
    	// value here must match its handler.
    	mContext.onClickListener(1);
    }

    /**
     * 借记卡还款
     */
    @JavascriptInterface
    public void debitRepayClick(){
    	mContext.onClickListener(2);
    }

    /**
     * 密码设置
     */
    @JavascriptInterface
    public void pwdSetterClick(){
    	mContext.onClickListener(3);
    }

    /**
     * 银行卡管理
     */
    @JavascriptInterface
    public void bankCardManagerClick(){
    	mContext.onClickListener(4);
    }

    /**
     * 帮助中心
     */
    @JavascriptInterface
    public void helpCentreClick(){
    	mContext.onClickListener(5);
    }

    /**
     * 个人服务协议
     */
    @JavascriptInterface
    public void sevreProtocolTemplateClick(){
    	mContext.onClickListener(6);
    }

    /**
     * 线上消费分期合同
     */
    @JavascriptInterface
    public void loanContractClick(){
    	mContext.onClickListener(7);
    }
    
    @JavascriptInterface
    public void onPageFinish(){
        mContext.onPageFinish();
    }

}
