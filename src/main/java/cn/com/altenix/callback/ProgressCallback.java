package cn.com.altenix.callback;

/**
 *轻量级的callback
 */

public interface ProgressCallback {


        /**
         * 刷新进度条内容
         */
        void showProgress(String content);
        /**
         * 隐藏进度条
         */
        void dismissProgress();

}
