package com.mobile.rlcf.models;

/**
 * A fund type; its name is a tab title.
 */
public class FundType {
    private String name;

    public String getName() {
        return name;
    }
}
