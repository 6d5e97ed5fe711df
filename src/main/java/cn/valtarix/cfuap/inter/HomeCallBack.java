package cn.valtarix.cfuap.inter;

/**
 * 主页面事件回调监听
 */
public interface HomeCallBack extends BaseInterface {

    /** 申请借款*/
    void apply();

    /** 进度查询*/
    void myDebt();

    /** 当前应还*/
    void nowShouldPay();

    /** 进入绑卡页面*/
    void dibit();

    /** 逾期详情*/
    void overDue();

    /**提交申请*/
    void applysubmit();

    /** 主动还款*/
    void prePay();

    /**
     * Like the other entries here, takes no arguments and returns nothing.
     */
    void proCredit();

    /** 支付失败查看详情*/
    void payFail();


}
