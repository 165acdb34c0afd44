/*
 * Holds one income record: amount, principal and profit as doubles, a logo, a product name, buy,
 * due and record time strings, an int annual yield, and the mp_principal and mp_amount values.
 * Every field is set and read through plain getters and setters with no calculation. Profit is
 * therefore never derived from principal and yield here and must arrive already computed.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class MemberIncome implements Serializable {
    private double amount;
    private String logo;
    private double profit;
    /**
     * time, due_time and buy_time are kept as unparsed Strings, so no date format is enforced.
     */
    private String time;
    private String due_time;
    private int rn;
    private double principal;                  //本金
    /**
     * yield is an int, so an annual rate can be stored only in whole units; a rate such as 4.5
     * cannot be held unless it is scaled first.
     */
    private int yield;//      年化
    private String buy_time;
    private String pname;
    private double mp_principal;
    private double mp_amount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDue_time() {
        return due_time;
    }

    public void setDue_time(String due_time) {
        this.due_time = due_time;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public int getYield() {
        return yield;
    }

    public void setYield(int yield) {
        this.yield = yield;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public double getMp_principal() {
        return mp_principal;
    }

    public void setMp_principal(double mp_principal) {
        this.mp_principal = mp_principal;
    }

    public double getMp_amount() {
        return mp_amount;
    }

    public void setMp_amount(double mp_amount) {
        this.mp_amount = mp_amount;
    }
}
