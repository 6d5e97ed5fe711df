/*
 * Pairs a history view that shows a list of PushMessage records with an abstract presenter bound
 * to it. The presenter inherits the balance request from BasePresenter.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.List;

/**
 * App history contract.
 *
 */
public interface HistoryContract {

    interface HistoryView extends View2 {

        void showHistory(List<PushMessage> records);
    }

    abstract class HistoryPresenter extends BasePresenter<HistoryView> {

        public HistoryPresenter(HistoryView view) {
            super(view);
        }
    }

}
