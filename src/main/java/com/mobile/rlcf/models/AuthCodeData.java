/*
 * Pairs an auth code string with a Member object in a Serializable holder whose accessors just
 * read and write the two fields.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class AuthCodeData implements Serializable {
    private String auth_code;
    private Member member;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }
}
