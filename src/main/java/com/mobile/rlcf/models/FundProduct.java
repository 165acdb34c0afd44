package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Buyable fund, type 2 of SuperProduct. price is a String shown as given.
 */
public class FundProduct extends SuperProduct implements Serializable {
    private Fund fund;
    private int id;
    private String name;
    private String fundcode;
    private String price;

    public Fund getFund() {
        return fund;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFundcode() {
        return fundcode;
    }

    public String getPrice() {
        return price;
    }
}
