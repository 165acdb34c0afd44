/*
 * Holds one detail row. Setters exist only for id, title, content and url, and getters only for
 * title, remark, url and content_color, so id and content can be written but are never read back
 * through this class.
 */
package com.mobile.rlcf.models;

/**
 * One row of a product's detail list. A non-empty url opens that page.
 */
public class ProductDetail {
    private long id;
    private String title;
    private String content;
    private String remark;
    private String url;
    private String content_color;

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent_color() {
        return content_color;
    }
}
