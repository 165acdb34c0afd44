package com.mobile.rlcf.models;

/**
 * One message to the member.
 */
public class MemberMessage {
    private long id;
    private String title;
    private String content;
    private String create_time;
    private int status;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getStatus() {
        return status;
    }
}
