/*
 * Asks the server whether the app needs an update, reports a status to the listener, and may show
 * a dialog that opens the download link. checkUpdate either reuses the last reply kept in
 * updateInfo or sends a request with the app type and current version name. handleVersionInfo then
 * maps the update field to a status and picks an optional or forced dialog. Each checkUpdate call
 * replaces the listener, so callbacks from an earlier request also reach the newest listener.
 */
package com.brinevik.mbank.app.flow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.valtarix.mbs.android.api.ResponseCallback;
import cn.com.valtarix.mbs.android.api.ServiceRequests;
import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.model.PlainBodyResponse;
import cn.com.valtarix.mbs.util.DialogHelper;

import com.brinevik.net.params.RequestParams;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.model.VersionInfo;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.StringUtils;

/**
 * 升级检查管理器
 *
 */
public class UpdateChecker {

    private static volatile UpdateChecker instance;

    /**
     * Last successful reply, kept across calls so checkUpdate can skip the network when fromCache
     * is true.
     */
    private VersionInfo updateInfo;
    private UpdateListener listener;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance=new UpdateChecker();
                }
            }
        }
        return instance;
    }

    private UpdateChecker() {
    }

    public void release() {
        instance = null;
    }

    /**
     * When fromCache is true but no reply has been stored yet, it falls back to a network request.
     */
    public void checkUpdate(final Activity activity, UpdateListener listener, boolean fromCache) {
        this.listener = listener;
        if (fromCache&&updateInfo!= null) {
            handleVersionInfo(activity);
        } else {
            requestVersionInfo(activity);
        }
    }

    private void requestVersionInfo(final Activity activity) {
        RequestParams params = new RequestParams(0);
        params.put("APP_TYPE", "001");
        params.put("CLIENT_VER", DeviceInfoUtil.getAppVersionName(activity));
        ServiceRequests.checkAppVersion(params,
            new ResponseCallback<PlainBodyResponse>() {
                @Override
                public void onSuccess(PlainBodyResponse response) {
                    // The reply is stored before it is handled, so later cached checks reuse it.
                    updateInfo= response.getBody();
                    handleVersionInfo(activity);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // The -900 code is passed on as status -900. Every other failure becomes -1,
                    // which lies outside the 0 to 2 range used for a successful check.
                    if (String.valueOf(-900).equals(errorCode)) {
                        if (listener != null) {
                            listener.onUpdateStatus(-900);
                        }
                    } else {
                        if (listener != null) {
                            listener.onUpdateStatus(-1);
                        }
                    }
                }
            });
    }

    /**
     * Needs updateInfo to be non-null, set either by a reply or on the cache path. Statuses 1 and
     * 2 are sent before the dialog opens. Any value other than "0", "1" or "2" gives no callback
     * and no dialog.
     */
    public void handleVersionInfo(final Activity activity) {
        String isNeedAppUpdate = updateInfo.getIS_NEED_UPD();//是否需要升级 ( 0不需要 1可选升级 2强制升级 )
        if ("1".equals(isNeedAppUpdate)) {
            if (listener != null) {
                listener.onUpdateStatus(1);
            }
            showUpdateDialog(activity, false);
        } else if ("2".equals(isNeedAppUpdate)) {
            if (listener != null) {
                listener.onUpdateStatus(2);
            }
            showUpdateDialog(activity, true);
        } else if ("0".equals(isNeedAppUpdate)) {
            if (listener != null) {
                listener.onUpdateStatus(0);
            }
        }
    }

    /**
     * exit true marks a forced update: the title is not phrased as a question and the cancel
     * button is hidden. An optional update shows both buttons.
     */
    private void showUpdateDialog(Activity activity, boolean exit) {
        Bundle args = new Bundle();
        args.putString("dialog_title", exit ? "下载最新版本" : "是否下载最新版本");
        args.putString("dialog_content", updateInfo.getVER_DESC());
        args.putString("dialog_confirm", activity.getString(R.string.dialog_show_ensure));
        args.putBoolean("dialog_show_cancel", !exit);

        DialogHelper.showDialogWithListener(activity, false, false, args, new BaseDialog.DialogListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                openDownloadUrl(activity, updateInfo.getVER_URL());

                if (listener != null) {
                    // Both buttons report status 1 whether the update is optional or forced; only
                    // confirm says which button was pressed.
                    listener.onUpdateDialogResult(1, true);
                }
            }

            @Override
            public void onCancel2(BaseDialog dialog) {
                if (listener != null) {
                    listener.onUpdateDialogResult(1, false);
                }
            }
        });
    }

    private void openDownloadUrl(Activity activity, String url) {
        // With an empty URL nothing opens, but the confirm result is still reported afterwards.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }

    public interface UpdateListener {
        void onUpdateStatus(int status);
        void onUpdateDialogResult(int status, boolean confirm);
    }

}
