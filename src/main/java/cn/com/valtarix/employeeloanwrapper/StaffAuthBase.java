/*
 * Starts a StaffsManager authorization and turns each of its six response callbacks into one call
 * to onAuthorizeResult with a numeric result. The codes are 0 success, 1 fail, 2 exception, 3
 * no-white, 4 token expired and 5 user exit. The response code and type are passed through
 * unchanged. Subclasses start with authorize2 and implement onAuthorizeResult.
 */
package cn.com.valtarix.employeeloanwrapper;

import android.app.Activity;

import cn.valtarix.cfuap.StaffsManager;

public abstract class StaffAuthBase implements StaffsManager.OnResponseListener{

    protected abstract void onAuthorizeResult(int result, int responseCode, String responseType);
    /**
     * The arguments go to authorize in a different order (clientId, param2, authorizeUrl,
     * clientNOh, param4, tokenUrl), followed by the fixed values "-1" and "".
     */
    protected void authorize2(Activity activity, String clientId, String clientNOh, String param2, String param4, String authorizeUrl, String tokenUrl) {
        // The listener is registered before authorize is called, so responses reach this object.
        registerListener();
        StaffsManager.newInstance().authorize(clientId, param2, authorizeUrl, clientNOh, param4, tokenUrl, "-1", "", activity);
    }
    protected void registerListener() {
        StaffsManager.newInstance().addListener(this);
    }
    protected void unregisterListener() {
        // removeListener takes no argument, so this instance is not passed to it.
        StaffsManager.newInstance().removeListener();
    }

    @Override
    public void ResponseAuthorizeSuccess(int responseCode, String responseType) {
        onAuthorizeResult(0, responseCode, responseType);
    }

    @Override
    public void ResponseAuthorizeFail(int responseCode, String responseType) {
        onAuthorizeResult(1, responseCode, responseType);
    }

    @Override
    public void ResponseAuthorizeException(int responseCode, String responseType) {
        onAuthorizeResult(2, responseCode, responseType);
    }

    @Override
    public void ResponseNoWhite(int responseCode, String responseType) {
        onAuthorizeResult(3, responseCode, responseType);
    }

    @Override
    public void ResponseTokenExpired(int responseCode, String responseType) {
        onAuthorizeResult(4, responseCode, responseType);
    }

    @Override
    public void userExit(int responseCode, String responseType) {
        onAuthorizeResult(5, responseCode, responseType);
    }

}
