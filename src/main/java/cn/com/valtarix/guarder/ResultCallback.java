/*
 * Callback that receives a numeric code and a string; PasswordActivity sends codes 0 to 3.
 */
package cn.com.valtarix.guarder;

public interface ResultCallback {

	public void onResult(int what, String result);
}
