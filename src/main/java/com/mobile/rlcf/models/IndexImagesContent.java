package com.mobile.rlcf.models;

/**
 * One tile of a home page section: an absolute image URL and the id of the product it opens.
 */
public class IndexImagesContent {
    private String image_url;
    private long product;

    public String getImage_url() {
        return image_url;
    }

    public long getProduct() {
        return product;
    }
}
