/*
 * Pairs a list view with a presenter. The view shows a ProductListResponse and reports load and
 * refresh completion. The presenter's balance handling stores a queried summary as the user
 * profile, then tells the view that loading is done.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.AppView;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;
import cn.com.valtarix.mbs.android.model.ProductListResponse;

import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.flow.UserManager;

/**
 * App list contract.
 *
 */
public interface ListContract {

    interface ListView2 extends AppView {

        void showData(ProductListResponse data);

        void onDataLoaded();

        void onRefreshDone();
    }

    abstract class ListPresenter extends BasePresenter<ListView2> {

        public ListPresenter(ListView2 view) {
            super(view);
        }

        @Override
        protected void handleResult(AccountBalanceSummary response, String operType) {
            // The profile is stored only for a non-null response whose type is "query".
            // onDataLoaded runs after every success, including a null response.
            if (response != null && "query".equals(operType)) {
                UserManager.getInstance().setProfile(response);
            }
            view.onDataLoaded();
        }

        /**
         * Failures are dropped, so the view gets no onDataLoaded after a failed request.
         */
        @Override
        protected void handleError(String errCode, String errMsg) {

        }

    }
}
