/*
 * Pairs a view with no methods beyond View2 with an abstract presenter bound to it through
 * BasePresenter.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

/**
 * Contract without view methods.
 *
 */
public interface EmptyContract {

    interface EmptyView extends View2 {

    }

    abstract class EmptyPresenter extends BasePresenter<EmptyView> {

        public EmptyPresenter(EmptyView view) {
            super(view);
        }
    }

}
