package cn.com.altenix.maclient;

import java.util.HashMap;

/**
 *
 * message passes from callback listener
 * includes the successful or failed request
 *
 */
public interface ResultCallback {
    /**
     * callback result call
     *
     * @param respCode result code
     */
    void onResult(int respCode, HashMap<String, String> extras);
}
