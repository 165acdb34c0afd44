/*
 * Holds the detailed view of one held order as a serializable bean whose members are independent
 * get/set pairs with no logic. It also keeps a reference to a TransferProduct object next to a
 * separate transfer_product long. Nothing links that object to the long or to the other transfer
 * fields. No constructor is declared, so numbers start at zero, Strings and transferProduct start
 * null, and each getter returns that default until its setter runs. Setters can be called in any
 * order, and every call simply overwrites the previous value.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Serialization also writes the object held in transferProduct. Unless that object's class is
 * Serializable, or the field is null, writing throws NotSerializableException. With no
 * serialVersionUID declared, any change to the field list changes the derived one and breaks
 * reading older copies.
 */
public class MineProductDetail implements Serializable {
    private String split_flag;
    private double trade_amount;
    private int collection_mode;
    private int time_limit;
    private String end_date;
    private double principal;
    private int product_status;
    private long id;
    private double amount;
    private String productname;
    private String valuedate;
    private String logo;
    /**
     * profit and prifit are two distinct doubles with their own accessors. Setting one leaves the
     * other at its previous value, so a caller must read the same one that was written.
     */
    private double profit;
    private String trade_no;
    private int playmoney_status;
    private String brandname;
    /**
     * risk_tolerance is an int here but a String in Product, so copying between the two needs an
     * explicit conversion.
     */
    private int risk_tolerance;
    private String is_transfer;
    /**
     * collection_mode_name is stored apart from the int collection_mode, and order_status_name
     * apart from order_status. Updating a code does not refresh its name.
     */
    private String collection_mode_name;
    private int trade_status;
    private int order_status;
    private double remaining_amount;
    private int redeem_status;
    private int basic_days;
    private double price;
    private int days;
    /**
     * transfer_product is a long held apart from the transferProduct object. Setting either one
     * leaves the other untouched.
     */
    private long transfer_product;
    private String create_time;
    private String due_date;
    private String order_type;
    private String transfer_flag;
    private String redeem_flag;
    private String order_status_name;
    private double prifit;
    private int credits;
    private String time_limit_unit;
    private String buy_time;
    /**
     * transfer_status is a String here, while MineProduct keeps an int of the same name. Values
     * cannot be moved between the two without conversion.
     */
    private String transfer_status;
    private double yield;
    private int transfer_holding_days;
    /**
     * over_split_amount is an int while the other amounts are doubles, so any fractional part is
     * lost once it has been narrowed to int.
     */
    private int over_split_amount;
    /**
     * progress has no range enforced; a value below zero or above any expected upper bound is
     * stored as given.
     */
    private double progress;
    private TransferProduct transferProduct;

    public TransferProduct getTransferProduct() {
        return transferProduct;
    }

    /**
     * Keeps the passed reference itself rather than a copy. Later changes to that TransferProduct
     * show through getTransferProduct, and passing null clears it.
     */
    public void setTransferProduct(TransferProduct transferProduct) {
        this.transferProduct = transferProduct;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * Accepts any double without clamping. A caller that computes progress as a ratio must handle
     * a zero divisor itself, since 1.0/0 yields Infinity and 0.0/0 yields NaN, and either would be
     * stored.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }

    public int getOver_split_amount() {
        return over_split_amount;
    }

    public void setOver_split_amount(int over_split_amount) {
        this.over_split_amount = over_split_amount;
    }

    public int getTransfer_holding_days() {
        return transfer_holding_days;
    }

    public void setTransfer_holding_days(int transfer_holding_days) {
        this.transfer_holding_days = transfer_holding_days;
    }

    public double getYield() {
        return yield;
    }

    public void setYield(double yield) {
        this.yield = yield;
    }

    public String getTransfer_status() {
        return transfer_status;
    }

    public void setTransfer_status(String transfer_status) {
        this.transfer_status = transfer_status;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getTime_limit_unit() {
        return time_limit_unit;
    }

    /**
     * time_limit_unit is stored apart from time_limit, so a consumer must read both to interpret
     * the int.
     */
    public void setTime_limit_unit(String time_limit_unit) {
        this.time_limit_unit = time_limit_unit;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public double getPrifit() {
        return prifit;
    }

    /**
     * Writes only prifit; profit keeps its own value.
     */
    public void setPrifit(double prifit) {
        this.prifit = prifit;
    }

    public String getTransfer_flag() {
        return transfer_flag;
    }

    public void setTransfer_flag(String transfer_flag) {
        this.transfer_flag = transfer_flag;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getRedeem_flag() {
        return redeem_flag;
    }

    public void setRedeem_flag(String redeem_flag) {
        this.redeem_flag = redeem_flag;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public double getPrincipal() {
        return principal;
    }

    public void setPrincipal(double principal) {
        this.principal = principal;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getCollection_mode() {
        return collection_mode;
    }

    public void setCollection_mode(int collection_mode) {
        this.collection_mode = collection_mode;
    }

    public String getSplit_flag() {
        return split_flag;
    }

    public void setSplit_flag(String split_flag) {
        this.split_flag = split_flag;
    }

    public double getTrade_amount() {
        return trade_amount;
    }

    public void setTrade_amount(double trade_amount) {
        this.trade_amount = trade_amount;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getValuedate() {
        return valuedate;
    }

    public void setValuedate(String valuedate) {
        this.valuedate = valuedate;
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

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public int getPlaymoney_status() {
        return playmoney_status;
    }

    public void setPlaymoney_status(int playmoney_status) {
        this.playmoney_status = playmoney_status;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public int getRisk_tolerance() {
        return risk_tolerance;
    }

    public void setRisk_tolerance(int risk_tolerance) {
        this.risk_tolerance = risk_tolerance;
    }

    public String getIs_transfer() {
        return is_transfer;
    }

    public void setIs_transfer(String is_transfer) {
        this.is_transfer = is_transfer;
    }

    public String getCollection_mode_name() {
        return collection_mode_name;
    }

    public void setCollection_mode_name(String collection_mode_name) {
        this.collection_mode_name = collection_mode_name;
    }

    public int getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(int trade_status) {
        this.trade_status = trade_status;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public double getRemaining_amount() {
        return remaining_amount;
    }

    /**
     * Stores remaining_amount as given; nothing compares it with amount or trade_amount, so it may
     * exceed them.
     */
    public void setRemaining_amount(double remaining_amount) {
        this.remaining_amount = remaining_amount;
    }

    public int getRedeem_status() {
        return redeem_status;
    }

    public void setRedeem_status(int redeem_status) {
        this.redeem_status = redeem_status;
    }

    public int getBasic_days() {
        return basic_days;
    }

    public void setBasic_days(int basic_days) {
        this.basic_days = basic_days;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getTransfer_product() {
        return transfer_product;
    }

    public void setTransfer_product(long transfer_product) {
        this.transfer_product = transfer_product;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
