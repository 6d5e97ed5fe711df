// Stand-in for the BQS anti-fraud device-fingerprint SDK (com.bqs.risk.df.android): its listener.
package com.bqs.risk.df.android;

public interface OnBqsDFListener {
    void onSuccess(String tokenKey, String dfInfo);

    void onFailure(String resultCode, String resultDesc);
}
