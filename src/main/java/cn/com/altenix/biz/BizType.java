package cn.com.altenix.biz;

/**
 * 流程类型
 * 以固定的键值，表示当前的流程特征，OB只会根据键值来判断当前状态以及输入控件的类型
 */
public interface BizType
{
    /** 绑定 */
    String BIZ_BIND             = "08";
    
    /** 账户升级 */
    String BIZ_UPGRADEACCT      = "20";
    
    /** 渠道密码修改 */
    String BIZ_CHANNEL_PWDSET   = "17";
    
    /** 卡段比对 */
    String BIZ_BINQUERY         = "16";
    
    /** 卡解绑 */
    String BIZ_UNBINDCARD       = "19";
    
    /** 客户验证 */
    String BIZ_VERIFY           = "06";
 
    /** 鉴权，身份证验证 */
    String BIZ_IDVERIFY         = "13";
    
    /** 短信请求 */
    String BIZ_SMSGET           = "07";
    
    /** 短信校验 */
    String BIZ_SMSCHK           = "14";
    
    /** 完成 */
    String BIZ_END              = "FF";
    
    /** 人脸识别 */
    String BIZ_DETECT           = "D0";
    
    /** OCR识别 身份证头像面 */
    String BIZ_OCR4ID           = "O0";

    /** OCR识别 身份证背面 */
    String BIZ_OCR4IDBACK       = "O1";
    
    /** OCR识别 银行卡面 */
    String BIZ_OCR4BC           = "O2";
    
    /** 手持身份证拍照 */
    String BIZ_HELD_ID_PHOTO    = "O3";
    
    /** 密码输入 */
    String BIZ_PWDINPUT         = "1P";
    
    /** 密码设置 */
    String BIZ_PWDSET           = "2P";
}
