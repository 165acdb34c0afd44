package com.mobile.rlcf.models;

/**
 * One member invited by the current member: phone (masked by the server), registration time and
 * the points it earned.
 */
public class InvitationResult {
    private String phone;
    private String register_time;
    private int integral;

    public String getPhone() {
        return phone;
    }

    public String getRegister_time() {
        return register_time;
    }

    public int getIntegral() {
        return integral;
    }
}
