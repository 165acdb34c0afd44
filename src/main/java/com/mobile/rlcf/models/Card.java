/*
 * Holds one bound card's fields. It has getters only and no setters or constructor, so its values
 * come from parsing or deserialization. Being Serializable, it can be passed whole in an Intent
 * extra.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * A bound bank card. id is what the pay requests send as pay_bind.
 */
public class Card implements Serializable {
    private long id;
    private String name;
    private String bank_code;
    private String card_type;
    private String cardholder;
    private String electronic_account;
    private String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBank_code() {
        return bank_code;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getElectronic_account() {
        return electronic_account;
    }

    public String getPhone() {
        return phone;
    }
}
