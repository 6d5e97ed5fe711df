/*
 * Binds DepositFragment's web view, finance list, pull-to-refresh scroll view and loading
 * animation from the given source view, after the base binding has set its own fields, and clears
 * them again on unbind.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import cn.com.valtarix.mbs.android.base.BaseFragment_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valtarix.mbs.R;
import com.brinevik.mbank.app.android.view.MyListView;
import cn.com.valtarix.view.GifMovieView1;

public class DepositFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DepositFragment target;

  public DepositFragment_ViewBinding(DepositFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the ID is missing from source or the found view has a different type,
    // so all four views must exist in the layout.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview_fragment_finance, "field 'webView'", WebView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.finance_listview, "field 'listview'", MyListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_pull_refresh, "field 'scrollView'", PullToRefreshScrollView.class);
    target.localLoadProgress = Utils.findRequiredViewAsType(source, R.id.localLoadProgress, "field 'localLoadProgress'", GifMovieView1.class);
  }

  @Override
  public void unbind() {
    DepositFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice; the base
    // unbind runs last, after this class's fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.listview = null;
    target.scrollView = null;
    target.localLoadProgress = null;

    super.unbind();
  }
}
