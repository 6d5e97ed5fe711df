/*
 * Pairs a detail view with an abstract presenter bound to it through BasePresenter. The view shows
 * a QueryResult, a message or a titled dialog, and has a finish callback.
 */
package cn.com.valtarix.mbs.android.contract;

import cn.com.valtarix.mbs.android.base.View2;
import cn.com.valtarix.mbs.android.base.presenter.BasePresenter;

import com.brinevik.mbank.app.android.model.QueryResult;

/**
 * App detail contract.
 *
 */
public interface DetailContract {

    interface DetailView extends View2 {

        void showDetail(QueryResult result);

        void showMessage(String msg);

        void showDialog(String title, String msg);

        void onFinish();
    }

    abstract class DetailPresenter extends BasePresenter<DetailView> {

        public DetailPresenter(DetailView view) {
            super(view);
        }
    }

}
