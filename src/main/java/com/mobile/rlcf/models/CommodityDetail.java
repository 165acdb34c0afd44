/*
 * Carries the full record of one commodity as plain mutable fields: names and codes, category and
 * supplier, money values as doubles, several stock counters and free-text notes. Each getter and
 * setter reads or writes exactly one field, with no validation, conversion or defaulting. A new
 * instance therefore holds null in every String and zero in every number until its setters run.
 * Nothing ties the fields to one another: setting out_stock, for example, leaves surplus_stock and
 * sum_stock unchanged. Implementing Serializable lets an instance go through Java object
 * serialization, since every field is a String or a primitive.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes it, and instances serialized before the change then fail to read
 * back.
 */
public class CommodityDetail implements Serializable {
    private String comm_name;
    /**
     * out_money, cost_money and price are binary doubles, so a value such as 0.1 is stored only
     * approximately. Round before comparing or summing them.
     */
    private double out_money;
    private String type_no;
    /**
     * The four stock counters (frozen_stock, out_stock, sum_stock, surplus_stock) are independent
     * ints. The class computes none of them from the others, so whoever fills them must keep them
     * consistent.
     */
    private int frozen_stock;
    private int out_stock;
    private String commimg;
    private String remark;
    private String change_records;
    private String att_name;
    private int access_quantity;
    private String comm_code;
    private double cost_money;
    private String attribute_no;
    /**
     * The id is a long here, while FunAccount uses a String id, so ids from the two classes need
     * conversion before they can be compared.
     */
    private long id;
    private double price;
    private String extended_a;
    private int out_integral;
    private String busines_no;
    private int sum_stock;
    private String busines_name;
    private String type_name;
    private int surplus_stock;
    private String comm_no;

    public String getComm_name() {
        return comm_name;
    }

    public void setComm_name(String comm_name) {
        this.comm_name = comm_name;
    }

    public double getOut_money() {
        return out_money;
    }

    public void setOut_money(double out_money) {
        this.out_money = out_money;
    }

    public String getType_no() {
        return type_no;
    }

    public void setType_no(String type_no) {
        this.type_no = type_no;
    }

    public int getFrozen_stock() {
        return frozen_stock;
    }

    public void setFrozen_stock(int frozen_stock) {
        this.frozen_stock = frozen_stock;
    }

    public int getOut_stock() {
        return out_stock;
    }

    public void setOut_stock(int out_stock) {
        this.out_stock = out_stock;
    }

    public String getCommimg() {
        return commimg;
    }

    public void setCommimg(String commimg) {
        this.commimg = commimg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChange_records() {
        return change_records;
    }

    public void setChange_records(String change_records) {
        this.change_records = change_records;
    }

    public String getAtt_name() {
        return att_name;
    }

    public void setAtt_name(String att_name) {
        this.att_name = att_name;
    }

    public int getAccess_quantity() {
        return access_quantity;
    }

    public void setAccess_quantity(int access_quantity) {
        this.access_quantity = access_quantity;
    }

    public String getComm_code() {
        return comm_code;
    }

    public void setComm_code(String comm_code) {
        this.comm_code = comm_code;
    }

    public double getCost_money() {
        return cost_money;
    }

    public void setCost_money(double cost_money) {
        this.cost_money = cost_money;
    }

    public String getAttribute_no() {
        return attribute_no;
    }

    public void setAttribute_no(String attribute_no) {
        this.attribute_no = attribute_no;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExtended_a() {
        return extended_a;
    }

    public void setExtended_a(String extended_a) {
        this.extended_a = extended_a;
    }

    public int getOut_integral() {
        return out_integral;
    }

    public void setOut_integral(int out_integral) {
        this.out_integral = out_integral;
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

    public void setSum_stock(int sum_stock) {
        this.sum_stock = sum_stock;
    }

    public String getBusines_name() {
        return busines_name;
    }

    public void setBusines_name(String busines_name) {
        this.busines_name = busines_name;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getSurplus_stock() {
        return surplus_stock;
    }

    public void setSurplus_stock(int surplus_stock) {
        this.surplus_stock = surplus_stock;
    }

    public String getComm_no() {
        return comm_no;
    }

    public void setComm_no(String comm_no) {
        this.comm_no = comm_no;
    }
}
