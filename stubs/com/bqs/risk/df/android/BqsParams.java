// Stand-in for the BQS anti-fraud device-fingerprint SDK (com.bqs.risk.df.android): start parameters.
package com.bqs.risk.df.android;

public class BqsParams {
    private String partnerId;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
