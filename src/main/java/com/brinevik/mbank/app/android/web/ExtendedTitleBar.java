package com.brinevik.mbank.app.android.web;

/** 标题栏扩展能力 */
public interface ExtendedTitleBar extends TitleBar {
    /** 设置标题栏样式 */
    void setTopBarStyle(String bgColor, String btnName, String btnType);

    /** 设置是否隐藏标题栏 */
    void setTopBarHide(boolean hide);
}
