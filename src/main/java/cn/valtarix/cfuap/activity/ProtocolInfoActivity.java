/*
 * Shows one protocol page in the WebView. Its relative path and title come from the "url" and
 * "protocolName" extras that ProtocolActivity.doProtocolItem sets. JavaScript and the nativeJS
 * bridge are switched off for this page.
 */
package cn.valtarix.cfuap.activity;

import android.view.View;

import cn.valtarix.cfuap.R;
import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.UIHandler;
import cn.valtarix.cfuap.util.URL;

public class ProtocolInfoActivity extends BaseActivity {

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
	    // Scripts and the nativeJS interface are disabled here, which fits getJsObject and
	    // getUIHandler returning null.
	    mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.removeJavascriptInterface("nativeJS");
	}

	@Override
	public void loadWebView() {
		// A relative path such as "protocol/queryProtocolDetail/P01"; URL.getComMethod below turns
		// it into the full address.
		String url=getIntent().getStringExtra("url");
		String name=getIntent().getStringExtra("protocolName");
		Log.e("--内容-->", "地址"+url+",名字："+name);
		setShowWebTitle(false);
        setTopTitle(name);
		mWebView.loadUrl(URL.getComMethod(url));
		Log.e("--内容-->", "地址"+URL.getComMethod(url));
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
