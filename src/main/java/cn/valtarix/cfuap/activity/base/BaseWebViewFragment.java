/*
 * Sets up a WebView owned by a subclass (via getWebView and getJsObject) and pushes data into its
 * page once loading is done. setWebView turns on JavaScript and registers the "nativeJS" bridge.
 * It also sets caching and storage under app-private directories, holds back network images until
 * the first page finishes, denies geolocation and maps the back key to WebView history. The
 * WebViewClient it installs keeps isFinishPage current, and androidSetDataToJS polls that flag, so
 * setWebView must run first or the poll never ends. onDestroy detaches and destroys the WebView.
 */
package cn.valtarix.cfuap.activity.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.valtarix.cfuap.util.AppUtil;
import cn.valtarix.cfuap.util.Log;
import cn.valtarix.cfuap.util.NetWorkHelper;

public abstract class BaseWebViewFragment extends Fragment {

	/**
	 * False from fragment creation and again at each onPageStarted; true after onPageFinished. It
	 * is the only signal androidSetDataToJS waits on.
	 */
	boolean isFinishPage;	
	
	/**
	 * 网页初始化：调试、JS接口、缓存、WebViewClient、WebChromeClient 及返回键处理
	 */
	@SuppressLint({ "NewApi", "JavascriptInterface" })
	public void setWebView(final WebView webView) {
		// This switch is static and process-wide, so every WebView in the app becomes remotely
		// debuggable, not just this one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		
		settings.setAllowFileAccess(true);
		
		settings.setJavaScriptEnabled(true);
		// 4.2或理以上的版本加入JavaScript接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Below API 17 no bridge is registered, so page scripts that call nativeJS find
			// nothing.
			webView.addJavascriptInterface(getJsObject(), "nativeJS");
		}
		
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onPageFinished lifts the block, so text and layout
		// load first; local and cached images are not affected.
		webView.getSettings().setBlockNetworkImage(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		
		settings.setAppCacheEnabled(true);
		// getDir with mode 0 (MODE_PRIVATE) creates the folder if needed; getActivity() must be
		// non-null, so call setWebView only while attached.
		settings.setAppCachePath(getActivity().getDir("cache", 0).getPath());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);	
		// 1024 * 1024 * 8 = 8388608 bytes, i.e. 8 MB of app cache.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(getActivity().getDir("database", 0).getPath());
		settings.setDomStorageEnabled(true);	
		
		webView.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("-----android 7.0以下-----");

				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isFinishPage=false;
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, lifting the image block set during setup.
				webView.getSettings().setBlockNetworkImage(false);
				isFinishPage=true;
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {

				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}


		});

		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int newProgress) {

				
				super.onProgressChanged(webView, newProgress);

			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Passing false, false refuses location to this origin and does not remember the
				// answer, so the page is asked again next time.
				callback.invoke(origin, false, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("", message);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long currentQuota,
					long estimatedSize, long totalUsedQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Each time a database overflows, the quota is set to twice the estimate, e.g. an
				// estimated 3 MB gives a 6 MB quota.
				quotaUpdater.updateQuota(estimatedSize * 2);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		// 返回上一页
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN stops the matching ACTION_UP from going back a second
				// step; when there is no history, false lets the host handle back.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
		AppUtil.filte14(webView);
	}

	public void androidSetDataToJS(final WebView webView, final String methodName, final String json) {
		// The runnable runs on the view's thread. While the page is still loading it re-queues
		// itself every 50 ms with no retry limit, so the data reaches NetWorkHelper only after
		// onPageFinished.
		webView.post(new Runnable() {
			@Override
			public void run() {
				 if (isFinishPage) {
					 	NetWorkHelper.androidSetDataToJS(webView, methodName, json);
				} else {
					 webView.postDelayed(this, 50);
				}
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		WebView webView = getWebView();
		if (webView != null) {
			webView.freeMemory();
			// The view is removed from its parent before destroy(), because a destroyed WebView
			// should not stay in the view tree.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	public abstract WebView getWebView();
	public abstract Object getJsObject();
}
