/*
 * Common callbacks that every page callback interface here inherits, such as page-load completion
 * and native alerts.
 */
package cn.valtarix.cfuap.inter;

public interface BaseInterface {


    /** Web页面加载完成后调用。*/
    void onPageFinish();

    /** 调Native alert框。*/
    void alert(String msg);

    void commonQuestion();

    void debitInstruction();
}
