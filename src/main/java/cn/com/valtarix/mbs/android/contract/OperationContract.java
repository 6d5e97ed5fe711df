/*
 * Pairs an operation view with an abstract presenter bound to it through BasePresenter. The view
 * shows indexed messages, errors and warnings, shows and hides progress, and takes back, select,
 * toggle and retry callbacks. The presenter adds nothing of its own, so it has only the inherited
 * balance request and the empty result and error hooks.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

/**
 * Operation contract.
 *
 */
public interface OperationContract {

    interface OperationView extends View2 {

        void showMessage(String index, String text);

        /**
         * Show error.
         */
        void showError(String index, String text);

        /**
         * Show warning prompt.
         */
        void showWarning(String index, String text);

        /**
         * Show loading progress.
         */
        void showProgress2();

        /**
         *  Hide loading progress.
         */
        void hideProgress();

        /**
         * Invoked on back.
         */
        void onBack();

        /**
         * On select.
         */
        void onSelect(int index);

        /**
         * On toggle.
         */
        void onToggle(int index, boolean checked);

        /**
         * On retry.
         */
        void onRetry();
    }

    abstract class OperationPresenter extends BasePresenter<OperationView> {

        public OperationPresenter(OperationView view) {
            super(view);
        }
    }

}
