package com.mobile.rlcf.models;

/**
 * One account ledger entry. record_time is a yyyy-MM-dd HH:mm:ss string; a row shows earning when it
 * is above 0 and expense otherwise.
 */
public class AccountRecords {
    private String remark;
    private String record_time;
    private double earning;
    private double expense;
    private int record_year;
    private int record_month;

    public String getRemark() {
        return remark;
    }

    public String getRecord_time() {
        return record_time;
    }

    public double getEarning() {
        return earning;
    }

    public double getExpense() {
        return expense;
    }

    public int getRecord_year() {
        return record_year;
    }

    public int getRecord_month() {
        return record_month;
    }
}
