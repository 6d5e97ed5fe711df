/*
 * Pairs an option view that shows a list of PushMessage items with an abstract presenter bound to
 * it. The presenter inherits the balance request from BasePresenter.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

import com.brinevik.mbank.app.android.model.PushMessage;

import java.util.List;

/**
 * App option contract.
 *
 */
public interface OptionContract {

    interface OptionView extends View2 {

        void showViews(List<PushMessage> items);
    }

    abstract class OptionPresenter extends BasePresenter<OptionView> {

        public OptionPresenter(OptionView view) {
            super(view);
        }
    }

}
