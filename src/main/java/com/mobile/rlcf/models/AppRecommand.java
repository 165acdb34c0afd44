/*
 * Serializable bean for a recommendation record: its id, a product id and name, a recommend time
 * kept as a plain string, and a text template string. Accessors pass fields through unchanged, and
 * getData returns sample records.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppRecommand implements Serializable {
    private long id;
    private long product;
    private String product_name;
    private String recommend_time;
    private String txt_tpl;

    public AppRecommand() {
    }

    /**
     * Fills all five fields in order; the product id is a separate long from the record id.
     */
    public AppRecommand(long id, long product, String product_name, String recommend_time, String txt_tpl) {
        this.id = id;
        this.product = product;
        this.product_name = product_name;
        this.recommend_time = recommend_time;
        this.txt_tpl = txt_tpl;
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

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getTxt_tpl() {
        return txt_tpl;
    }

    public void setTxt_tpl(String txt_tpl) {
        this.txt_tpl = txt_tpl;
    }

    /**
     * New list on each call with four records. Ids and product ids run 1 to 4, every record shares
     * one recommend_time, and txt_tpl repeats product_name.
     */
    public static List<AppRecommand> getData() {
        List<AppRecommand> appRecommands = new ArrayList<AppRecommand>();
        appRecommands.add(new AppRecommand(1, 1, "推荐产品1", "2011-11-11", "推荐产品1"));
        appRecommands.add(new AppRecommand(2, 2, "推荐产品2", "2011-11-11", "推荐产品2"));
        appRecommands.add(new AppRecommand(3, 3, "推荐产品3", "2011-11-11", "推荐产品3"));
        appRecommands.add(new AppRecommand(4, 4, "推荐产品4", "2011-11-11", "推荐产品4"));
        return appRecommands;
    }
}
