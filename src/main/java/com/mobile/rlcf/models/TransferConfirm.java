/*
 * Holds the figures of a transfer confirmation as plain fields with getters and setters. No
 * arithmetic links them, so any total, such as amount plus fee, has to be computed by the caller.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class TransferConfirm implements Serializable {

    private int aging;//账龄
    private double amount;//实际产品支付金额
    private double fee;//服务费(账龄费)
    private int free_times;//每月累计免费转让次数
    /**
     * Declared int while fee and loss are double, so this value can carry no fraction.
     */
    private int lodging_fee;//托管费
    private double loss;//需要付的违约金
    private double price;//转让单价

    public int getAging() {
        return aging;
    }

    public void setAging(int aging) {
        this.aging = aging;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getFree_times() {
        return free_times;
    }

    public void setFree_times(int free_times) {
        this.free_times = free_times;
    }

    public int getLodging_fee() {
        return lodging_fee;
    }

    public void setLodging_fee(int lodging_fee) {
        this.lodging_fee = lodging_fee;
    }

    public double getLoss() {
        return loss;
    }

    public void setLoss(double loss) {
        this.loss = loss;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
