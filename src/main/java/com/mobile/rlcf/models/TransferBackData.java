package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Terms for transferring a holding. beginTime and endTime keep their camelCase names because
 * they are the JSON keys.
 */
public class TransferBackData implements Serializable {
    private TransferProduct product;
    private String notice;
    private int aging;
    private double ratio;
    private String beginTime;
    private String endTime;
    private String lodging_fee;

    public TransferProduct getProduct() {
        return product;
    }

    public String getNotice() {
        return notice;
    }

    public int getAging() {
        return aging;
    }

    public double getRatio() {
        return ratio;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLodging_fee() {
        return lodging_fee;
    }
}
