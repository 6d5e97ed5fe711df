/*
 * Shows a toast through ToastUtils, always passing LENGTH_SHORT and handing isLong over as a
 * separate flag.
 */
package cn.com.valtarix.mbs.util;

import android.content.Context;
import android.widget.Toast;

import cn.com.valtarix.mbs.android.utils.ToastUtils;

public class ToastUtil {

    public static void showToast(Context context, String msg, Boolean isLong) {
        ToastUtils.makeToast(context, msg, Toast.LENGTH_SHORT, isLong).show();
    }
}
