/*
 * Holds one held-product record as a plain serializable bean: each private field is read and
 * written only through its own get/set pair, with no checks, derived values or calls between
 * members. No constructor is declared, so the implicit no-arg one leaves every int, long and
 * double at zero and every String null until a setter runs. A caller therefore cannot tell an
 * unset number from a real zero. Setters may run in any order and any number of times, and the
 * last call wins.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Java serialization writes every field because none is transient. No serialVersionUID is
 * declared, so the runtime derives one from the class shape. Adding, removing or retyping a field
 * changes that value, and copies serialized before the change then fail to read back.
 */
public class MineProduct implements Serializable {
    /**
     * The date and time values (expire_date, product_found_date, trade_time, buy_time) are kept as
     * raw Strings. Nothing here parses or checks their format, so any ordering or date arithmetic
     * has to parse them first.
     */
    private String expire_date;
    /**
     * The *_flag fields are Strings while the matching *_status fields further down are ints. Each
     * is stored on its own, and nothing here keeps a flag and its status consistent.
     */
    private String transfer_flag;
    private String redeem_flag;
    private long member;
    private String logo;
    private String trade_no;
    private String product_found_date;
    private int playmoney_status;
    private long product_id;
    private double yield;
    private int transfer_days;
    /**
     * amount and yield are binary doubles, so sums carry rounding: 0.1 + 0.2 gives
     * 0.30000000000000004. Round or format before display or equality checks.
     */
    private double amount;
    private int product_status;
    private int redeem_status;
    private int num;
    private int term;
    private String product_code;
    private int collection_mode;
    private int hold_days;
    private String trade_time;
    /**
     * id and product_id are separate longs; setting one never changes the other.
     */
    private long id;
    private String product_name;
    private String buy_time;
    private int transfer_status;
    private int trade_status;

    /**
     * Returns null until setExpire_date has been called, so callers that format or parse this
     * value must handle null.
     */
    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getTransfer_flag() {
        return transfer_flag;
    }

    public void setTransfer_flag(String transfer_flag) {
        this.transfer_flag = transfer_flag;
    }

    public String getRedeem_flag() {
        return redeem_flag;
    }

    public void setRedeem_flag(String redeem_flag) {
        this.redeem_flag = redeem_flag;
    }

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getProduct_found_date() {
        return product_found_date;
    }

    public void setProduct_found_date(String product_found_date) {
        this.product_found_date = product_found_date;
    }

    public int getPlaymoney_status() {
        return playmoney_status;
    }

    public void setPlaymoney_status(int playmoney_status) {
        this.playmoney_status = playmoney_status;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public double getYield() {
        return yield;
    }

    public void setYield(double yield) {
        this.yield = yield;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public int getTransfer_status() {
        return transfer_status;
    }

    public void setTransfer_status(int transfer_status) {
        this.transfer_status = transfer_status;
    }

    public int getTransfer_days() {
        return transfer_days;
    }

    public void setTransfer_days(int transfer_days) {
        this.transfer_days = transfer_days;
    }

    public int getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(int trade_status) {
        this.trade_status = trade_status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Stores the value as given: negative amounts, NaN and infinities are all accepted unchanged.
     */
    public void setAmount(double amount) {
        this.amount = amount;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public int getCollection_mode() {
        return collection_mode;
    }

    public void setCollection_mode(int collection_mode) {
        this.collection_mode = collection_mode;
    }

    public int getHold_days() {
        return hold_days;
    }

    public void setHold_days(int hold_days) {
        this.hold_days = hold_days;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(String trade_time) {
        this.trade_time = trade_time;
    }
}
