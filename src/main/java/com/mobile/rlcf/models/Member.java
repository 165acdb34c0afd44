package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * The logged-in member. fastjson fills it through the setters. SharedPreferencesUtil.set stores the
 * String and long fields through their getters and skips the double ones, so every field of those
 * types needs a get accessor and no other such field may be added without one.
 */
public class Member implements Serializable {
    private String phone;
    private String nick_name;
    private String avatar;
    private long integral;
    private double income;
    private double amount;
    private double investments;
    private double avg_yield;
    private String risk_txt;
    private String trade_password_flag;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getInvestments() {
        return investments;
    }

    public void setInvestments(double investments) {
        this.investments = investments;
    }

    public double getAvg_yield() {
        return avg_yield;
    }

    public void setAvg_yield(double avg_yield) {
        this.avg_yield = avg_yield;
    }

    public String getRisk_txt() {
        return risk_txt;
    }

    public void setRisk_txt(String risk_txt) {
        this.risk_txt = risk_txt;
    }

    public String getTrade_password_flag() {
        return trade_password_flag;
    }

    public void setTrade_password_flag(String trade_password_flag) {
        this.trade_password_flag = trade_password_flag;
    }
}
