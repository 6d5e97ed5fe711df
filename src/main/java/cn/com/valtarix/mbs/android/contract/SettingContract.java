/*
 * Pairs a setting view with no methods beyond View2 with an abstract presenter bound to it through
 * BasePresenter.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

/**
 * App setting contract.
 *
 */
public interface SettingContract {

    interface SettingView extends View2 {

    }

    abstract class SettingPresenter extends BasePresenter<SettingView> {

        public SettingPresenter(SettingView view) {
            super(view);
        }

    }
}
