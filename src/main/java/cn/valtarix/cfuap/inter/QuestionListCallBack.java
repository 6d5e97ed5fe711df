package cn.valtarix.cfuap.inter;

/**
 * 问题列表回调
 */
public interface QuestionListCallBack extends BaseInterface {

    /**
     * @param faqCode FAQ编号
     * @param faqLibTitle FAQ标题 */
    void faqCode(String faqCode, String faqLibTitle);

    /**
     * @param item item值
     * @param faqTitleName 常见问题类别标题*/
    void FAQItem(String item, String faqTitleName);
}
