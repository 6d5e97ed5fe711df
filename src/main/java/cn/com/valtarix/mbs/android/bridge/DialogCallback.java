package cn.com.valtarix.mbs.android.bridge;

import android.os.Bundle;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;

/**
 * Js解析引擎中使用的窗口显示/关闭回调
 */

public interface DialogCallback {
    //显示等待框
    void showWaitDialog();
    //显示空白等待信息框
    void showBlankWaitDialog();
    //关闭等待信息框
    void dismissWaitDialog();
    //显示提示信息框
    void showDialog(Bundle info, BaseDialog.DialogListener dialogListener);
    //取消提示信息框
    void cancelDialog();
}
