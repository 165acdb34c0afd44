/*
 * Holds the state of a product holding involved in a transfer as plain fields with matching
 * getters and setters. No method computes, parses or checks anything, so every value is exactly
 * what was last set. Money values and rates are doubles, counts and status codes are ints, and all
 * times and dates are kept as unparsed strings.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Implements Serializable with no declared serialVersionUID, so Java derives the id from the class
 * shape; adding, removing or retyping a field makes earlier serialized instances fail to
 * deserialize.
 */
public class TransferProduct implements Serializable {

    private double price;
    private int put_days;
    private String put_time;
    private double handing_charge;
    /**
     * lodging_fee and lodging_hours are Strings, unlike the double price and handing_charge, so
     * any arithmetic on them needs the caller to parse them first.
     */
    private String lodging_fee;
    private String trade_time;
    private String lodging_hours;

    /**
     * A double like price; nothing here ties amount to price or to increase_amount.
     */
    private double amount;//折合份额
    private int basic_days;
    private String buy_time;
    private int collection_mode;

    private int days;
    private String due_date;
    private long id;
    private double increase_amount;
    /**
     * member and product are long ids held as plain numbers, not references to other objects.
     */
    private long member;
    private long product;
    private String product_name;
    /**
     * product_status, redeem_status and transfer_status are raw int codes; this class defines no
     * constants for them and accepts any value.
     */
    private int product_status;
    private int redeem_status;
    /**
     * time_limit is a bare number whose unit is held separately in time_limit_unit, so the two
     * must be read and set together.
     */
    private int term;
    private int time_limit;
    private String time_limit_unit;
    private int transfer_status;

    /**
     * valuedate, like due_date, buy_time, put_time and trade_time, is a String, so ordering or
     * comparing dates needs parsing by the caller.
     */
    private String valuedate;
    /**
     * Stored as given; nothing here fixes whether it is a fraction or a percentage.
     */
    private double yield;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPut_days() {
        return put_days;
    }

    public void setPut_days(int put_days) {
        this.put_days = put_days;
    }

    public String getPut_time() {
        return put_time;
    }

    public void setPut_time(String put_time) {
        this.put_time = put_time;
    }

    public double getHanding_charge() {
        return handing_charge;
    }

    public void setHanding_charge(double handing_charge) {
        this.handing_charge = handing_charge;
    }

    public String getLodging_fee() {
        return lodging_fee;
    }

    public void setLodging_fee(String lodging_fee) {
        this.lodging_fee = lodging_fee;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }

    public String getLodging_hours() {
        return lodging_hours;
    }

    public void setLodging_hours(String lodging_hours) {
        this.lodging_hours = lodging_hours;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getBasic_days() {
        return basic_days;
    }

    public void setBasic_days(int basic_days) {
        this.basic_days = basic_days;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public int getCollection_mode() {
        return collection_mode;
    }

    public void setCollection_mode(int collection_mode) {
        this.collection_mode = collection_mode;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getIncrease_amount() {
        return increase_amount;
    }

    public void setIncrease_amount(double increase_amount) {
        this.increase_amount = increase_amount;
    }

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public long getProduct() {
        return product;
    }

    public void setProduct(long product) {
        this.product = product;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public int getRedeem_status() {
        return redeem_status;
    }

    public void setRedeem_status(int redeem_status) {
        this.redeem_status = redeem_status;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public String getTime_limit_unit() {
        return time_limit_unit;
    }

    public void setTime_limit_unit(String time_limit_unit) {
        this.time_limit_unit = time_limit_unit;
    }

    public int getTransfer_status() {
        return transfer_status;
    }

    public void setTransfer_status(int transfer_status) {
        this.transfer_status = transfer_status;
    }

    public String getValuedate() {
        return valuedate;
    }

    public void setValuedate(String valuedate) {
        this.valuedate = valuedate;
    }

    public double getYield() {
        return yield;
    }

    public void setYield(double yield) {
        this.yield = yield;
    }
}
