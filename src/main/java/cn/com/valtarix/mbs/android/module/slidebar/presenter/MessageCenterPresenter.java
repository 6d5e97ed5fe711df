/*
 * Loads pushed messages from the server, passes them to the view and records opened messages in a
 * local database keyed by the account number. A successful query first hands the server list to
 * the database for pruning and then calls view.showHistory. Failures are turned into an error
 * dialog or a logout dialog depending on the error code. saveMessage stores one read row per
 * message id. destroy clears the database handle, and a reply that arrives afterwards is then
 * ignored.
 */
package cn.com.valtarix.mbs.android.module.slidebar.presenter;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.base.BaseActivity;
import cn.com.valtarix.mbs.android.contract.HistoryContract;
import cn.com.valtarix.mbs.android.model.PushTaskResponse;

import com.valtarix.mbs.R;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.database.MessageDbProvider;
import com.brinevik.mbank.app.android.model.PushMessage;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.net.params.RequestParams;
import com.brinevik.utils.PrefsUtils;

import java.util.List;

public class MessageCenterPresenter extends HistoryContract.HistoryPresenter {

    private final BaseActivity activity;
    /**
     * Read once in the constructor from preferences under "ACCOUNT_NO"; every database call uses
     * this value, so a change of account while the presenter lives is not picked up.
     */
    private String accountNo = "";
    private MessageDbProvider messageDb;

    public MessageCenterPresenter(HistoryContract.HistoryView view) {
        super(view);
        // The view must also be a BaseActivity, otherwise this cast throws ClassCastException.
        activity = (BaseActivity) view;
        messageDb = MessageDbProvider.getInstance(activity);
        accountNo = PrefsUtils.getString("ACCOUNT_NO");
    }

    public void loadMessages() {
        RequestParams params = new RequestParams(0);
        ServiceRequests.queryMessages(params, new ResponseCallback<PushTaskResponse>() {
            @Override
            public void onSuccess(PushTaskResponse response) {
                // messageDb is null only after destroy(), so a response arriving after teardown is
                // dropped without touching the view.
                if (messageDb == null) {
                    return;
                }
                List<PushMessage> messages = response.getBody().getTaskInfo();
                // A null list skips pruning but still reaches showHistory, which in the activity
                // shows the empty-message label.
                if (messages != null) {
                    messageDb.deleteExpiredMessages(accountNo, messages);
                }
                view.showHistory(messages);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Code "-900" shows an error dialog, using the generic network-failure text when
                // the server sent no message; "006" or "005" opens the logout dialog; a null or
                // any other code is ignored without feedback.
                if (errorCode != null && String.valueOf(-900).equals(errorCode)) {
                    String szErrorMsg;
                    if (TextUtils.isEmpty(errorMsg)) {
                        szErrorMsg = activity.getString(R.string.hint_network_problem_fail);
                    } else {
                        szErrorMsg = errorMsg;
                    }

                    activity.errorMsgShow("", szErrorMsg);
                } else if ((errorCode != null) && (("006".equals(errorCode)) || ("005".equals(errorCode)))) {
                    UserManager.getInstance().showLogoutDialog(activity, errorMsg);
                }
            }
        });
    }

    public void saveMessage(PushMessage message) {
        ContentValues values = new ContentValues();
        String id = message.getID();
        // A row is written only for a non-empty id not yet stored for this account, so tapping the
        // same message twice inserts once; messageDb is used without a null check, so this must
        // run before destroy().
        if (!TextUtils.isEmpty(id) && !messageDb.isMessageExists(accountNo, id)) {
            values.put("message_id", id);
            values.put("is_read", 1);
            // The stored time is when the message was opened on this device, in milliseconds since
            // the epoch, not when it was created.
            long msTimestamp = System.currentTimeMillis();
            values.put("created", msTimestamp);

            // 写入数据库
            long result = messageDb.insert(accountNo, values);
            // A result of -1 counts as a failed write; in both cases only a log line is written
            // and the caller is not told.
            if (result != -1) {
                Logger.info("MessageCenterActivity", activity.getString(R.string.log_write_data_ok));
            } else {
                Logger.info("MessageCenterActivity", activity.getString(R.string.log_write_data_fail));
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the handle is what lets onSuccess detect that the screen is gone.
        messageDb = null;
    }
}
