/*
 * Two-digit string codes for business operation types, "00" through "05", each distinct.
 */
package cn.com.valtarix.biz;

public interface BizType {

    public static final String QUERYINFO = "00";
    public static final String PA = "01";
    public static final String BIND = "02";
    public static final String UNBIND = "03";
    public static final String CHPWD = "04";
    public static final String RESETPWD = "05";
}
