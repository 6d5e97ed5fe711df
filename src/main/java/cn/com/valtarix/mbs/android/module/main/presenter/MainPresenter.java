/*
 * Backs the main activity. It fetches the server's gesture and fingerprint login state for the
 * stored account and caches it in the "FingerLogin" and "GetureLogin" preferences, which the login
 * screens read and clear. It also reads the read-message count from the local message database
 * into the user view. Finally it fetches push tasks, prunes stored messages against them, and
 * shows them.
 */
package cn.com.valtarix.mbs.android.module.main.presenter;

import java.util.List;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseFragmentActivity;
import cn.com.valtarix.mbs.android.contract.OptionContract;
import cn.com.valtarix.mbs.android.model.PushTaskResponse;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.slidebar.view.UserView;

import com.brinevik.net.UrlHelper;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.net.params.DefaultRequestParams;
import com.brinevik.net.params.RequestParams;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.database.MessageDbProvider;
import com.brinevik.mbank.app.android.model.DeviceSecurityStatus;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

public class MainPresenter extends OptionContract.OptionPresenter {
    private final BaseFragmentActivity activity;

    public MainPresenter(OptionContract.OptionView view) {
        super(view);
        // The view must be a BaseFragmentActivity; it supplies the context and the alert dialog.
        activity = (BaseFragmentActivity) view;
    }

    public void queryFingerState() {
        RequestParams params = new DefaultRequestParams(0);
        params.put("Login_Id", PrefsUtils.getStringOrDefault("ACCOUNT_NO", ""));
        // A new key is made per call and given to both the response handler and postWithParams, so
        // both sides of this one request share it.
        final String key = CryptoUtil.generateKey();
        HttpManager.postWithParams(UrlHelper.buildUrl("login/queryGuesterAndFingerState.do"), params, new ObjectResponseHandler<DeviceSecurityStatus>(DeviceSecurityStatus.class, key) {
            @Override
            public void onSuccess(DeviceSecurityStatus response) {

                // Flags are stored only when resCode is "000000" and DEVICE_ID equals this
                // device's unique id; otherwise onFailure("", "") clears both. For example,
                // FINGER_STATUS "1" with GETURE_STATUS "0" gives FingerLogin true and GetureLogin
                // false.
                if (response != null && "000000".equals(response.getResCode())) {
                    String deviceId = DeviceInfoUtil.getUniqueId(activity);
                    if (response.getDEVICE_ID() != null && deviceId != null && deviceId.equals(response.getDEVICE_ID())) {
                        PrefsUtils.putBoolean("FingerLogin", "1".equals(response.getFINGER_STATUS()));
                        PrefsUtils.putBoolean("GetureLogin", "1".equals(response.getGETURE_STATUS()));
                    } else {
                        onFailure("", "");
                    }
                } else {
                    onFailure("", "");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                PrefsUtils.putBoolean("FingerLogin", false);
                PrefsUtils.putBoolean("GetureLogin", false);
            }
        }, key);
    }

    public void refreshUserView() {
        String account_no = PrefsUtils.getString("ACCOUNT_NO");
        try {
            // Any exception from the lookup is logged and swallowed. The count reaches the view
            // only when the activity is a MainActivity whose user view is not null.
            int count = MessageDbProvider.getInstance(activity).getReadMessageNumber(account_no);
            if (activity instanceof MainActivity) {
                UserView userView = ((MainActivity) activity).getUserView();
                if (userView != null) {
                    userView.setReadCount(count);
                }
            }
        } catch (Exception e) {
            Logger.debug("MainPresenter", "query-e=" + e.getMessage());
        }
    }

    public void queryTaskInfo() {
        RequestParams params = new DefaultRequestParams(0);
        ServiceRequests.queryMessages(params, new ResponseCallback<PushTaskResponse>() {
            @Override
            public void onSuccess(PushTaskResponse response) {
                List<PushMessage> taskInfos = response.getBody().getTaskInfo();
                if (taskInfos != null) {
                    String account = PrefsUtils.getString("ACCOUNT_NO");
                    // The fetched list is passed to deleteExpiredMessages for the stored account
                    // before the view gets it.
                    MessageDbProvider.getInstance(activity).deleteExpiredMessages(account, taskInfos);
                    view.showViews(taskInfos);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failure shows an alert with the code and message, then passes null to
                // showViews.
                activity.showAlertDialog(code, msg);
                view.showViews(null);
            }
        });
    }

}
