/*
 * One row of a repayment schedule, a date and a total amount kept as strings. It is a Parcelable
 * so it can travel inside LendTrialEntity's typed list.
 */
package cn.valtarix.cfuap.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LendTrialListEntity implements Parcelable {

    private String repayDate;
    private String repayTotalAmt;

    public String getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public String getRepayTotalAmt() {
        return repayTotalAmt;
    }

    public void setRepayTotalAmt(String repayTotalAmt) {
        this.repayTotalAmt = repayTotalAmt;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The date is written before the amount, and the Parcel constructor must read them back in
        // that same order.
        dest.writeString(this.repayDate);
        dest.writeString(this.repayTotalAmt);
    }

    public LendTrialListEntity() {
    }

    protected LendTrialListEntity(Parcel in) {
        this.repayDate = in.readString();
        this.repayTotalAmt = in.readString();
    }

    /**
     * LendTrialEntity's Parcel constructor uses this to rebuild each row of its list.
     */
    public static final Parcelable.Creator<LendTrialListEntity> CREATOR = new Parcelable.Creator<LendTrialListEntity>() {
        @Override
        public LendTrialListEntity createFromParcel(Parcel source) {
            return new LendTrialListEntity(source);
        }

        @Override
        public LendTrialListEntity[] newArray(int size) {
            return new LendTrialListEntity[size];
        }
    };
}
