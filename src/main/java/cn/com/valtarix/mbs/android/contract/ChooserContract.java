/*
 * Pairs a chooser view with an abstract presenter bound to it through BasePresenter. The view
 * shows a choice or its text for a given index and can launch an activity for a result.
 */
package cn.com.valtarix.mbs.android.contract;

import android.content.Intent;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

import com.brinevik.mbank.app.android.model.MessageResult;

/**
 * Simple chooser contract.
 *
 */
public interface ChooserContract {

    interface ChooserView extends View2 {

        void showChoice(String index, MessageResult data);

        void showChoiceText(String index, String text);

        void startActivityForResult(Intent intent, int requestCode);
    }

    abstract class ChooserPresenter extends BasePresenter<ChooserView> {

        public ChooserPresenter(ChooserView view) {
            super(view);
        }
    }

}
