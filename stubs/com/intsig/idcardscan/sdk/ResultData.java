package com.intsig.idcardscan.sdk;

/** Stand-in for the Intsig ID-card OCR result (fields of one card side). */
public class ResultData {
    String oriImagePath, trimImagePath, name, id, sex, address, birthday, national, avatarPath,
            validity, issueauthority;
    boolean front;
    int complete;

    public String getOriImagePath() { return oriImagePath; }
    public String getTrimImagePath() { return trimImagePath; }
    public boolean isFront() { return front; }
    public String getName() { return name; }
    public String getId() { return id; }
    public String getSex() { return sex; }
    public String getAddress() { return address; }
    public String getBirthday() { return birthday; }
    public String getNational() { return national; }
    public String getAvatarPath() { return avatarPath; }
    public String getValidity() { return validity; }
    public String getIssueauthority() { return issueauthority; }
    public int isComplete() { return complete; }
}
