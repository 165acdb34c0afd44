package com.mobile.rlcf.models;

/**
 * One hot-news entry; id selects its body page.
 */
public class News {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
