/*
 * Carries one image entry: its id, a linked product id, image and click strings, and the two
 * fields useDef and defDraw stored beside them. The class only stores and returns values and
 * checks none of them.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;

public class TopImage implements Serializable {

    private long id;
    private long product;
    private String click_url;
    private String img;
    private String click_mode;

    /**
     * Nothing here derives useDef or defDraw from img or any other field; until set they read as
     * false and 0.
     */
    private boolean useDef;
    private int defDraw;

    public boolean isUseDef() {
        return useDef;
    }

    public void setUseDef(boolean useDef) {
        this.useDef = useDef;
    }

    public int getDefDraw() {
        return defDraw;
    }

    public void setDefDraw(int defDraw) {
        this.defDraw = defDraw;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProduct() {
        return product;
    }

    public void setProduct(long product) {
        this.product = product;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClick_mode() {
        return click_mode;
    }

    public void setClick_mode(String click_mode) {
        this.click_mode = click_mode;
    }
}
