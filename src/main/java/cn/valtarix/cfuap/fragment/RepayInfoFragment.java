/*
 * Shows repayment details by loading the rePayDetail.html page into a WebView that the base class
 * sets up through setWebView. onPageFinish parses the repayment JSON received as an argument and
 * passes it to the page through androidSetDataToJS under the name "rePayDetail". getJsObject
 * supplies a RepayInfoFragmentJS instance that holds this fragment.
 */
package cn.valtarix.cfuap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseWebViewFragment;
import cn.valtarix.cfuap.bean.RepayInfoFragmentJS;
import cn.valtarix.cfuap.util.StringUtil;
import cn.valtarix.cfuap.util.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：还款详细
 */
public class RepayInfoFragment extends BaseWebViewFragment {
    private WebView mWebView;
    /**
     * The raw JSON string from the "data" argument. It stays null when there are no arguments.
     */
    private String mRepayData;

    public static RepayInfoFragment newInstance(String repayData) {
        RepayInfoFragment fragment = new RepayInfoFragment();
        Bundle args = new Bundle();
        args.putString("data", repayData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRepayData = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.staff_fragment_repay_info, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.fragment_repay_info_webview);
        // The WebView is configured through setWebView before its page is loaded.
        setWebView(mWebView);
        mWebView.loadUrl(URL.getComWeb("rePayDetail.html"));
    }


    /**
     * Sends nothing when the data is empty. A missing "repayInfoList" makes getJSONArray throw, so
     * nothing is sent then either. For example, {"repayPeriod":"","repayInfoList":[a,b,c]} is sent
     * with repayPeriod set to 3.
     */
    public void onPageFinish() {
        try {
            if (!StringUtil.isEmpty(mRepayData)) {
                JSONObject object = new JSONObject(mRepayData);
                JSONArray jsonArray = object.getJSONArray("repayInfoList");

                if (StringUtil.isEmpty(object.optString("repayPeriod")) //如果还款期数为空
                        && jsonArray != null && jsonArray.length() != 0) {
                    // The list length is used as the period count only when repayPeriod is empty
                    // and the list has items. A repayPeriod the data already contains is left as
                    // is.
                    object.put("repayPeriod", jsonArray.length()); //则从还款列表中补齐
                }

                androidSetDataToJS(mWebView, "rePayDetail", object.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getJsObject() {
        // A new RepayInfoFragmentJS holding this fragment is created on each call.
        return new RepayInfoFragmentJS(this);
    }

    @Override
    public WebView getWebView() {
        return this.mWebView;
    }
}
