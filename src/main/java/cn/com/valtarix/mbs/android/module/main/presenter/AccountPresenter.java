/*
 * Sends three requests for the account fragment: the card list, accounts looked up by the user's
 * ID number, and a web session used to open an H5 page. Each callback reports back to the
 * fragment. Failure code "-900" shows the server message and "005" or "006" opens the logout
 * dialog, though each method treats the remaining codes differently.
 */
package cn.com.valtarix.mbs.android.module.main.presenter;

import android.content.Intent;
import android.os.Bundle;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.contract.QueryContract;
import cn.com.valtarix.mbs.android.model.CustomerInquiryResponse;
import cn.com.valtarix.mbs.android.model.PhoneListResponse;
import cn.com.valtarix.mbs.android.model.TokenRequest;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;
import com.brinevik.net.UrlHelper;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.StringUtils;

public class AccountPresenter extends QueryContract.QueryPresenter {

    private final AccountFragment accountFragment;

    public AccountPresenter(QueryContract.QueryView view) {
        super(view);
        // The view must be an AccountFragment, or the cast throws. This reference supplies the
        // activity, messages and strings, and starts activities.
        accountFragment = (AccountFragment) view;
    }

    /**
     * 查询卡信息
     */
    public void queryCardInfo() {
        DefaultRequestParams requestParams = new DefaultRequestParams(0);
        ServiceRequests.queryAccountRdfa(requestParams, new ResponseCallback<PhoneListResponse>() {
            @Override
            public void onSuccess(PhoneListResponse response) {
                view.showAccount(response);
            }

            @Override
            public void onFailure(String code, String msg) {
                Logger.debug("AccountFgmtPresenter", "queryCardInfo-errorCode=" + code + "errorMsg=" + msg);
                // Failure hands null to showAccount, so the view must accept a null response.
                view.showAccount((PhoneListResponse) null);
            }
        });
    }

    /**
     * 按证件号查询账户
     */
    public void queryAccountByIdNum() {
        DefaultRequestParams requestParams = new DefaultRequestParams(0);
        // The ID number comes from the current user info held by UserManager and is sent as
        // "IdNum".
        String idNum = UserManager.getInstance().getUserInfo().getIDNO();
        requestParams.put("IdNum", idNum);
        ServiceRequests.queryCardRdfa(requestParams, new ResponseCallback<CustomerInquiryResponse>() {
            @Override
            public void onSuccess(CustomerInquiryResponse response) {
                view.showTransaction(response);

            }

            @Override
            public void onFailure(String code, String msg) {
                // A "-900" message is shown only when non-empty, and "005" or "006" open the
                // logout dialog. Any other code, or a null code, is ignored with no feedback.
                if (code != null && String.valueOf(-900).equals(code)) {
                    if (!StringUtils.isEmpty(msg)) {
                        accountFragment.showMessage(msg);
                    }
                } else if (code != null && ("006".equals(code) || "005".equals(code))) {
                    UserManager.getInstance().showLogoutDialog(accountFragment.getActivity(), msg);
                }
            }
        });
    }

    /**
     * 跳转h5页面
     *
     * @param url url
     */
    public void openWebView(final String url) {
        DefaultRequestParams requestParams = new DefaultRequestParams(0);
        ServiceRequests.getDmbSession(requestParams, new ResponseCallback<TokenRequest>() {
            @Override
            public void onSuccess(TokenRequest response) {
                // A page opens only with a non-empty session id. The built URL and the id are
                // passed to WebViewActivity as the "URL" and "sessionId" extras.
                if (!StringUtils.isEmpty(response.getBody().getSid())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", UrlHelper.buildUrl(url));
                    bundle.putString("sessionId", response.getBody().getSid());
                    Intent intent = new Intent(accountFragment.getActivity(),
                            WebViewActivity.class);
                    intent.putExtras(bundle);
                    accountFragment.startActivity(intent);
                } else {
                    accountFragment.showMessage(accountFragment.getString(R.string.hint_network_problem_fail));
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Unlike queryAccountByIdNum, any other code here shows the network-problem
                // message, and a "-900" message is shown even when empty.
                if (code != null && String.valueOf(-900).equals(code)) {
                    accountFragment.showMessage(msg);
                } else if (code != null && ("006".equals(code) || "005".equals(code))) {
                    UserManager.getInstance().showLogoutDialog(accountFragment.getActivity(), msg);
                } else {
                    accountFragment.showMessage(accountFragment.getString(R.string.hint_network_problem_fail));
                }
            }
        });
    }
}
