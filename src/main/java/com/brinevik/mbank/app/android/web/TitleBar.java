package com.brinevik.mbank.app.android.web;

/** 标题栏 */
public interface TitleBar {
    /** 初始化顶部标题 */
    void initPageTitle(String title);

    /** 设置左边按钮 */
    void setLeftButton(String label, boolean visible, String action);


    /** 设置右边按钮 */
    void setRightButton(String label, boolean visible, String action);
}
