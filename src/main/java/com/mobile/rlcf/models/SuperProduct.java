package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * Base of Product (type 1) and FundProduct (type 2). type is set by the app, not sent by the server.
 */
public class SuperProduct implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
