package com.mobile.rlcf.models;

import java.util.List;

/**
 * Reply of the bound-cards request: the member's cards and the fund account, which may be null.
 */
public class Account {
    private List<Card> cards;
    private FunAccount fundaccount;

    public List<Card> getCards() {
        return cards;
    }

    public FunAccount getFundaccount() {
        return fundaccount;
    }
}
