package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * A product group of the financial centre. fund_flag and transfer_flag are "Y"/"N" Strings read
 * through is accessors, as in Product.
 */
public class ProductGroup implements Serializable {
    private long id;
    private String name;
    private String logo;
    private String assure_name;
    private String description;
    private int products;
    private String fund_flag;
    private String transfer_flag;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getAssure_name() {
        return assure_name;
    }

    public String getDescription() {
        return description;
    }

    public int getProducts() {
        return products;
    }

    public String isFund_flag() {
        return fund_flag;
    }

    public String isTransfer_flag() {
        return transfer_flag;
    }
}
