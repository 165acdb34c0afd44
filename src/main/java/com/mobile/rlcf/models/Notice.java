/*
 * A read-only notice of id, title and summary; being Serializable, a Notice can be put whole into
 * an Intent or Bundle extra.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * One notice; id selects its body page.
 */
public class Notice implements Serializable {
    private long id;
    private String title;
    private String summary;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
