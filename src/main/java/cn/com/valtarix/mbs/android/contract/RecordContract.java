/*
 * Pairs a record view that shows advert, product summary, balance and message data with a
 * presenter. The presenter stores a queried balance summary as the user profile and forwards every
 * balance result to the view.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.AppView;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;
import cn.com.valtarix.mbs.android.model.AdvertResponse;
import cn.com.valtarix.mbs.android.model.ProductListResponse;

import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.flow.UserManager;

import java.util.List;

/**
 * App contract.
 *
 */
public interface RecordContract {

    interface RecordView extends AppView {
        void showRecordItem(AdvertResponse response);

        void showSummary(ProductListResponse response);

        void showResult(AccountBalanceSummary response, String operType);

        void showRecords(List<PushMessage> data);

    }

    abstract class RecordPresenter extends BasePresenter<RecordView> {

        public RecordPresenter(RecordView view) {
            super(view);
        }

        @Override
        protected void handleResult(AccountBalanceSummary response, String operType) {
            // Saving happens only for a non-null response with type "query". showResult then
            // always receives the response, possibly null, together with the type. Failures are
            // ignored by the empty handleError.
            if (response != null && "query".equals(operType)) {
                UserManager.getInstance().setProfile(response);
            }
            view.showResult(response, operType);
        }

        @Override
        protected void handleError(String errCode, String errMsg) {

        }

    }

}
