/*
 * Provides the shared presenter base: it holds the view a presenter drives and can run the balance
 * query-or-hide request. queryHideBalance posts the request, then hands the decoded
 * AccountBalanceSummary to handleResult or the error code and message to handleError. Both hooks
 * are empty here, so subclasses override them to react.
 */
package cn.com.valtarix.mbs.android.base.presenter;

import cn.com.valtarix.mbs.android.base.Presenter;
import cn.com.valtarix.mbs.android.base.View2;

import com.brinevik.net.UrlHelper;
import com.brinevik.net.params.RequestParams;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.mbank.app.android.model.AccountBalanceSummary;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.StringUtils;

/**
 * Base presenter implementation.
 *
 */
public abstract class BasePresenter<T extends View2> implements Presenter {

    /**
     * Set once by the constructor; destroy leaves it in place.
     */
    protected T view;

    public BasePresenter(T view) {
        this.view = view;
    }

    @Override
    public void destroy() {

    }

    /**
     * Builds the parameters from the arguments plus the current user's ID and phone number.
     * balance_hide_flag is sent only when hideFlag is non-empty, so null or "" leaves that key out
     * of the request.
     */
    public void queryHideBalance(final String operType, final String hideType, String hideFlag) {
        RequestParams params = new RequestParams(0);
        params.put("balance_oper_type", operType);
        params.put("balance_hide_type", hideType);
        if (!StringUtils.isEmpty(hideFlag)) {
            params.put("balance_hide_flag", hideFlag);
        }
        params.put("id_no", UserManager.getInstance().getUserInfo().getIDNO());
        params.put("user_id", UserManager.getInstance().getUserInfo().getPHONENO());

        // the same key is used for the request and for decrypting the response
        String enctypt = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.buildUrl("rdfa/queryAndHideBalance.do"), params,
                new ObjectResponseHandler<AccountBalanceSummary>(AccountBalanceSummary.class, enctypt) {
            @Override
            public void onSuccess(AccountBalanceSummary response) {
                // Passes hideType, not operType, as the second argument, so overrides that test
                // their operType parameter are testing the hide type.
                handleResult(response, hideType);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                handleError(errCode, errMsg);
            }
        }, enctypt);

    }

    protected void handleResult(AccountBalanceSummary response, String operType) {

    }

    protected void handleError(String errCode, String errMsg) {

    }

}
