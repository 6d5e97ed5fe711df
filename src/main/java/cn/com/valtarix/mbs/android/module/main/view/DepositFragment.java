/*
 * Shows the deposit screen: a product list from the presenter and a web page in an embedded
 * WebView, both inside a pull-to-refresh scroll view. queryDepositScene runs from initData, on
 * every resume and on each pull refresh. Results come back through showData, which replaces the
 * list only when the result is non-empty, and onRefreshDone, which ends the refresh and closes the
 * loading dialog. The WebView gets JavaScript, HttpManager cookies and a bridge object registered
 * as "SysClientChartJs", and is torn down in onDestroyView. Tapping a product first checks whether
 * it requires login, then opens its page or starts a token request.
 */
package cn.com.valtarix.mbs.android.module.main.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import butterknife.BindView;

import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.contract.ListContract;
import cn.com.valtarix.mbs.android.model.ProductListResponse;
import cn.com.valtarix.mbs.android.module.main.presenter.DepositPresenter;
import cn.com.valtarix.mbs.util.DialogUtil;
import cn.com.valtarix.mbs.util.ResourceUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.adapter.FinanceAdapter;
import com.brinevik.mbank.app.android.model.FinanceProduct;
import com.brinevik.mbank.app.android.view.MyListView;
import com.brinevik.mbank.app.flow.TokenHelper;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.app.webcache.UrlInterceptor;
import com.brinevik.mbank.app.webview.WebViewManager;
import com.brinevik.mbank.app.android.web.NativeChartPlugin;
import com.brinevik.utils.DialogFactory;
import cn.com.valtarix.view.GifMovieView1;
import com.brinevik.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class DepositFragment extends BaseFragment<DepositPresenter> implements ListContract.ListView2 {

    @BindView(R.id.finance_listview)
    MyListView listview;
    @BindView(R.id.scrollview_pull_refresh)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.webview_fragment_finance)
    WebView webView;
    @BindView(R.id.localLoadProgress)
    GifMovieView1 localLoadProgress;

    /**
     * Created in initWebView and dropped in onDestroyView.
     */
    private WebViewManager jsBridge;
    private NativeChartPlugin jsInterface;
    /**
     * This is the same list object handed to productAdapter; showProducts refills it in place.
     */
    private List<FinanceProduct> products;
    private FinanceAdapter productAdapter;
    /**
     * Created in initViews, handed to TokenHelper for token requests and dismissed in
     * onRefreshDone.
     */
    private Dialog loadingDialog = null;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_finance;
    }

    @Override
    public void initViews() {
        super.initViews();
        loadingDialog = DialogFactory.createDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        rlTitleBar.setBackground(ResourceUtil.getDrawable(activity, R.drawable.finance_fragment_title_background));
        tvTitle.setText("存款");
        tvTitle.setTextColor(ResourceUtil.getColor(activity, R.color.text_color_white));
        ivServicePhone.setImageDrawable(ResourceUtil.getDrawable(activity, R.drawable.service_phone_fragment));
        // The web view and the list must exist before loadProductPage runs and before the refresh
        // listener can call into them.
        initWebView();
        initListView();
        loadProductPage();

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                presenter.queryDepositScene();
                loadProductPage();
            }
        });
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        jsInterface = new NativeChartPlugin(activity, webView);
        jsBridge = new WebViewManager(activity, webView, jsInterface);
        jsBridge.setResourceHandler(UrlInterceptor.getInstance());
        jsBridge.syncCookies(HttpManager.getCookies());
        // Registered under the same name that onDestroyView removes.
        jsBridge.addJsBridge(jsInterface, "SysClientChartJs");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides and pauses the local loading animation once the page reports full
                // progress.
                if (newProgress >= 100) {
                    localLoadProgress.setPaused(true);
                    localLoadProgress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private void initListView() {
        products = new ArrayList<>();
        productAdapter = new FinanceAdapter(activity, products);
        listview.setAdapter(productAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final FinanceProduct product = products.get(position);
                // A login_available value of "1" requires login: logged-out users go to login,
                // force-logged-out users see the config message, and everyone else continues. Any
                // other value opens the product directly.
                if ("1".equals(product.getLogin_available())) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        if (UserManager.getInstance().isForceLogout()) {
                            DialogUtil.showConfigMessage(activity);
                        } else {
                            onProductClicked(product);
                        }
                    } else {
                        gotoLogin();
                    }
                } else {
                    onProductClicked(product);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Created before the first queryDepositScene call made just below.
        presenter = new DepositPresenter(this);
        presenter.queryDepositScene();
        imageOptions.showImageOnLoading(R.drawable.login_photo);
        imageOptions.showImageForEmptyUri(R.drawable.login_photo);
        imageOptions.showImageOnFail(R.drawable.login_photo);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs the product query again on every resume through onDataLoaded.
        onDataLoaded();
        refreshAvatar();
        updateMsgBadge();
    }

    @Override
    public void onDestroyView() {
        // Stops loading, removes the bridge and destroys the WebView, then detaches it from its
        // parent. An exception at any step is logged so super.onDestroyView still runs.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.clearHistory();
                webView.clearCache(false);
                webView.removeJavascriptInterface("SysClientChartJs");
                webView.removeAllViews();
                webView.destroy();
            }
            if (jsInterface != null) {
                jsInterface = null;
            }
            if (jsBridge != null) {
                jsBridge = null;
            }
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            viewGroup.removeView(webView);
        } catch (Exception e) {
            Logger.error("DepositFragment", "onDestroyView: ", e);
        }
        super.onDestroyView();
    }


    @Override
    public void onDataLoaded() {
        presenter.queryDepositScene();
    }

    @Override
    public void showData(ProductListResponse response) {
        List<FinanceProduct> list = response.getBody().getAllResult_product();
        // A null or empty result keeps the products already shown.
        if (list != null && list.size() > 0) {
            showProducts(list);
        }
    }

    @Override
    public void onRefreshDone() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        scrollView.onRefreshComplete();
    }

    private void showProducts(List<FinanceProduct> list) {
        // Refills the shared list in place, then notifies the adapter to redraw.
        products.clear();
        products.addAll(list);
        productAdapter.notifyDataSetChanged();
    }

    private void onProductClicked(FinanceProduct product) {
        // Product id "999999" starts a token request with the loading dialog instead of opening a
        // page. Other products open their URL tagged "LC_PAGE" when it is non-empty; otherwise
        // nothing happens.
        if ("999999".equals(product.getProduct_id())) {
            TokenHelper.getInstance().setDialog(loadingDialog);
            TokenHelper.getInstance().requestToken(activity);
        } else if (!TextUtils.isEmpty(product.getProduct_url())) {
            openWebPageWithTag(product.getProduct_url(), "LC_PAGE");
        }
    }

    private void loadProductPage() {
        // Loads the page only when the network is available; otherwise the WebView keeps its
        // current content.
        boolean hasInternet = NetworkUtil.isNetworkAvailable(activity);
        if (hasInternet) {
            String url = UrlHelper.buildUrl("page/04/0418/0418.html");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // The avatar refreshes only for a logged-in user, while the message badge updates in
            // every case.
            if (UserManager.getInstance().isLoggedIn()) {
                refreshAvatar();
            }
            updateMsgBadge();
        }
    }
}
