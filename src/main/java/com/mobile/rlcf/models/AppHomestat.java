/*
 * Serializable bean for one stat entry: an id, a title and a tip, each with a color string, plus
 * an integer value. Accessors read and write the fields directly with no checks, and getData
 * supplies a fixed sample list.
 */
package com.mobile.rlcf.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppHomestat implements Serializable {
    private long id;
    private String title;
    private String title_color;
    private int stat_val;
    private String tip;
    private String tip_color;

    public AppHomestat() {
    }

    /**
     * Sets every field; color arguments may be null, as getData passes them.
     */
    public AppHomestat(long id, String title, String title_color, int stat_val, String tip, String tip_color) {
        this.id = id;
        this.title = title;
        this.title_color = title_color;
        this.stat_val = stat_val;
        this.tip = tip;
        this.tip_color = tip_color;
    }

    /**
     * Builds a new list on each call: five entries with ids 1 to 5 and stat_val 100 to 500 in
     * steps of 100, both colors null.
     */
    public static List<AppHomestat> getData() {
        List<AppHomestat> list = new ArrayList<AppHomestat>();
        list.add(new AppHomestat(1, "测试1", null, 100, "测试1测试1测试1", null));
        list.add(new AppHomestat(2, "测试2", null, 200, "测试1测试2测试1", null));
        list.add(new AppHomestat(3, "测试3", null, 300, "测试1测试3测试1", null));
        list.add(new AppHomestat(4, "测试4", null, 400, "测试1测试4测试1", null));
        list.add(new AppHomestat(5, "测试5", null, 500, "测试1测试5测试1", null));
        return list;
    }

    /**
     * Accessors keep the field names, underscores included, and pass values through unchanged.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public int getStat_val() {
        return stat_val;
    }

    public void setStat_val(int stat_val) {
        this.stat_val = stat_val;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip_color() {
        return tip_color;
    }

    public void setTip_color(String tip_color) {
        this.tip_color = tip_color;
    }
}
