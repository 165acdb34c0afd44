package com.mobile.rlcf.models;

import java.util.List;

/**
 * Reply of a product detail request. details may be null.
 */
public class ProductWithDetailData {
    private Product product;
    private List<ProductDetail> details;
    private int buyers;

    public Product getProduct() {
        return product;
    }

    public List<ProductDetail> getDetails() {
        return details;
    }

    public int getBuyers() {
        return buyers;
    }
}
