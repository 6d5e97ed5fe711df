/*
 * Holds a repayment trial result as strings, plus a list of per-date rows, and carries it between
 * Android components as a Parcelable. The row list is built from a raw response by
 * EntityUtil.parseJSONArray. writeToParcel and the Parcel constructor must handle the ten strings
 * and then the list in the same order. CREATOR is how Android rebuilds an instance.
 */
package cn.valtarix.cfuap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valtarix.cfuap.util.EntityUtil;

import java.util.List;

public class LendTrialEntity implements Parcelable {

    /**
     * Amounts, days and periods are kept as the strings received, so this class does no numeric
     * parsing or rounding.
     */
    private String resultCode;
    private String firstRepayAmt;
    private String repayDay;
    private String firstRepayDay;
    private String perRepayAmt;
    private String repayPeriod;
    private String totalIntAmt;
    private String repayDate;
    private String repayTotalAmt;

    public String getResultMesg() {
        return resultMesg;
    }

    public void setResultMesg(String resultMesg) {
        this.resultMesg = resultMesg;
    }

    private String resultMesg;
    private List<LendTrialListEntity> repayListDetail;

    public List<LendTrialListEntity> getRepayListDetail() {
        return repayListDetail;
    }

    /**
     * Takes an untyped response rather than a list. It stores whatever EntityUtil.parseJSONArray
     * returns for the LendTrialListEntity element class, replacing any earlier list.
     */
    public void setRepayListDetail(Object response) {
        repayListDetail = EntityUtil.parseJSONArray(response, LendTrialListEntity.class);
    }

    public String getRepayTotalAmt() {
        return repayTotalAmt;
    }

    public void setRepayTotalAmt(String repayTotalAmt) {
        this.repayTotalAmt = repayTotalAmt;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getFirstRepayAmt() {
        return firstRepayAmt;
    }

    public void setFirstRepayAmt(String firstRepayAmt) {
        this.firstRepayAmt = firstRepayAmt;
    }

    public String getRepayDay() {
        return repayDay;
    }

    public void setRepayDay(String repayDay) {
        this.repayDay = repayDay;
    }

    public String getFirstRepayDay() {
        return firstRepayDay;
    }

    public void setFirstRepayDay(String firstRepayDay) {
        this.firstRepayDay = firstRepayDay;
    }

    public String getPerRepayAmt() {
        return perRepayAmt;
    }

    public void setPerRepayAmt(String perRepayAmt) {
        this.perRepayAmt = perRepayAmt;
    }

    public String getRepayPeriod() {
        return repayPeriod;
    }

    public void setRepayPeriod(String repayPeriod) {
        this.repayPeriod = repayPeriod;
    }

    public String getTotalIntAmt() {
        return totalIntAmt;
    }

    public void setTotalIntAmt(String totalIntAmt) {
        this.totalIntAmt = totalIntAmt;
    }


    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultCode);
        dest.writeString(this.firstRepayAmt);
        dest.writeString(this.repayDay);
        dest.writeString(this.firstRepayDay);
        dest.writeString(this.perRepayAmt);
        dest.writeString(this.repayPeriod);
        dest.writeString(this.totalIntAmt);
        dest.writeString(this.repayDate);
        dest.writeString(this.repayTotalAmt);
        dest.writeString(this.resultMesg);
        // writeTypedList marks a null list, so a null repayListDetail comes back as null rather
        // than as an empty list.
        dest.writeTypedList(this.repayListDetail);
    }

    public LendTrialEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch would shift every later string
     * into the wrong field.
     */
    protected LendTrialEntity(Parcel in) {
        this.resultCode = in.readString();
        this.firstRepayAmt = in.readString();
        this.repayDay = in.readString();
        this.firstRepayDay = in.readString();
        this.perRepayAmt = in.readString();
        this.repayPeriod = in.readString();
        this.totalIntAmt = in.readString();
        this.repayDate = in.readString();
        this.repayTotalAmt = in.readString();
        this.resultMesg = in.readString();
        // Each row is rebuilt through LendTrialListEntity.CREATOR, so that class's own write and
        // read order must agree too.
        this.repayListDetail = in.createTypedArrayList(LendTrialListEntity.CREATOR);
    }

    public static final Parcelable.Creator<LendTrialEntity> CREATOR = new Parcelable.Creator<LendTrialEntity>() {
        @Override
        public LendTrialEntity createFromParcel(Parcel source) {
            return new LendTrialEntity(source);
        }

        @Override
        public LendTrialEntity[] newArray(int size) {
            return new LendTrialEntity[size];
        }
    };
}
