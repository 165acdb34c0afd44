/*
 * Serializable bean with the same fields as Commodity plus one extra long, non, each reached
 * through plain getters and setters. It has no factory and only the implicit constructor, so every
 * field starts at zero or null until set.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class CommodityData implements Serializable {

    private long id;
    private String comm_name;// 商品名称
    private String comm_no;// 商品标识
    private String type_no;
    /**
     * The extra long that Commodity lacks; stored and returned without checks.
     */
    private long non;
    /**
     * Monetary values kept as doubles and stored unchanged.
     */
    private double out_money;
    private int frozen_stock;// 冻结库存
    private double price;
    /**
     * The sum, surplus and out stock counts are independent ints; nothing keeps them consistent
     * with frozen_stock or with each other.
     */
    private int sum_stock;
    private int surplus_stock;
    private int out_stock;
    private String commimg;// 商品图片
    private int access_quantity;
    private String comm_code;
    private double cost_money;
    private String attribute_no;
    /**
     * out_integral is an int and busines_no a string, both passed through as set.
     */
    private int out_integral;
    private String busines_no;

    /**
     * Accessors keep the field names, underscores included, and do no validation or conversion.
     */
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

    public long getNon() {
        return non;
    }

    public void setNon(long non) {
        this.non = non;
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
