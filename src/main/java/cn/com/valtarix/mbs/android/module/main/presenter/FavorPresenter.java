/*
 * Runs three separate queries for the favor screen: products for sceneType "select" go to
 * showSummary, adverts for group "bad" to showRecordItem, and messages with type_info "Y" to
 * showRecords. The first two pass null to the view on failure. The third only logs a failure and
 * skips the view when the task list is null.
 */
package cn.com.valtarix.mbs.android.module.main.presenter;

import java.util.List;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseFragment;
import cn.com.valtarix.mbs.android.contract.RecordContract;
import cn.com.valtarix.mbs.android.model.AdvertResponse;
import cn.com.valtarix.mbs.android.model.ProductListResponse;
import cn.com.valtarix.mbs.android.model.PushTaskResponse;

import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.model.PushMessage;

public class FavorPresenter extends RecordContract.RecordPresenter {

    BaseFragment fragment;

    public FavorPresenter(RecordContract.RecordView view) {
        super(view);
        // The view must also be a BaseFragment, or this cast throws.
        fragment = (BaseFragment) view;
    }

    public void querySelectScene() {
        RequestParams requestParams = new DefaultRequestParams(0);
        requestParams.put("sceneType", "select");

        ServiceRequests.queryProducts(requestParams, new ResponseCallback<ProductListResponse>() {
            @Override
            public void onSuccess(ProductListResponse response) {
                view.showSummary(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Null tells the view the summary request failed.
                view.showSummary((ProductListResponse) null);
            }
        });
    }

    public void queryGroup() {
        RequestParams requestParams = new DefaultRequestParams(0);
        requestParams.put("GROUP_NAME", "bad");
        ServiceRequests.queryAdverts(requestParams, new ResponseCallback<AdvertResponse>() {
            @Override
            public void onSuccess(AdvertResponse response) {
                view.showRecordItem(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.showRecordItem((AdvertResponse) null);
            }
        });
    }

    public void queryFavorTasks() {
        RequestParams requestParams = new DefaultRequestParams(0);
        requestParams.put("type_info", "Y");
        ServiceRequests.queryMessages(requestParams, new ResponseCallback<PushTaskResponse>() {
            @Override
            public void onSuccess(PushTaskResponse response) {
                List<PushMessage> taskInfos = response.getBody().getTaskInfo();
                // A null task list leaves the view uncalled, the same as a failure.
                if (taskInfos != null) {
                    view.showRecords(taskInfos);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.debug("FavorFgmtPresenter", code + msg);
            }
        });

    }
}
