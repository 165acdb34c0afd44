package com.mobile.rlcf.models;

import java.io.Serializable;

/**
 * A fund. id is an int because it travels as an int extra; fundsize is shown as given.
 */
public class Fund implements Serializable {
    private int id;
    private String name;
    private String code;
    private String establishdate;
    private String fundsize;
    private String fundnameabbr;
    private String fundcode;
    private String fundtypename;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getEstablishdate() {
        return establishdate;
    }

    public String getFundsize() {
        return fundsize;
    }

    public String getFundnameabbr() {
        return fundnameabbr;
    }

    public String getFundcode() {
        return fundcode;
    }

    public String getFundtypename() {
        return fundtypename;
    }
}
