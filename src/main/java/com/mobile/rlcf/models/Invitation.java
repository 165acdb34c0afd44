/*
 * Holds two int totals, sum_user and sum_fen, behind plain getters and setters; unlike the other
 * models here, it does not implement Serializable.
 */
package com.mobile.rlcf.models;

public class Invitation {
    private int sum_user;
    private int sum_fen;

    public int getSum_user() {
        return sum_user;
    }

    public void setSum_user(int sum_user) {
        this.sum_user = sum_user;
    }

    public int getSum_fen() {
        return sum_fen;
    }

    public void setSum_fen(int sum_fen) {
        this.sum_fen = sum_fen;
    }
}
