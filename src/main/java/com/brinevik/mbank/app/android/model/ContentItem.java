/*
 * Display item whose title, subtitle, url, imagePath and actionType are fixed at construction,
 * plus six mutable string fields with setters. Title is never null after either constructor: the
 * no-arg constructor sets it to an empty string and the full constructor replaces null or empty
 * input with one.
 */
package com.brinevik.mbank.app.android.model;

import android.text.TextUtils;

public class ContentItem {

    private String tag;

    private String label;

    private String detail;

    private String remark;

    private String code;

    private String note;

    private String title;

    private String subtitle;

    private String url;

    private String imagePath;

    /**
     * actionType has no getter here; only the five-argument constructor sets it.
     */
    private String actionType;


    public ContentItem() {
        this.title = "";
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so ContentItem(null, ...) gives getTitle() ==
     * ""; the other four arguments are stored as given, null included.
     */
    public ContentItem(String title, String subtitle, String url, String imagePath, String actionType) {
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.subtitle = subtitle;
        this.url = url;
        this.imagePath = imagePath;
        this.actionType = actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
