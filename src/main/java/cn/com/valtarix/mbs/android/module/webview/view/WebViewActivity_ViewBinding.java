/*
 * Binds WebViewActivity's top bar and WebView fields to views found by id under the given root;
 * unbind sets them back to null.
 */
package cn.com.valtarix.mbs.android.module.webview.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtarix.mbs.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Throws when a view is missing or has another type, so both ids must exist in the layout.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.layout_top_bar, "field 'topBar'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // target is set to null right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.webView = null;
  }
}
