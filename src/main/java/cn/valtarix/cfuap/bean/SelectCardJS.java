/*
 * Lets a card selection page confirm a local card through SelectCardActivity.clickNext and report
 * load completion; it also extends BaseProtocolJS with the same activity.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.activity.SelectCardActivity;
import cn.valtarix.cfuap.util.Log;

public class SelectCardJS extends BaseProtocolJS{

    private SelectCardActivity mContext;

    public SelectCardJS(SelectCardActivity context){
        super(context);
        this.mContext = context;

    }


    @JavascriptInterface
    public void bindLocalCardConfirm(String data){
        Log.e("---SelectCardJS--->", "reviewRePayDetailItem");
        // The confirmation string goes to clickNext as is.
        mContext.clickNext(data);
    }


    @JavascriptInterface
    public void onPageFinish(){
        mContext.onPageFinish();
    }
}
