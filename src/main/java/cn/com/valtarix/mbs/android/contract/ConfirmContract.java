/*
 * Pairs a confirm view, which shows a BodyHolderResponse or a pair of info strings, with an
 * abstract presenter that drives it through BasePresenter's view field.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;
import cn.com.valtarix.mbs.android.model.BodyHolderResponse;

public interface ConfirmContract {

    interface ConfirmView extends View2 {

        void showConfirm(BodyHolderResponse data);

        void showInfo(String array, String data);
    }

    abstract class ConfirmPresenter extends BasePresenter<ConfirmView> {

        public ConfirmPresenter(ConfirmView view) {
            super(view);
        }
    }

}
