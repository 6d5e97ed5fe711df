/*
 * Releases the secure keyboard library's native image resources and logs the returned value.
 */
package cn.com.valtarix.guarder;

import android.util.Log;

import com.melvitix.powerenter.PEEncryptUtil;

public class KBUtils {
    public static void releaseNDKRes() {
        Log.d("SDK", "资源回收返回值：" + PEEncryptUtil.imageResourceDestroy());
    }
}
