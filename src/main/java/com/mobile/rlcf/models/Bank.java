package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * A bank that a card can be bound to. first is the index letter of the list section and pingy the
 * upper-case pinyin used for prefix search.
 */
public class Bank implements Serializable {
    private String code;
    private String name;
    private String first;
    private String pingy;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFirst() {
        return first;
    }

    public String getPingy() {
        return pingy;
    }
}
