/*
 * Receives MiPush callbacks and records their latest values in instance fields. The three message
 * callbacks run identical code: the c() value goes to mMessage, and the first non-empty of f(),
 * d() and e() goes to mTopic, mAlias or mUserAccount. Command results update the registration ID,
 * alias, topic or accept-time window only when c() returns 0. Only a register result from
 * onReceiveRegisterResult is also forwarded to PushManager as the device ID.
 */
package cn.com.valtarix.mbs.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.brinevik.log.Logger;

import java.util.List;

/**
 * 小米推送，接收结果的Receiver
 *
 */

public class XMBroadcastReceiver extends PushMessageReceiver {

    public static final String TAG = "XMBroadcastReceiver";
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * 透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.c();
        Logger.debug(TAG, "content=" + mMessage);
        // The branches are exclusive: when f() is non-empty, d() and e() are not read, so at most
        // one of the three fields changes per message.
        if (!TextUtils.isEmpty(message.f())) {
            mTopic = message.f();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        } else if (!TextUtils.isEmpty(message.e())) {
            mUserAccount = message.e();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.c();
        Logger.debug(TAG, "content=" + mMessage);
        if (!TextUtils.isEmpty(message.f())) {
            mTopic = message.f();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        } else if (!TextUtils.isEmpty(message.e())) {
            mUserAccount = message.e();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.c();
        Logger.debug(TAG, "content=" + mMessage);
        if (!TextUtils.isEmpty(message.f())) {
            mTopic = message.f();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias = message.d();
        } else if (!TextUtils.isEmpty(message.e())) {
            mUserAccount = message.e();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.a();
        List<String> arguments = message.b();
        // Arguments are read by position after a size check, so a null or short list yields null
        // instead of an exception; e.g. ["08:00"] gives cmdArg1 "08:00" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A value is stored only when c() returns 0; any other value leaves the previous field
            // contents in place.
            if (message.c() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.c() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.c() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.c() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.c() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.c() == 0L) {
                // The accept-time window takes both arguments, e.g. ["08:00","22:00"] sets
                // mStartTime to "08:00" and mEndTime to "22:00".
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.a();
        List<String> arguments = message.b();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.c() == 0L) {
                mRegId = cmdArg1;
                // Unlike onCommandResult, this path pushes the ID into PushManager, which skips it
                // if it is empty or unchanged.
                PushManager.getInstance().setTargetDevId(mRegId);
            }
        }
    }

}
