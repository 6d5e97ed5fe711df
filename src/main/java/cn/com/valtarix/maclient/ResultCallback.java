/*
 * Callback that receives an integer action code together with a map of string parameters.
 */
package cn.com.valtarix.maclient;

import java.util.HashMap;

public interface ResultCallback {

    void onResult(int action, HashMap<String, String> params);

}
