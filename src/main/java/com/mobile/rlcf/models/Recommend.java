package com.mobile.rlcf.models;

/**
 * A recommendation line. click_mode "H5" opens the page of id, otherwise product_id is opened.
 */
public class Recommend {
    private String title;
    private String click_mode;
    private String id;
    private long product_id;

    public String getTitle() {
        return title;
    }

    public String getClick_mode() {
        return click_mode;
    }

    public String getId() {
        return id;
    }

    public long getProduct_id() {
        return product_id;
    }
}
