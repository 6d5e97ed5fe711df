/*
 * Requests the product list for sceneType "deposit" and hands it to the list view. onRefreshDone
 * is called on both success and failure, so the view's refresh state ends either way.
 */
package cn.com.valtarix.mbs.android.module.main.presenter;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.contract.ListContract;
import cn.com.valtarix.mbs.android.model.ProductListResponse;

import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;

public class DepositPresenter extends ListContract.ListPresenter {
    private BaseFragment fragment;

    public DepositPresenter(ListContract.ListView2 view) {
        super(view);
        // The view must also be a BaseFragment, which is used to show messages.
        fragment = (BaseFragment) view;
    }

    public void queryDepositScene() {
        RequestParams requestParams = new DefaultRequestParams(0);
        requestParams.put("sceneType", "deposit");

        ServiceRequests.queryProducts(requestParams, new ResponseCallback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse response) {
                view.onRefreshDone();
                view.showData(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.onRefreshDone();
                // Only "-900" shows its message; other failure codes end silently after the
                // refresh is closed.
                if (code != null && String.valueOf(-900).equals(code)) {
                    fragment.showMessage(msg);
                }
            }
        });
    }
}
