package cn.com.altenix.request;

/** Steps of the SDKClient flow, one per server call. */
public enum BizStep {
    INIT, VERIFY, IDVERIFY, SMS, CHKSMS, BINQUERY, BIND, UPGRADEACCT, UNBIND, QUERYLICENSE,
    QUERYACCTLIST, PWDSET, CHKPWD, FACEDETECT, UPLOAD_BC, UPLOAD_IF, UPLOAD_IB, UPLOAD_HIP
}
