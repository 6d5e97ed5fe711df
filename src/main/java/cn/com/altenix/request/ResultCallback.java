package cn.com.altenix.request;

/**
 * 回调接口
 */
public interface ResultCallback {
    /**
     * 结果回调处理
     */
    void onResult(BizStep step, int code, String response);
}
