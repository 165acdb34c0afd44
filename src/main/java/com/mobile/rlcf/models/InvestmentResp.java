package com.mobile.rlcf.models;

/**
 * Purchase pre-check result: code "01" risk test, "02" bind card, "03" trade password missing.
 */
public class InvestmentResp {
    private String code;

    public String getCode() {
        return code;
    }
}
