/*
 * Steps of the business flows; HttpWorker uses one to label its log lines and tell its callback
 * which step a response belongs to.
 */
package cn.com.valtarix.flow;

public enum BizStep {
    INIT, OCR, SMS, VERIFY, BINQUERY, CARDQUERY, BIND, QUERYLICENSE, UPLOAD, UPLOAD_ID_BACK, QUERYSTATUS, FACEDETECT, PWDSET,
    UPLOADVIDEO, UPLOADHEAD, CHKPWD, CHKSMS, QUERYACCTLIST, UNBIND, OPEN_GOLD_ACCT,
    INIT_S, PWDSET_S, VERIFY_S, BIND_S, UPLOAD_S, FACEDETECT_S, SMS_S;
}
