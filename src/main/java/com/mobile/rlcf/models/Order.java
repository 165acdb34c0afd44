package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * An order created by a buy request. buy_time starts with yyyy-MM-dd.
 */
public class Order implements Serializable {
    private String trade_no;
    private String buy_time;

    public String getTrade_no() {
        return trade_no;
    }

    public String getBuy_time() {
        return buy_time;
    }
}
