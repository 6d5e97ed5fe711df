package cn.valtarix.cfuap.inter;

/**
 * 完善个人资料页面回调
 */
public interface PerfectInfoCallBack extends BaseInterface {

    /** 完善信息提交
     * @param education 学历
     * @param marringStatus 婚姻状况
     * @param profession  职业 */
    void completeInformationCommit(String education, String marringStatus, String profession);

    /** 学历*/
    void education();

    /** 婚姻状况*/
    void marry();

}
