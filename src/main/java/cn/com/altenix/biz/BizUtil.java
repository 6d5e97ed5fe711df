/*
 * Checks entered SMS codes, CVN2 values, mobile numbers and card numbers by digits and length, and
 * turns flow codes into flow names and retry prompts. flowCode2BizName matches a code's first two
 * characters against BizType. For the BizType.BIZ_END prefix it passes the last two characters to
 * processServerBizFlow. getTips switches on those same names, and any name it lacks, including "",
 * gets the generic prompt.
 */
package cn.com.altenix.biz;

import android.text.TextUtils;

import cn.com.mivoro.libcommon.util.ObTextUtils;
import cn.com.altenix.maclient.SessionContext;

/**
 * 控制工具类
 *
 */
public class BizUtil
{
	
    /**
     * 短信验证码校验，6位数字
     * 
     * @param sms
     * @return boolean
     */
    public final static boolean smsCheck(String sms)
    {
        // Accepts only a non-empty string of exactly 6 digits: "123456" passes, and "12a456"
        // fails.
        return ObTextUtils.isNotEmpty(sms) && TextUtils.isDigitsOnly(sms)
            && sms.length() == 6;
    }
    
    /**
     * CVN2检测
     * 
     * @param cvn2
     * @return
     */
    public static boolean cvn2Check(String cvn2)
    {
        return ObTextUtils.isNotEmpty(cvn2) && TextUtils.isDigitsOnly(cvn2) 
            && cvn2.length() == 3;
    }
    
    /**
     * 手机号校验
     * 
     * @param mobile
     * @return boolean
     */
    public static boolean mobileCheck(String mobile)
    {
        // Works like smsCheck but needs 11 digits, so a leading '+' fails the digit test.
        return ObTextUtils.isNotEmpty(mobile) && TextUtils.isDigitsOnly(mobile) 
            && mobile.length() == 11;
    }
    
	/**
	 * 卡校验通用方法
	 * 
	 * @param card
	 * @return
	 */
	public final static boolean bcnCheck(String card) 
	{  
		// Null or empty input is rejected before replaceAll is called.
		if (TextUtils.isEmpty(card))
		{
			return false;
		}
		
	    /** 卡号，去空格 */  
		String cardNo = card.replaceAll(" ", "");
	  
	    // Only ' ' is stripped. A string of nothing but spaces becomes empty and fails, and any
	    // other separator fails the digit test.
	    if (cardNo.isEmpty() || !TextUtils.isDigitsOnly(cardNo)) 
	    {  
	        return false;  
	    }  
	    
	    /** 长度 */
	    int length = cardNo.length();  
	    
	    /** 奇数或偶数 */
	    boolean isOdd = true;  
	    
	    /** sum累加 */  
	    int sumTotal = 0;
	    
	    /** 当前循环值 */
	    int nowNum = 0;
	    
	    /** 当前值 */
	    int tmpNum = 0;
	    
	    // This is a Luhn sum. It walks right to left from the digit before the check digit,
	    // doubling that digit and every second one after it. For "4111 1111 1111 1111" the eight
	    // doubled digits give 8 + 7*2 = 22 and the seven others give 7, so sumTotal is 29.
	    for (int i = length - 2; i >= 0; i--)
	    {
	        nowNum = cardNo.charAt(i) - '0';
	        if (isOdd) 
	        {  
	            // A doubled value above 9 is reduced to its digit sum, e.g. 7 gives 14, then 1 + 4
	            // = 5.
	            tmpNum = nowNum * 2 / 10 + nowNum * 2 % 10;  
	            sumTotal += tmpNum;  
	        } 
	        else 
	        {  
	            sumTotal += nowNum;  
	        }  
	        
	        isOdd = !isOdd;  
	    }  
	    
	    /** 校验位 */
	    char checkCode =  '0';
	    
	    // The expected check digit raises the sum to a multiple of 10: 29 needs 1, and a sum
	    // already ending in 0 needs '0'.
	    if (sumTotal % 10 != 0)
	    {
	        checkCode = (char) ('0' + (10 - sumTotal % 10));
	    }
	    
	    // A single digit skips the loop, so sumTotal is 0 and only "0" passes.
	    boolean code = (checkCode == cardNo.charAt(length - 1));
	  
	    return code;  
	}  

    /**
     * 根据前缀获取业务类型名
     * 
     * @param bizCode
     * @return
     */
    public final static String flowCode2BizName(String bizCode)
    {
        if (ObTextUtils.isEmpty(bizCode))
        {
            return "";
        }
        
        /** 前2位 */
        String head = bizCode.substring(0, 2);
        
        /** 对应的流程名 */
        String value = "";
        
        // The code needs at least two characters, because substring(0, 2) throws otherwise.
        switch (head)
        {
            case BizType.BIZ_OCR4ID:
                value = "OCR4ID";
                break;
            case BizType.BIZ_OCR4IDBACK:
                value = "OCR4IDBACK";
                break;
            case BizType.BIZ_OCR4BC:
                value = "OCR4BC";
                break;
            case BizType.BIZ_DETECT:
                value = "DETECT";
                break;
            case BizType.BIZ_HELD_ID_PHOTO:
                value = "HELD_ID_PHOTO";
                break;
            case BizType.BIZ_PWDINPUT:
                value = "PWDINPUT";
                break;
            case BizType.BIZ_PWDSET:
                value = "PWDSET";
                break;
            // The prefix "FF" marks a server flow: "FF14" reads its last two characters "14" and
            // yields "SMS_CHK".
            case BizType.BIZ_END:
                {
                    /** 服务器处理的流程 */
                    String serVal = bizCode.substring(bizCode.length() - 2, bizCode.length());
                    value = processServerBizFlow(serVal);
                    break;
                }
            default:
                value = "";
                break;
        }
        
        return value;
    }
    
    /**
     * 处理Server的流程
     * 
     * @param serVal
     * @return
     */
    private static String processServerBizFlow(String serVal)
    {
        String value = "";
        
        // Server codes with no case here, such as BizType.BIZ_CHANNEL_PWDSET, yield "".
        switch (serVal)
        {
            case BizType.BIZ_SMSGET:
                value = "SMS_GET";
                break;
            case BizType.BIZ_SMSCHK:
                value = "SMS_CHK";
                break;
            case BizType.BIZ_VERIFY:
                value = "VERIFY";
                break;
            case BizType.BIZ_IDVERIFY:
                value = "IDVERIFY";
                break;
            case BizType.BIZ_BIND:
                value = "BIND";
                break;
            case BizType.BIZ_BINQUERY:
                value = "BIN_QUERY";
                break;
            case BizType.BIZ_END:
                value = "END";
                break;
            case BizType.BIZ_UNBINDCARD:
                value = "UNBIND_CARD";
                break;
            case BizType.BIZ_UPGRADEACCT:
                value = "UPGRADE_ACT";
                break;
             default:
                break;
        }
        
        return value;
    }
    
   
    
    /**
     * 获取业务流水号
     * 
     * @param sessionContext
     * @param clientId
     * @return String
     */
    private static String getTaskCode(SessionContext sessionContext, String clientId) 
    {
        
        return "";
    }
    
	/**
	 * 获取服务器流程流水号
	 * 
	 * @param code
	 * @return
	 */
	public static String getSerCode(String code)
	{
		// A code shorter than 5 characters gives "". Otherwise the last two are returned, e.g.
		// "AB107" gives "07".
		if (ObTextUtils.isNotEmpty(code) && code.length() >= 5)
		{
			return code.substring(code.length() - 2, code.length());
		}
		
		return "";
	}

	/**
	 * 获取提示语
	 * 
	 * @param flowType
	 * @return
	 */
	public static String getTips(String flowType)
	{
		String value = "";
		
		// flowType must not be null, because a switch on a null String throws
		// NullPointerException.
		switch (flowType)
		{
			case "OCR4ID":
				value = "请完成身份证头像面拍摄后重试";
				break;
			case "OCR4IDBACK":
				value = "请完成身份证国徽面拍摄后重试";
				break;
			case "HELD_ID_PHOTO":
				value = "请完成持证拍照后重试";
				break;
			case "DETECT":
				value = "请完成人脸识别后重试";
				break;
			case "PWDINPUT":
			case "PWDSET":
				value = "请输入密码后重试";
				break;
			case "SMS_GET":
				value = "请获取短信验证码后重试";
				break;
			case "BIN_QUERY":
				value = "请重新输入银行卡号后重试";
				break;
			default:
				value = "请求失败，请您返回上一步重试";
				break;
		}
		
		return value;
	}

}
