/*
 * Holds a delivery contact and address as six strings and builds a one-line region label from the
 * province, city and county parts in appendPcc; every other method only reads or replaces a single
 * field.
 */
package com.mobile.rlcf.models;

import android.text.TextUtils;

import java.io.Serializable;

public class ReceivingAddress implements Serializable{

    private String receiving_member;
    private String receiving_tel;
    private String receiving_add;
    private String province;
    private String city;
    private String county;

    public String getReceiving_member() {
        return receiving_member;
    }

    public void setReceiving_member(String receiving_member) {
        this.receiving_member = receiving_member;
    }

    public String getReceiving_tel() {
        return receiving_tel;
    }

    public void setReceiving_tel(String receiving_tel) {
        this.receiving_tel = receiving_tel;
    }

    public String getReceiving_add() {
        return receiving_add;
    }

    public void setReceiving_add(String receiving_add) {
        this.receiving_add = receiving_add;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * Returns an empty string when the province is null or empty. Otherwise it joins province,
     * city and county, skips the city when it equals the province, and puts one space between
     * parts only if useSplit is true. Example: "P","P","C" with false gives "PC"; "P","Q","C" with
     * true gives "P Q C".
     */
    public String appendPcc(boolean useSplit) {
        if (TextUtils.isEmpty(getProvince())) {
            return "";
        }
        String split = "";
        if (useSplit) split = " ";
        String result = getProvince();
        if (!getProvince().equals(getCity()))
            result += split + getCity();
        result += split + getCounty();
        return result;
    }
}
