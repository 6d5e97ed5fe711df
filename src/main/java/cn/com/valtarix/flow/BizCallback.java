/*
 * Receives each business step's outcome: the step, a transport code and the raw JSON response.
 */
package cn.com.valtarix.flow;

public interface BizCallback {

	void onResponse(BizStep bizStep, int code, String json);

}
