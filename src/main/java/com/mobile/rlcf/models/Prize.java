/*
 * Holds one prize or gift definition as a serializable bean: private fields with matching get/set
 * pairs, no constructor beyond the implicit one, and no logic between members. Numbers start at
 * zero and Strings at null until set. Values such as stock, probability and prices are stored
 * exactly as passed, so any range or consistency rule has to be enforced by the code that fills or
 * reads the object.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, adding, removing or retyping a field changes the derived
 * serial version, and copies serialized earlier no longer read back.
 */
public class Prize implements Serializable {
    private String gift_artno;
    private int status;
    private String change_records;
    private String create_member;
    /**
     * cost_money and gift_price are doubles, so arithmetic on them rounds in binary; for example,
     * 0.1 + 0.2 is not exactly 0.3.
     */
    private double cost_money;
    /**
     * win_probability is a plain int with no scale or bounds applied here; any total or
     * normalisation across prizes happens outside this bean.
     */
    private int win_probability;
    private int gift_type;
    private String attribute_no;
    private double gift_price;
    /**
     * gift_index is stored as given; nothing here checks it for duplicates among prizes.
     */
    private int gift_index;
    private String gift_name;
    private long id;
    private String create_date;
    private String gift_photo;
    private String busines_no;
    /**
     * sum_stock is only stored, never decremented here; a zero or negative value is kept as is.
     */
    private int sum_stock;
    private int gift_integral;
    private String gift_no;
    private int logistics;
    private int gift_shape;
    /**
     * pic_attachment (a long) and gift_photo (a String) are independent; setting one does not
     * update the other.
     */
    private long pic_attachment;
    private String type_no;

    public String getGift_artno() {
        return gift_artno;
    }

    public void setGift_artno(String gift_artno) {
        this.gift_artno = gift_artno;
    }

    public String getType_no() {
        return type_no;
    }

    public void setType_no(String type_no) {
        this.type_no = type_no;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getChange_records() {
        return change_records;
    }

    public void setChange_records(String change_records) {
        this.change_records = change_records;
    }

    public String getCreate_member() {
        return create_member;
    }

    public void setCreate_member(String create_member) {
        this.create_member = create_member;
    }

    public double getCost_money() {
        return cost_money;
    }

    public void setCost_money(double cost_money) {
        this.cost_money = cost_money;
    }

    public int getWin_probability() {
        return win_probability;
    }

    /**
     * Accepts any int, including negatives, without validation.
     */
    public void setWin_probability(int win_probability) {
        this.win_probability = win_probability;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getAttribute_no() {
        return attribute_no;
    }

    public void setAttribute_no(String attribute_no) {
        this.attribute_no = attribute_no;
    }

    public double getGift_price() {
        return gift_price;
    }

    public void setGift_price(double gift_price) {
        this.gift_price = gift_price;
    }

    public int getGift_index() {
        return gift_index;
    }

    public void setGift_index(int gift_index) {
        this.gift_index = gift_index;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getGift_photo() {
        return gift_photo;
    }

    public void setGift_photo(String gift_photo) {
        this.gift_photo = gift_photo;
    }

    public String getBusines_no() {
        return busines_no;
    }

    public void setBusines_no(String busines_no) {
        this.busines_no = busines_no;
    }

    public int getSum_stock() {
        return sum_stock;
    }

    /**
     * Overwrites stock outright. Concurrent read-modify-write through this getter and setter is
     * unsynchronized, so two updates can lose one of them.
     */
    public void setSum_stock(int sum_stock) {
        this.sum_stock = sum_stock;
    }

    public int getGift_integral() {
        return gift_integral;
    }

    public void setGift_integral(int gift_integral) {
        this.gift_integral = gift_integral;
    }

    public String getGift_no() {
        return gift_no;
    }

    public void setGift_no(String gift_no) {
        this.gift_no = gift_no;
    }

    public int getLogistics() {
        return logistics;
    }

    public void setLogistics(int logistics) {
        this.logistics = logistics;
    }

    public int getGift_shape() {
        return gift_shape;
    }

    public void setGift_shape(int gift_shape) {
        this.gift_shape = gift_shape;
    }

    public long getPic_attachment() {
        return pic_attachment;
    }

    public void setPic_attachment(long pic_attachment) {
        this.pic_attachment = pic_attachment;
    }
}
