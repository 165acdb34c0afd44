package com.mobile.rlcf.models;

import java.math.BigDecimal;

/**
 * Invested amount of one brand. Filled by fastjson, which needs the setters.
 */
public class InvestDetailsDto {
    private String code;
    private BigDecimal amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
