/*
 * Lets the password page ask NewPwdOperationActivity to load data in one of two modes: "0" for the
 * update button and "1" for the reset button.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.NewPwdOperationActivity;
import cn.valtarix.cfuap.util.Log;

public class NewPwdOperationJS {

    private NewPwdOperationActivity mContext;

    public NewPwdOperationJS(NewPwdOperationActivity context){
        this.mContext = context;
    }

    @JavascriptInterface
    public void onPageFinish(){
        // Only logged here; the activity is not notified of page completion.
        Log.i("JS", "onPageFinish");
    }

    /**
     * 更新密码
     */
    @JavascriptInterface
    public void updatePwdClick(){
        mContext.loadData("0");
    }

    /**
     * 重置密码
     */
    @JavascriptInterface
    public void resetPwdClick(){
    	mContext.loadData("1");
    }
}
