package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Reply of a buy request. channel "JSBANK" means the order is paid in the H5 cashier.
 */
public class Confirm implements Serializable {
    private String channel;
    private Order order;

    public String getChannel() {
        return channel;
    }

    public Order getOrder() {
        return order;
    }
}
