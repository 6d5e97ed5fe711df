/*
 * Pairs a query view that shows account and transaction responses with a presenter. The
 * presenter's balance handling stores a queried summary as the user profile, then signals that the
 * query is complete.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.AppView;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;
import cn.com.valtarix.mbs.android.model.CustomerInquiryResponse;
import cn.com.valtarix.mbs.android.model.PhoneListResponse;

import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.flow.UserManager;

/**
 * App query contract.
 *
 */
public interface QueryContract {

    interface QueryView extends AppView {

        void showAccount(PhoneListResponse response);

        void showTransaction(CustomerInquiryResponse response);

        void onQueryComplete();
    }

    abstract class QueryPresenter extends BasePresenter<QueryView> {

        public QueryPresenter(QueryView view) {
            super(view);
        }

        @Override
        protected void handleResult(AccountBalanceSummary response, String operType) {
            // The profile is saved only for a non-null response with type "query". onQueryComplete
            // follows every success, but handleError below ignores failures, so a failed request
            // never reaches it.
            if (response != null && "query".equals(operType)) {
                UserManager.getInstance().setProfile(response);
            }
            view.onQueryComplete();
        }

        @Override
        protected void handleError(String errCode, String errMsg) {

        }

    }

}
