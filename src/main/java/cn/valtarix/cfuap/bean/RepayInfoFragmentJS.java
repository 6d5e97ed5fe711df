/*
 * Relays load completion from a repayment info page to a RepayInfoFragment rather than an
 * activity; it is the only bridge here bound to a fragment.
 */
package cn.valtarix.cfuap.bean;

import android.webkit.JavascriptInterface;

import cn.valtarix.cfuap.fragment.RepayInfoFragment;
import cn.valtarix.cfuap.util.Log;

public class RepayInfoFragmentJS {

    private RepayInfoFragment mFragment;

    public RepayInfoFragmentJS(RepayInfoFragment fragment){
        this.mFragment = fragment;

    }


    @JavascriptInterface
    public void onPageFinish(){
        Log.e("----JS---", "onPageFinish");
        mFragment.onPageFinish();
    }
}
